package com.umeng.umzid.pro;

import com.pellerex.gamename.m4399.R;

/** The feedback screens' styles (R.style). */
public final class Qk {
    public static final int ActionSheetDialogStyle = R.style.ActionSheetDialogStyle;
}
