package cn.m4399.operate.account.notice;

import android.content.DialogInterface;
import android.widget.TextView;

import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

/**
 * A notice over the game's current activity: its title, its content in a scroll view of capped
 * height, a "don't show again" box and a button that closes it.
 */
class NoticeDialog extends ActionDialog {
    private final String content;

    NoticeDialog(String title, String content) {
        // Shown over the activity the SDK holds at construction.
        super(SdkContext.getInstance().getActivity(), new AbsDialog.Builder()
                .title(title)
                .content(ResourceUtils.layout("m4399_ope_notice_dialog"))
                .positive(ResourceUtils.string("m4399_ope_notice_close"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Close only dismisses; nothing is sent to the server here.
                        dialog.dismiss();
                    }
                }));
        this.content = content;
    }

    /**
     * The content is set once the layout is inflated. It is plain text here; any HTML in it shows
     * as written.
     */
    @Override
    protected void initView() {
        ((TextView) findViewById(ResourceUtils.id("m4399_ope_id_tv_content"))).setText(content);
    }
}
