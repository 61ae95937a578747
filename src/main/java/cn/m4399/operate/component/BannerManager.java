package cn.m4399.operate.component;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import cn.m4399.operate.AppUtils;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.SdkContext;

/**
 * One banner at a time across the top of the game's current activity. Each banner that closes by
 * itself, its time run out unused, is counted under CLOSE_COUNTER_KEY.
 */
public class BannerManager {
    public static final String CLOSE_COUNTER_KEY = "KEY_CLOSE_COUNTER";
    /**
     * One instance, so one banner and one pending timeout at a time.
     */
    private static final BannerManager instance = new BannerManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View contentView;
    private Runnable onTimeout;
    private long duration;
    private boolean autoDismiss;

    private final Runnable timeout = new Runnable() {
        // Runs only when autoDismiss let the time run out. A banner closed by dismiss() has this
        // removed first, so it isn't counted.
        @Override
        public void run() {
            dismiss();
            // Starts from 0 and adds 1 for each banner that closed by itself.
            Prefs.putInt(CLOSE_COUNTER_KEY, Prefs.getInt(CLOSE_COUNTER_KEY, 0) + 1);
            if (onTimeout != null) {
                onTimeout.run();
            }
        }
    };

    public static BannerManager getInstance() {
        return instance;
    }

    /** Replaces the banner, closing the one showing. */
    public BannerManager setContentView(View view) {
        // Detaches the old banner and cancels its timeout before the view is replaced.
        dismiss();
        contentView = view;
        return this;
    }

    /**
     * Needs setContentView first.
     */
    public BannerManager setOnBannerClickListener(View.OnClickListener listener) {
        contentView.setOnClickListener(listener);
        return this;
    }

    /**
     * The id must belong to a view inside the banner's content.
     */
    public BannerManager setOnChildClickListener(int id, View.OnClickListener listener) {
        contentView.findViewById(id).setOnClickListener(listener);
        return this;
    }

    /** The banner shows for duration ms; then, if autoDismiss, it closes and onTimeout (may be null) runs. */
    public BannerManager setDuration(Runnable onTimeout, long duration, boolean autoDismiss) {
        this.onTimeout = onTimeout;
        this.duration = duration;
        this.autoDismiss = autoDismiss;
        return this;
    }

    /** Nothing shows without a live activity; animate slides the banner in from the top. */
    public void show(boolean animate) {
        Activity activity = SdkContext.getInstance().getActivity();
        if (!AppUtils.isAlive(activity)) {
            return;
        }
        // The content root is a FrameLayout: Gravity.TOP pins the banner to the top, and being
        // added last it draws over the game.
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (animate) {
            // From -1 to 0 of its own height: it slides down from just above the top, over 300 ms.
            Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            slide.setDuration(300);
            contentView.startAnimation(slide);
        }
        if (autoDismiss) {
            // The time counts from show, not from setDuration.
            handler.postDelayed(timeout, duration);
        }
    }

    public void dismiss() {
        // Removing the timeout first stops a banner closed by hand from being counted.
        handler.removeCallbacks(timeout);
        // The parent is null when the banner never showed or is already removed, so a repeated
        // dismiss does nothing more.
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }
}
