/*
 * Passes a row long press to the adapter's FeedbackItemListener, with the holder's layout
 * position.
 */
package com.example.zyghfeedback.feebacklist;

import android.view.View;

class ReplyLongClickListener implements View.OnLongClickListener {
    final FeedbackAdapter adapter;
    final FeedbackAdapter.FeedbackHolder holder;

    ReplyLongClickListener(FeedbackAdapter feedbackAdapter, FeedbackAdapter.FeedbackHolder feedbackHolder) {
        this.adapter = feedbackAdapter;
        this.holder = feedbackHolder;
    }

    @Override
    public boolean onLongClick(View v) {
        int pos = holder.getLayoutPosition();
        adapter.listener.onItemLongClick(holder.itemView, pos);
        // Returning false leaves the long press unconsumed, so the ordinary click can still fire
        // when the finger lifts.
        return false;
    }
}
