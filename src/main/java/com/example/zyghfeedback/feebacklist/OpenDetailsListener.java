/*
 * Opens the detail screen for a tapped feedback row, copying its content, source, serial number,
 * time, state and image paths into the intent extras. It starts the screen with request code 1,
 * which FeedbackList.onActivityResult answers by reloading the list.
 */
package com.example.zyghfeedback.feebacklist;

import android.content.Intent;
import android.view.View;

import com.example.zyghfeedback.feedbackdetetails.FeedbackDetails;

class OpenDetailsListener implements FeedbackAdapter.FeedbackItemListener {
    final FeedbackList activity;

    OpenDetailsListener(FeedbackList feedbackList) {
        this.activity = feedbackList;
    }

    @Override
    public void onItemClick(View view, int postion) {
        // postion comes from the holder's layout position and indexes feedbacks directly, matching
        // the adapter's one-row-per-entry order.
        Feedback feedback = activity.feedbacks.get(postion);
        // 将item中的内容传递到详情页面
        Intent intent = new Intent(activity, FeedbackDetails.class);
        intent.putExtra("content", feedback.getContent());
        intent.putExtra("source", feedback.getSource());
        intent.putExtra("serialNumber", feedback.getSerialNumber());
        intent.putExtra("feedbackTime", feedback.getFeedbackTime());
        intent.putExtra("img1", feedback.getImg1());
        intent.putExtra("img2", feedback.getImg2());
        intent.putExtra("img3", feedback.getImg3());
        intent.putExtra("state", feedback.getState());

        // 从列表页面打开详情页面
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onItemLongClick(View view, int postion) {
    }
}
