/*
 * Lets dialogs be described by a Builder and built in a fixed order. The constructor picks the
 * theme and applies cancelable. onCreate then sets the shared frame layout, shows or hides the
 * title, inflates the content layout into the frame's container and sizes the window. Only after
 * all that does it call initView, so subclasses can find their content views there.
 */
package cn.m4399.operate.support.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.m4399.operate.ResourceUtils;

/**
 * The SDK's dialog frame: a title, the content layout the Builder names, and a button bar that
 * ActionDialog shows. The window takes the Builder's theme and width. Subclasses fill the content
 * in initView, once it is inflated.
 */
public abstract class AbsDialog extends Dialog {
    protected final Builder builder;

    public AbsDialog(Context context, Builder builder) {
        // A theme of 0 means none was set, so the SDK's base dialog style is used instead.
        super(context, builder.theme != 0 ? builder.theme : ResourceUtils.style("m4399.Theme.Dialog.Base"));
        this.builder = builder;
        setCancelable(builder.cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.layout("m4399_ope_support_dialog"));
        TextView titleView = findViewById(ResourceUtils.id("m4399_id_tv_title"));
        // A null title hides the title view entirely rather than leaving an empty line.
        if (builder.title != null) {
            titleView.setText(builder.title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (builder.content != 0) {
            // Inflating with a parent and no attach flag attaches the content to the container, so
            // the content's layout params come from that container.
            getLayoutInflater().inflate(builder.content,
                    findViewById(ResourceUtils.id("m4399_id_fl_content")));
        }
        // Width 0 keeps the theme's width. A positive value is read as a dimen resource id and
        // turned into its pixel size. A negative value, such as MATCH_PARENT (-1), goes to the
        // window unchanged.
        if (builder.width != 0) {
            int width = builder.width > 0 ? getContext().getResources().getDimensionPixelSize(builder.width) : builder.width;
            getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        initView();
    }

    protected abstract void initView();

    /** What a dialog shows; each call returns the Builder. The width is a dimen resource, or MATCH_PARENT to fill the screen. */
    public static class Builder {
        int theme;
        int content;
        int width;
        CharSequence title;
        /**
         * Dialogs are cancelable unless cancelable(false) is called.
         */
        boolean cancelable = true;
        /**
         * String resource ids that stay 0 until a button is set; only ActionDialog reads the
         * button fields.
         */
        int negativeText;
        int positiveText;
        DialogInterface.OnClickListener negative;
        DialogInterface.OnClickListener positive;

        public Builder theme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder content(int layout) {
            this.content = layout;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(ResourceUtils.getString(titleRes));
        }

        public Builder setTitle(int titleRes) {
            return title(titleRes);
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The listener gets the dialog itself; the dialog stays open unless it dismisses it. */
        public Builder negative(int textRes, DialogInterface.OnClickListener listener) {
            this.negativeText = textRes;
            this.negative = listener;
            return this;
        }

        public Builder negativeButton(int textRes, DialogInterface.OnClickListener listener) {
            return negative(textRes, listener);
        }

        public Builder setNegative(int textRes, DialogInterface.OnClickListener listener) {
            return negative(textRes, listener);
        }

        public Builder positive(int textRes, DialogInterface.OnClickListener listener) {
            this.positiveText = textRes;
            this.positive = listener;
            return this;
        }

        public Builder setPositive(int textRes, DialogInterface.OnClickListener listener) {
            return positive(textRes, listener);
        }
    }
}
