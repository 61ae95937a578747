/*
 * Drops all loaded rows and reloads from page 1 on pull-down. The new page is appended by
 * ListHandler when it arrives, and the header closes after 2000 ms.
 */
package com.example.zyghfeedback.feebacklist;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

class FeedbackRefreshListener implements OnRefreshListener {
    final FeedbackList activity;

    FeedbackRefreshListener(FeedbackList feedbackList) {
        this.activity = feedbackList;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        activity.feedbacks.clear();
        activity.pageNum = 1;
        activity.loadFeedbacks();
        activity.adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh(2000);
    }
}
