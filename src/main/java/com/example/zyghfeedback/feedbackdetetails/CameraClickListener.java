/*
 * Handles the album button of the photo dialog. It closes the dialog, then opens the image picker
 * at once if storage access is already granted, or asks for access first.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

class CameraClickListener implements View.OnClickListener {
    final FeedbackDetails details;
    final Dialog dialog;

    CameraClickListener(FeedbackDetails feedbackDetails, Dialog dialog) {
        details = feedbackDetails;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        //申请权限
        if(ContextCompat.checkSelfPermission(details,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                !=PackageManager.PERMISSION_GRANTED){
            // Request code 1 is the one FeedbackDetails.onRequestPermissionsResult checks, and a
            // grant there calls pickImage, so the picker still opens after the prompt.
            ActivityCompat.requestPermissions(details,new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},1);
        }else{
            details.pickImage();
        }
    }
}
