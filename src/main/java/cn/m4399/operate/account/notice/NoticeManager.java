/*
 * Shows a fetched announcement, then hands off to the coupon display. A persisted flag, true by
 * default, gates showNotice and is cleared before the fetch starts, so later calls do nothing
 * until setNoticeEnabled(true) is called again.
 */
package cn.m4399.operate.account.notice;

import android.content.DialogInterface;
import android.widget.CheckBox;

import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.ActionResult;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.coupon.CouponManager;

public class NoticeManager {
    private static final NoticeManager instance = new NoticeManager();

    /**
     * Preference key for the gate flag, read and written through Prefs so the value persists.
     */
    private static final String noticeEnabledKey = "key_notice_enable";

    private NoticeManager() {
    }

    public static NoticeManager getInstance() {
        return instance;
    }

    private boolean isNoticeEnabled() {
        return Prefs.getBoolean(noticeEnabledKey, true);
    }

    public void setNoticeEnabled(boolean enable) {
        Prefs.putBoolean(noticeEnabledKey, enable);
    }

    public void showNotice() {
        if (!isNoticeEnabled()) {
            return;
        }

        // Cleared before the fetch rather than after it, so a second call made while the request
        // is pending also returns early.
        setNoticeEnabled(false);
        NoticeService.fetch(new ActionCallback<NoticeService.NoticeData>() {
            @Override
            public void onResult(final ActionResult<NoticeService.NoticeData> result) {
                if (result.isSuccess()) {
                    final NoticeService.NoticeData data = result.getData();
                    NoticeDialog dialog = new NoticeDialog(data.title, data.content);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // The checkbox is read on dismiss, however the dialog closed, so its
                            // final state decides whether this notice id is suppressed.
                            CheckBox cb = ((NoticeDialog) dialogInterface)
                                    .findViewById(ResourceUtils.viewId("m4399_ope_id_cb_select_not_tip"));
                            if (cb.isChecked()) {
                                NoticeService.dontShowAgain(data.id);
                            }

                            CouponManager.show();
                        }
                    });
                    dialog.show();
                } else if (result.getCode() == 10605) {
                    CouponManager.show();
                }
            }
        });
    }
}
