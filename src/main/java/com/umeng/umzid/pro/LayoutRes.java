/*
 * Copies the nine layout ids of the feedback screens out of the app's R.layout. Each constant
 * keeps the R name and takes its value when this class is initialized.
 */
package com.umeng.umzid.pro;

import com.pellerex.gamename.m4399.R;

/** The feedback screens' layouts (R.layout). */
public final class LayoutRes {
    public static final int feedback_list = R.layout.feedback_list;
    public static final int item = R.layout.item;
    public static final int photo_item = R.layout.photo_item;
    public static final int feedback_commits = R.layout.feedback_commits;
    public static final int dialog_item = R.layout.dialog_item;
    public static final int feedback_details = R.layout.feedback_details;
    public static final int feedback_title = R.layout.feedback_title;
    public static final int feedback_message = R.layout.feedback_message;
    public static final int feedback_photo = R.layout.feedback_photo;
}
