/*
 * Runs on the main thread and applies worker results to the activity. what=100 appends a chat
 * page, refreshes the adapter and scrolls to the last item. what=2 closes the upload loading
 * dialog, and other codes change nothing here.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.os.Handler;
import android.os.Message;

import com.umeng.umzid.pro.LoadingDialogHelper;

import java.util.List;

class MessageHandler extends Handler {
    final  FeedbackDetails details;
    MessageHandler(FeedbackDetails feedbackDetails) {
        details = feedbackDetails;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 100){
            // msg.obj is the page list built by ChatInfoTask, so pages are added in the order
            // their replies arrive.
            details.feedbackItems.addAll((List<FeedbackItem>) msg.obj);
            details.adapter.notifyDataSetChanged();
            details.recyclerView.scrollToPosition(details.adapter.getItemCount()-1);
        }else if(msg.what == 2){
            LoadingDialogHelper.dismiss(details.loadingDialog);
        }
        super.handleMessage(msg);
    }
}
