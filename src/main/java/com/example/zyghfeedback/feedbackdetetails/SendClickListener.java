/*
 * Send button: the typed text goes to sendMessage and the field is cleared at once, before the
 * server answers. Text that is empty, "0" or "1" gets the type SendMessageTask gives those values.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    final FeedbackDetails details;

    SendClickListener(FeedbackDetails feedbackDetails) {
        details = feedbackDetails;
    }

    @Override
    public void onClick(View v) {
        String message = details.inputField.getText().toString();
        details.sendMessage(message,null);
        details.inputField.setText("");
    }
}
