/*
 * Pull-to-refresh: loads the next chat page, or reloads the chat from page 1 while keeping the
 * original feedback at index 0.
 */
package com.example.zyghfeedback.feedbackdetetails;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**刷新事件的监听器**/
class RefreshListener implements OnRefreshListener {
    final  FeedbackDetails details;
    RefreshListener(FeedbackDetails feedbackDetails) {
        details = feedbackDetails;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // For example, with pageSize 10 a totalNum of "10" moves pageNum from 1 to 2, while "7" or
        // a null totalNum resets it to 1.
        if(String.valueOf(details.pageSize).equals(details.totalNum)){
            details.pageNum++;
        }else{
            details.pageNum=1;
            // the feedback itself (the first item) stays; only the chat is loaded again
            details.feedbackItems.subList(1, details.feedbackItems.size()).clear();
        }
        details.loadChatInfo();
        details.adapter.notifyDataSetChanged();

        // The spinner is closed after 2000 ms, a fixed delay not tied to when the load returns.
        refreshLayout.finishRefresh(2000);
    }
}
