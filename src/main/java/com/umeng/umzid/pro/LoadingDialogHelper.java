package com.umeng.umzid.pro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/** The feedback screens' loading dialog. */
public final class LoadingDialogHelper {

    /** Shows a loading dialog with the message and returns it. */
    public static Dialog show(Context context, String message) {
        // No title, and the back key cannot cancel it. Needs a context that can show a window, on
        // the main thread.
        return ProgressDialog.show(context, null, message);
    }

    /** Closes the dialog, if there is one and it shows. */
    public static void dismiss(Dialog dialog) {
        // Null or hidden dialogs are left alone, so calling twice is harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
