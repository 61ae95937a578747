/*
 * Photo button in the input bar: a click opens the bottom dialog offering the album or cancel, not
 * the gallery itself.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.view.View;

class PhotoPickClickListener implements View.OnClickListener {
    final FeedbackDetails details;

    PhotoPickClickListener(FeedbackDetails feedbackDetails) {
        details = feedbackDetails;
    }

    @Override
    public void onClick(View v) {
        details.showPhotoDialog();
    }
}
