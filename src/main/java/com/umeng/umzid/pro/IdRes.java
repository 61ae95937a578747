/*
 * Copies the feedback screens' view ids out of the app's R.id into static constants in this
 * package. Each field has the same name as its R.id entry, so a view is found under the name its
 * layout gives it, and each value is read from R when this class is initialized.
 */
package com.umeng.umzid.pro;

import com.pellerex.gamename.m4399.R;

/** The feedback screens' view ids (R.id). */
public final class IdRes {
    public static final int srl_layout = R.id.srl_layout;
    public static final int include = R.id.include;
    public static final int iv_back = R.id.iv_back;
    public static final int iv_add = R.id.iv_add;
    public static final int recycler_view = R.id.recycler_view;
    public static final int tv_date = R.id.tv_date;
    public static final int tv_reply = R.id.tv_reply;
    public static final int tv_who1 = R.id.tv_who1;
    public static final int tv_text = R.id.tv_text;
    public static final int tv_date1 = R.id.tv_date1;
    public static final int tv_reply1 = R.id.tv_reply1;
    public static final int tv_text1 = R.id.tv_text1;
    public static final int rl_new = R.id.rl_new;
    public static final int tv_text2 = R.id.tv_text2;
    public static final int tv_solve = R.id.tv_solve;
    public static final int fiv = R.id.fiv;
    public static final int ll_del = R.id.ll_del;
    public static final int iv_duration = R.id.iv_duration;
    public static final int bt_put = R.id.bt_put;
    public static final int et_phone = R.id.et_phone;
    public static final int et_input = R.id.et_input;
    public static final int tv_sumber = R.id.tv_sumber;
    public static final int recyclerview = R.id.recyclerview;
    public static final int bt_camera = R.id.bt_camera;
    public static final int bt_cancel = R.id.bt_cancel;
    public static final int tv_send = R.id.tv_send;
    public static final int iv_photo = R.id.iv_photo;
    public static final int rl_input = R.id.rl_input;
    public static final int tv_time = R.id.tv_time;
    public static final int tv_content = R.id.tv_content;
    public static final int iv_more = R.id.iv_more;
    public static final int iv_img1 = R.id.iv_img1;
    public static final int iv_img2 = R.id.iv_img2;
    public static final int iv_img3 = R.id.iv_img3;
    public static final int tv_message = R.id.tv_message;
    public static final int iv_image = R.id.iv_image;
    public static final int ll_solve = R.id.ll_solve;
    public static final int bt_solved = R.id.bt_solved;
    public static final int bt_unsolved = R.id.bt_unsolved;
    public static final int iv_big = R.id.iv_big;
}
