/*
 * Handles the sheet's gallery button. It closes the sheet first. If storage write permission is
 * already held, it opens the gallery at once. Otherwise it asks for write and read permission
 * together under the activity's REQUEST_CODE, and CommitsActivity.onRequestPermissionsResult opens
 * the gallery only if the first permission is granted.
 */
package com.example.zyghfeedback.commits;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

class CameraClickListener implements View.OnClickListener {

    final CommitsActivity activity;
    final Dialog dialog;

    CameraClickListener(CommitsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        //打开相册的点击事件并调用相册选照片
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.READ_EXTERNAL_STORAGE}, activity.REQUEST_CODE);
        } else {
            //已经有权限了，获取相册照片
            activity.openGallery();
        }
    }
}
