package cn.m4399.operate.support.app;

import android.app.Activity;
import android.widget.TextView;

import cn.m4399.operate.ResourceUtils;

/** A spinner with a message while work goes on; the user can't cancel it. */
public class ProgressDialog extends AbsDialog {
    private final int messageRes;

    public ProgressDialog(Activity activity, int messageRes) {
        // Its own Builder, not cancelable: back and outside touches don't close it, so the caller
        // must dismiss it.
        super(activity, new Builder().content(ResourceUtils.layout("m4399_ope_support_progress")).cancelable(false));
        this.messageRes = messageRes;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(ResourceUtils.id("m4399_id_tv_message"))).setText(messageRes);
    }
}
