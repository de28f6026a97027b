// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), which no registry serves. The local
// client has no group server, so a user belongs to no groups and there are none to load.
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    /**
     * Does nothing here; the SDK loads the stored groups into memory.
     */
    public void loadAllGroups() {
    }
}
