/*
 * Adds the button bar to the base dialog frame. Once the frame is built, it makes the bar visible
 * and binds the Builder's negative and positive buttons. Each listener is given the dialog and the
 * platform BUTTON_ constant for its button.
 */
package cn.m4399.operate.support.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.ResourceUtils;

/**
 * A dialog with the Builder's negative and positive buttons. A button the Builder leaves out is
 * hidden; a click hands the dialog to the button's listener.
 */
public abstract class ActionDialog extends AbsDialog {

    public ActionDialog(Context context, Builder builder) {
        super(context, builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(ResourceUtils.id("m4399_id_ll_buttons")).setVisibility(View.VISIBLE);
        bindButton("m4399_id_tv_negative", builder.negativeText, builder.negative, BUTTON_NEGATIVE);
        bindButton("m4399_id_tv_positive", builder.positiveText, builder.positive, BUTTON_POSITIVE);
    }

    private void bindButton(String id, int textRes, final DialogInterface.OnClickListener listener, final int which) {
        TextView button = findViewById(ResourceUtils.id(id));
        // A button counts as absent when its listener is null, even if a text was set; that text
        // is then never applied.
        if (listener == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(textRes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(ActionDialog.this, which);
            }
        });
    }
}
