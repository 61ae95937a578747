package com.example.zyghfeedback.commits;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.umeng.umzid.pro.LoadingDialogHelper;

/**
 * Runs on the thread that created the activity, so the worker threads post UI work here. Message
 * 100 refreshes the grid, message 2 reports success and message 3, sent once the game is told of a
 * failed submit, closes the loading dialog so the feedback can be sent again.
 */
class CommitsHandler extends Handler {
    final CommitsActivity activity;
    CommitsHandler(CommitsActivity activity) {
        this.activity = activity;
    }

    @Override
    public   void  handleMessage(Message msg) {

        //更新照片
        if (msg.what == 100) {
            activity.adapter.notifyDataSetChanged();

        } else if (msg.what == 2) {
            //提交成功，弹出提示
            LoadingDialogHelper.dismiss(activity.alertDialog);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提交成功");
            builder.setNegativeButton("OK", new ReturnToListListener(this));
            AlertDialog alertDialog1 = builder.create();
            alertDialog1.show();
        } else if (msg.what == 3) {
            LoadingDialogHelper.dismiss(activity.alertDialog);
        }
        super.handleMessage(msg);
    }
}
