package com.example.zyghfeedback.feebacklist;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

class FeedbackLoadMoreListener implements OnLoadMoreListener {
    final FeedbackList activity;

    FeedbackLoadMoreListener(FeedbackList feedbackList) {
        this.activity = feedbackList;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        activity.pageNum++;
        activity.loadFeedbacks();
        activity.adapter.c();
        refreshLayout.finishLoadMore(2000);
    }
}
