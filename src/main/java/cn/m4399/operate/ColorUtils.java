package cn.m4399.operate;

import android.widget.TextView;

public class ColorUtils {

    /** The colour a TextView gives its links. */
    public static int linkColor(TextView textView) {
        // The colour for the default state, not pressed or focused.
        return textView.getLinkTextColors().getDefaultColor();
    }
}
