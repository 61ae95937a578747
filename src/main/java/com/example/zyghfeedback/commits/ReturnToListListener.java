/*
 * Handles OK on the success alert. It opens FeedbackList with CLEAR_TOP, which drops activities
 * above an existing instance in the task. Then it clears the picked photos, dismisses the alert
 * and finishes this screen.
 */
package com.example.zyghfeedback.commits;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.zyghfeedback.feebacklist.FeedbackList;

class ReturnToListListener implements DialogInterface.OnClickListener {

    final CommitsHandler handler;

    ReturnToListListener(CommitsHandler handler) {
        this.handler = handler;
    }

    /**设置返回意见反馈列表的点击事件*/
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(handler.activity, FeedbackList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        handler.activity.startActivity(intent);
        handler.activity.photos.clear(); //清除集合内的照片
        dialog.dismiss();
        handler.activity.finish();
    }
}
