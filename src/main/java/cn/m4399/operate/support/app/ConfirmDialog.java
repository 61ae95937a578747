/*
 * Shows a plain message in an action dialog. The constructor sets the Builder's content to the
 * message layout before the frame is built, replacing any content already set. initView then puts
 * the message in that layout.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.widget.TextView;

import cn.m4399.operate.ResourceUtils;

/** A message with the Builder's title and buttons. */
public class ConfirmDialog extends ActionDialog {
    private final CharSequence message;

    public ConfirmDialog(Activity activity, AbsDialog.Builder builder, CharSequence message) {
        super(activity, builder.content(ResourceUtils.layout("m4399_ope_support_dialog_message")));
        this.message = message;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(ResourceUtils.id("m4399_id_tv_message"))).setText(message);
    }
}
