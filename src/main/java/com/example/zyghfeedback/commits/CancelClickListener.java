/*
 * Closes the photo source sheet when its cancel button is tapped, with no other effect; the stored
 * activity is not used in the click.
 */
package com.example.zyghfeedback.commits;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CommitsActivity activity;
    final Dialog dialog;

    CancelClickListener(CommitsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    //取消按钮的点击事件
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
