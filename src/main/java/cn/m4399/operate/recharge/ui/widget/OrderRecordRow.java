/*
 * Builds a history row in code as a vertical stack of three text lines. Rows are shaded by
 * position: even ones are white and odd ones light grey.
 */
package cn.m4399.operate.recharge.ui.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.recharge.model.RechargeOrder;

/** A row of the order history: subject and amount, order number and time, and the order's state. */
public class OrderRecordRow extends LinearLayout {

    public OrderRecordRow(Context context, RechargeOrder order, int position) {
        super(context);
        setOrientation(VERTICAL);
        int padding = ResourceUtils.dp(12);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(position % 2 == 0 ? 0xFFFFFFFF : 0xFFF5F5F5);
        line(order.subject + "  " + order.pmoney);
        // ptime is parsed as a long and formatted as a time value; a ptime that is not numeric
        // throws NumberFormatException here.
        line(order.porder + "  " + DateFormat.format("yyyy-MM-dd HH:mm", Long.parseLong(order.ptime)));
        // The state text comes from a string resource named after the state's value.
        line(ResourceUtils.getString(ResourceUtils.string("m4399_rec_order_state_" + order.getState().getValue())));
    }

    private void line(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(0xFF333333);
        addView(view);
    }
}
