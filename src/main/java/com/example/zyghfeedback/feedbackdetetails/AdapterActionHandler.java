/*
 * Handles the two buttons on the adapter's solve row. Each answer is sent to the server as a
 * status message, then the reply bar is shown again for "unsolved" or hidden for "solved".
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.view.View;

class AdapterActionHandler implements FeedbackAdapter.ItemActionListener {
    final FeedbackDetails details;

    AdapterActionHandler(FeedbackDetails feedbackDetails) {
        details = feedbackDetails;
    }

    @Override
    public void onUnsolvedClick(View view) {
        details.sendMessage("0",null);
        FeedbackDetails.inputLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSolvedClick(FeedbackAdapter.SolveViewHolder viewHolder) {
        details.sendMessage("1",null);
        // canReply is copied into every FeedbackItem built later, so chat items loaded after this
        // carry the closed state.
        details.canReply = false;
        viewHolder.solveLayout.setVisibility(View.GONE);
        FeedbackDetails.inputLayout.setVisibility(View.GONE);
    }
}
