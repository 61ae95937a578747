/*
 * Cancel button of the photo dialog: a click only closes the dialog, and the stored activity is
 * not used.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final FeedbackDetails details;
    final Dialog dialog;

    DismissClickListener(FeedbackDetails feedbackDetails, Dialog dialog) {
        details = feedbackDetails;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
