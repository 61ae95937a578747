/*
 * Back arrow in the toolbar: a click finishes this feedback details activity.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final FeedbackDetails details;

    FinishClickListener(FeedbackDetails feedbackDetails) {
        details = feedbackDetails;
    }

    @Override
    public void onClick(View v) {
        details.finish();
    }
}
