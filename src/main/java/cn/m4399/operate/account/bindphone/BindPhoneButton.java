package cn.m4399.operate.account.bindphone;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.m4399.operate.ResourceUtils;

/**
 * The send-SMS button of the bind form. Once a code is sent it stays disabled for a minute,
 * counting the seconds down, then takes its label back.
 */
public class BindPhoneButton extends TextView {
    private static final int COUNTDOWN_SECONDS = 60;

    /**
     * On the main looper, so every tick changes the text on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence label;
    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remaining > 0) {
                // Shows, then counts down: 60, 59 … 1 at one-second steps. The run after 1 puts
                // the label back, 60 seconds after the start.
                setText(ResourceUtils.format(ResourceUtils.string("m4399_ope_bind_phone_resend_countdown"), remaining--));
                handler.postDelayed(this, 1000);
            } else {
                setText(label);
                setEnabled(true);
            }
        }
    };

    public BindPhoneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountdown() {
        // The label is saved before the countdown text replaces it.
        label = getText();
        remaining = COUNTDOWN_SECONDS;
        setEnabled(false);
        tick.run();
    }
}
