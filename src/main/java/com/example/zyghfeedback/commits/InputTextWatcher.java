package com.example.zyghfeedback.commits;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the counter under the input at the typed length, out of the 300 allowed. */
class InputTextWatcher implements TextWatcher {
    final CommitsActivity activity;

    InputTextWatcher(CommitsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // s.length() counts UTF-16 chars, so an emoji counts as 2 toward the 300. This only shows
        // the count; it does not limit the input.
        activity.tvNumber.setText(s.length() + "/300");
    }
}
