/*
 * Forwards each tap on the add tile to the add-click callback the adapter received in its
 * constructor.
 */
package com.example.zyghfeedback.commits;

import android.view.View;

class AddTileClickListener implements View.OnClickListener {
    final PhotoAdapter adapter;

    AddTileClickListener(PhotoAdapter photoAdapter) {
        this.adapter = photoAdapter;
    }

    @Override
    public void onClick(View v) {
        adapter.addClickListener.onAddClick();
    }
}
