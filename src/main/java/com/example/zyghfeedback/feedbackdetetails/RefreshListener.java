package com.example.zyghfeedback.feedbackdetetails;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**刷新事件的监听器**/
class RefreshListener implements OnRefreshListener {
    final  FeedbackDetails details;
    RefreshListener(FeedbackDetails feedbackDetails) {
        details = feedbackDetails;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if(String.valueOf(details.pageSize).equals(details.totalNum)){
            details.pageNum++;
        }else{
            details.pageNum=1;
            details.feedbackItems.clear();
        }
        details.loadChatInfo();
        details.adapter.c();

        refreshLayout.finishRefresh(2000);
    }
}
