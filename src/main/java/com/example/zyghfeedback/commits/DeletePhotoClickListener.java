/*
 * Removes the tapped photo from the adapter's shared list and tells the RecyclerView which rows
 * moved.
 */
package com.example.zyghfeedback.commits;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class DeletePhotoClickListener implements View.OnClickListener {
    final PhotoAdapter adapter;
    final PhotoAdapter.PhotoHolder holder;

    DeletePhotoClickListener(PhotoAdapter photoAdapter, PhotoAdapter.PhotoHolder photoHolder) {
        this.adapter = photoAdapter;
        this.holder = photoHolder;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getAdapterPosition();
        // The holder reports NO_POSITION while it is detached or waiting for layout, and in that
        // case nothing is removed.
        if (pos!= RecyclerView.NO_POSITION) {
            adapter.photos.remove(pos);
            adapter.notifyItemRemoved(pos);
            // The count is the list size after removal. Example: with three photos, deleting at 1
            // leaves two, and rows 1 to 2 (the shifted photo and the add tile) are rebound.
            adapter.notifyItemRangeChanged(pos, adapter.photos.size());
        }
    }
}
