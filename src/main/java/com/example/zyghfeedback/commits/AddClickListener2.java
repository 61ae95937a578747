package com.example.zyghfeedback.commits;

import android.view.View;

class AddClickListener2 implements View.OnClickListener {
    final PhotoAdapter adapter;

    AddClickListener2(PhotoAdapter photoAdapter) {
        this.adapter = photoAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.addClickListener.onAddClick();
    }
}
