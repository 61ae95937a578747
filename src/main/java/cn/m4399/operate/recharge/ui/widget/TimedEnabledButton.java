package cn.m4399.operate.recharge.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A button enabled while its input is ready; a click locks it for a few seconds against double taps. */
public class TimedEnabledButton extends Button {
    private static final int LOCK_MILLIS = 3000;
    private boolean ready;

    public TimedEnabledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setReady(true) during the lock enables the button at once.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
        setEnabled(ready);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // Disabled after the click is handled. After 3 s it comes back only if still ready, so a
        // setReady(false) during the lock holds.
        setEnabled(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setEnabled(ready);
            }
        }, LOCK_MILLIS);
        return handled;
    }
}
