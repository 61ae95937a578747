package cn.m4399.operate.support.component.progress;

import android.graphics.drawable.GradientDrawable;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cn.m4399.operate.ResourceUtils;

/** Makes an ImageView a spinner: a dashed ring of the colour that keeps turning. */
public class ProgressStyler {

    /** A strokeWidth of 0 takes the default, 3dp. */
    public static void apply(ImageView view, int color, int strokeWidth) {
        int width = strokeWidth > 0 ? strokeWidth : ResourceUtils.dp(3);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        // Dashes twice the stroke long with gaps one stroke wide: at 3dp, 6dp dashes and 3dp gaps.
        ring.setStroke(width, color, width * 2, width);
        view.setImageDrawable(ring);
        // Pivot at the view's centre; one linear turn a second keeps the speed even.
        RotateAnimation spin = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(1000);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        view.startAnimation(spin);
    }
}
