/*
 * Appends each page delivered by FeedbackFetcher to the activity's list and redraws it. It ignores
 * msg.what, so every message must carry a List<Feedback>.
 */
package com.example.zyghfeedback.feebacklist;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class ListHandler extends Handler {
    final FeedbackList activity;

    ListHandler(FeedbackList feedbackList) {
        this.activity = feedbackList;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.feedbacks.addAll((List<Feedback>) msg.obj);
        activity.adapter.notifyDataSetChanged();
        super.handleMessage(msg);
    }
}
