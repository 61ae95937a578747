package cn.m4399.operate.recharge.thirdparty.smoothprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The history page's progress bar: a plain horizontal ProgressBar. */
public class SmoothProgressBar extends ProgressBar {

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style is only the default style, so a style set in the layout still
        // applies over it.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
