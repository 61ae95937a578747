/*
 * Lays out the nav bar in code as a horizontal row. The left TextView carries the arrow drawable
 * and the title and takes all spare width through weight 1; the right one wraps its content. Both
 * clicks go to a single NavClickListener.
 */
package cn.m4399.operate.recharge.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.ResourceUtils;

/** A pay page's nav bar: a back arrow with the page title on the left, an optional button on the right. */
public class RechargeNavBarView extends LinearLayout {
    private final TextView left;
    private final TextView right;
    /**
     * May stay null, since each click handler checks it; clicks before a listener is set do
     * nothing.
     */
    private NavClickListener listener;

    public RechargeNavBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ResourceUtils.dp(12);
        left = new TextView(context);
        left.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.drawable("m4399_rec_left_arrow"), 0, 0, 0);
        left.setTextSize(17);
        left.setPadding(padding, padding, padding, padding);
        addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        right = new TextView(context);
        right.setPadding(padding, padding, padding, padding);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onLeftClick();
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onRightClick();
            }
        });
    }

    public void setLeftText(String text) {
        left.setText(text);
    }

    public void setRightText(String text) {
        right.setText(text);
    }

    public void setRightButtonVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so a hidden button takes no room and the weighted left
        // side stretches to the edge.
        right.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Takes a NavClickListener, so it overloads the View method rather than replacing it, and the
     * bar's own click listener is left untouched.
     */
    public void setOnClickListener(NavClickListener listener) {
        this.listener = listener;
    }

    public interface NavClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
