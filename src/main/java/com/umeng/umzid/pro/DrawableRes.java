/*
 * Copies the three mipmap ids the feedback screens use out of the app's R class into constants in
 * this package.
 */
package com.umeng.umzid.pro;

import com.pellerex.gamename.m4399.R;

/** The feedback screens' images (R.mipmap). */
public final class DrawableRes {
    public static final int group = R.mipmap.group;
    public static final int more = R.mipmap.more;
    public static final int more_open = R.mipmap.more_open;
}
