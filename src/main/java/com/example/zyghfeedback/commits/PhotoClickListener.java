/*
 * Forwards a tap on a photo row to the adapter's photo listener, together with the holder's
 * adapter position.
 */
package com.example.zyghfeedback.commits;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {
    final PhotoAdapter adapter;
    final PhotoAdapter.PhotoHolder holder;

    PhotoClickListener(PhotoAdapter photoAdapter, PhotoAdapter.PhotoHolder photoHolder) {
        this.adapter = photoAdapter;
        this.holder = photoHolder;
    }

    @Override
    public void onClick(View v) {
        // Unlike the delete path, this passes the position on unchecked, so it can be
        // RecyclerView.NO_POSITION.
        int pos = holder.getAdapterPosition();
        adapter.photoClickListener.onPhotoClick(pos, v);
    }
}
