/*
 * Moves to the next page and starts its fetch when the list is pulled up. The rows arrive later
 * through ListHandler, and the footer closes after 2000 ms whatever the outcome.
 */
package com.example.zyghfeedback.feebacklist;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

class FeedbackLoadMoreListener implements OnLoadMoreListener {
    final FeedbackList activity;

    FeedbackLoadMoreListener(FeedbackList feedbackList) {
        this.activity = feedbackList;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        activity.pageNum++;
        activity.loadFeedbacks();
        activity.adapter.notifyDataSetChanged();
        refreshLayout.finishLoadMore(2000);
    }
}
