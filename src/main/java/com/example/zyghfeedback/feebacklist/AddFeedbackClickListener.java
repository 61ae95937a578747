/*
 * Opens the feedback submission screen from the list's add button. It uses a plain startActivity
 * call, so no result comes back to the list.
 */
package com.example.zyghfeedback.feebacklist;

import android.content.Intent;
import android.view.View;

import com.example.zyghfeedback.commits.CommitsActivity;

class AddFeedbackClickListener implements View.OnClickListener {
    final FeedbackList activity;

    AddFeedbackClickListener(FeedbackList feedbackList) {
        this.activity = feedbackList;
    }

    @Override
    public void onClick(View v) {
        // 打开反馈提交页面
        Intent intent = new Intent(activity, CommitsActivity.class);
        activity.startActivity(intent);
    }
}
