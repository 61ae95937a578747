/*
 * Toggles a title row's text between fully shown and cut to three lines with an ellipsis, and
 * swaps the arrow icon to match. The folded flag lives on the adapter, so it is shared by every
 * title row rather than kept per holder.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.umeng.umzid.pro.DrawableRes;

class ExpandToggleClickListener implements View.OnClickListener {
    final FeedbackAdapter adapter;
    final RecyclerView.ViewHolder holder;

    ExpandToggleClickListener(FeedbackAdapter feedbackAdapter, RecyclerView.ViewHolder holder) {
        adapter = feedbackAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Folded text is opened here: removing the ellipsis and raising the line limit to
        // Integer.MAX_VALUE lets it grow to any length.
        if(adapter.folded){
            adapter.folded = false;
            ((FeedbackAdapter.TitleViewHolder) holder).moreView.setImageResource(DrawableRes.more);
            ((FeedbackAdapter.TitleViewHolder) holder).textView.setEllipsize(null);
            ((FeedbackAdapter.TitleViewHolder) holder).textView.setMaxLines(Integer.MAX_VALUE);
            ((FeedbackAdapter.TitleViewHolder) holder).textView.setSingleLine(false);
        }else{
            // Three lines matches the limit LineCountLayoutListener uses to decide whether the
            // arrow is shown at all.
            adapter.folded = true;
            ((FeedbackAdapter.TitleViewHolder) holder).moreView.setImageResource(DrawableRes.more_open);
            ((FeedbackAdapter.TitleViewHolder) holder).textView.setEllipsize(TextUtils.TruncateAt.END);
            ((FeedbackAdapter.TitleViewHolder) holder).textView.setMaxLines(3);
        }
    }
}
