/*
 * Solved button of a solve row: forwards the click, with its holder cast to SolveViewHolder, to
 * the adapter's listener, which in FeedbackDetails is AdapterActionHandler and hides that row.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SolvedClickListener implements View.OnClickListener {
    final FeedbackAdapter adapter;
   final RecyclerView.ViewHolder holder;

    SolvedClickListener(FeedbackAdapter feedbackAdapter, RecyclerView.ViewHolder holder) {
        adapter = feedbackAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onSolvedClick(((FeedbackAdapter.SolveViewHolder) holder));
    }
}
