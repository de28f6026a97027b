// Stand-in for the EaseUI kit of the Hyphenate chat SDK (com.hyphenate.easeui), which no registry
// serves: a confirm dialog with a title and message that tells its user whether OK was pressed
// (cancel, when shown, and back say no), handing back the bundle it was given.
package com.hyphenate.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class EaseAlertDialog extends AlertDialog {

    public EaseAlertDialog(Context context, int titleRes, int msgRes, Bundle bundle, AlertDialogUser user, boolean showCancel) {
        super(context);
        setTitle(titleRes);
        setMessage(context.getString(msgRes));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> answer(user, true, bundle));
        if (showCancel) {
            setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> answer(user, false, bundle));
        }
        setOnCancelListener((DialogInterface dialog) -> answer(user, false, bundle));
    }

    private static void answer(AlertDialogUser user, boolean confirmed, Bundle bundle) {
        if (user != null) {
            user.onResult(confirmed, bundle);
        }
    }

    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }
}
