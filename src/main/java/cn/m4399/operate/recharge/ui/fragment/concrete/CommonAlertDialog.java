/*
 * Builds platform alert dialogs that sit on a white rounded card. The Builder keeps a corner
 * radius. create() makes the alert through the platform builder, then replaces the window's
 * background with a GradientDrawable that has that radius.
 */
package cn.m4399.operate.recharge.ui.fragment.concrete;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/** The SDK's alert: a platform alert on a white card with rounded corners. */
public class CommonAlertDialog {

    public static class Builder extends AlertDialog.Builder {
        /**
         * Stays 0, which gives square corners, unless setRadius is called before create().
         */
        private int radius;

        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        /** The corners' radius in pixels. */
        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        @Override
        public AlertDialog create() {
            AlertDialog dialog = super.create();
            GradientDrawable card = new GradientDrawable();
            card.setColor(Color.WHITE);
            card.setCornerRadius(radius);
            dialog.getWindow().setBackgroundDrawable(card);
            return dialog;
        }
    }
}
