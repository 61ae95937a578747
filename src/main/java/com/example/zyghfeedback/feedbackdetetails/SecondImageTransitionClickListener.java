/*
 * Opens OtherActivity with the item's second image in the "photo" extra, using a shared-element
 * transition from the tapped view under the name "sharedView". The view's context is cast to
 * Activity, so the view must belong to one.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

import com.example.zyghfeedback.head.OtherActivity;

/**点击照片，跳转界面，并将点击的图片显示出来**/
class SecondImageTransitionClickListener implements View.OnClickListener {
    final FeedbackAdapter adapter;
    final FeedbackItem item;

    SecondImageTransitionClickListener(FeedbackAdapter feedbackAdapter, FeedbackItem feedbackItem) {
        adapter = feedbackAdapter;
        item = feedbackItem;
    }

    @Override
    public void onClick(View v) {
        v.getContext().startActivity(new Intent(v.getContext(), OtherActivity.class).putExtra("photo", item.getSecondImage()),
                ActivityOptions.makeSceneTransitionAnimation((Activity) v.getContext(), v, "sharedView").toBundle());
    }
}
