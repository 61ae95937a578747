package com.example.zyghfeedback.feedbackdetetails;

import android.view.View;

class FooterClickListener implements View.OnClickListener {
    final FeedbackAdapter adapter;

    FooterClickListener(FeedbackAdapter feedbackAdapter) {
        adapter = feedbackAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemClick(v);
    }
}
