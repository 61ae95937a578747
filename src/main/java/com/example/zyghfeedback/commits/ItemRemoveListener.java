/*
 * Handles a tap on a picked photo. It opens the photo source sheet, then removes that photo from
 * the activity's list. It notifies the removal and the shifted positions, and does nothing while
 * the list is empty.
 */
package com.example.zyghfeedback.commits;

import android.view.View;

class ItemRemoveListener implements PhotoAdapter.OnPhotoClickListener {
    final CommitsActivity activity;

    ItemRemoveListener(CommitsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoClick(int position, View view) {
        if(activity.photos.size() > 0){
            activity.showPhotoSheet();
            activity.photos.remove(position);
            activity.adapter.notifyItemRemoved(position);
            activity.adapter.notifyItemRangeChanged(position,activity.photos.size());
        }
    }
}
