/*
 * Closes the too-short-feedback alert when its OK button is tapped; the dialog is dismissed and
 * nothing else changes.
 */
package com.example.zyghfeedback.commits;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final CommitsActivity activity;

    DialogDismissListener(CommitsActivity activity) {
        this.activity = activity;
    }

    //取消按钮的点击事件
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
