/*
 * Finishes the feedback list activity when the toolbar's back button is tapped.
 */
package com.example.zyghfeedback.feebacklist;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final FeedbackList activity;

    BackClickListener(FeedbackList feedbackList) {
        this.activity = feedbackList;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
