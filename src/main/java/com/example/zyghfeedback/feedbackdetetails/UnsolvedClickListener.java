/*
 * Unsolved button: passes the clicked view to the adapter's listener, which sends the unsolved
 * status and shows the input bar.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.view.View;

class UnsolvedClickListener implements View.OnClickListener {
    final FeedbackAdapter adapter;

    UnsolvedClickListener(FeedbackAdapter feedbackAdapter) {
        adapter = feedbackAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onUnsolvedClick(v);
    }
}
