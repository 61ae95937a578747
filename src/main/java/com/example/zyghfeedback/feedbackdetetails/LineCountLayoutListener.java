/*
 * Runs after each layout pass of a title row. It shows the expand arrow only when the text needs
 * more than three lines, the limit ExpandToggleClickListener folds to. At three lines or fewer the
 * arrow is removed from the layout.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

class LineCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FeedbackAdapter adapter;
   final RecyclerView.ViewHolder holder;

    LineCountLayoutListener(FeedbackAdapter feedbackAdapter, RecyclerView.ViewHolder holder) {
        adapter = feedbackAdapter;
        this.holder = holder;
    }

    @Override
    public void onGlobalLayout() {
        if(((FeedbackAdapter.TitleViewHolder) holder).textView.getLineCount()>3){
            ((FeedbackAdapter.TitleViewHolder) holder).moreView.setVisibility(View.VISIBLE);
        }else{
            ((FeedbackAdapter.TitleViewHolder) holder).moreView.setVisibility(View.GONE);
        }
    }
}
