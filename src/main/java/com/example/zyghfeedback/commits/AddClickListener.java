/*
 * Forwards the photo grid's add tap to the activity, which opens the photo source sheet.
 */
package com.example.zyghfeedback.commits;

class AddClickListener implements PhotoAdapter.OnAddClickListener {

    final CommitsActivity activity;

    AddClickListener(CommitsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddClick() {
        activity.showPhotoSheet();
    }
}
