/*
 * Passes a row tap to the adapter's FeedbackItemListener, with the holder's layout position. The
 * adapter attaches it only when that listener has been set.
 */
package com.example.zyghfeedback.feebacklist;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {
    final FeedbackAdapter adapter;
    final FeedbackAdapter.FeedbackHolder holder;

    ReplyClickListener(FeedbackAdapter feedbackAdapter, FeedbackAdapter.FeedbackHolder feedbackHolder) {
        this.adapter = feedbackAdapter;
        this.holder = feedbackHolder;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getLayoutPosition();
        adapter.listener.onItemClick(holder.itemView, pos);
    }
}
