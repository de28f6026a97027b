// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), which no registry serves: the client's
// settings. The local client has no friends or attachments to transfer, so it ignores them.
package com.hyphenate.chat;

public class EMOptions {
    /**
     * The SDK's options keep and apply each of these settings.
     */
    public void setAcceptInvitationAlways(boolean value) {
    }

    public void setAutoTransferMessageAttachments(boolean value) {
    }

    public void setAutoDownloadThumbnail(boolean value) {
    }
}
