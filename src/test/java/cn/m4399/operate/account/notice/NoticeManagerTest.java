package cn.m4399.operate.account.notice;

import static cn.m4399.operate.TestSdk.await;
import static cn.m4399.operate.TestSdk.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.m4399.operate.FloatingViewTest;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.TestSdk;
import cn.m4399.operate.support.app.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.BindEndpoints;

@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {

    @Before
    public void setUp() throws Exception {
        TestSdk.startServer();
    }

    @After
    public void tearDown() {
        TestSdk.stopServer();
    }

    /**
     * Reads the text of a TextView found in the dialog by its resource name.
     */
    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourceUtils.id(id))).getText().toString();
    }

    @Test
    public void signInShowsTheNoticeOncePerEnableEachInitEnablesItAndDontShowAgainIsRemembered() throws Exception {
        Map<String, String> notice = new HashMap<>();
        notice.put("id", "n-7");
        notice.put("title", "Maintenance");
        notice.put("content", "Servers restart at 2:00.");
        BindEndpoints.notices.add(notice);
        // With one coupon for this user, the confirm dialog after the notice reads "1 coupons: 5
        // off".
        BindEndpoints.coupons.put("state-1", Collections.singletonList("5 off"));
        Activity game = TestSdk.init(false);

        TestSdk.signIn("state-1");
        await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Maintenance", text(dialog, "m4399_id_tv_title"));
        assertEquals("Servers restart at 2:00.", text(dialog, "m4399_ope_id_tv_content"));
        ((CheckBox) dialog.findViewById(ResourceUtils.id("m4399_ope_id_cb_select_not_tip"))).setChecked(true);
        dialog.findViewById(ResourceUtils.id("m4399_id_tv_positive")).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singleton("n-7"), BindEndpoints.dismissed.get("state-1"));
        assertEquals("1 coupons: 5 off", text(ShadowDialog.getLatestDialog(), "m4399_id_tv_message"));

        // The notice has already been shown once, and the next call comes after disabling, so
        // neither showNotice call sends a notice request and the count stays 1.
        NoticeManager.getInstance().showNotice();
        NoticeManager.getInstance().setNoticeEnabled(false);
        NoticeManager.getInstance().showNotice();
        // Waits so that any request started by those calls would have arrived before the count is
        // taken.
        Thread.sleep(300);
        await(() -> true);
        assertEquals(1, requests("notice.html"));

        Dialog coupon = ShadowDialog.getLatestDialog();
        // Re-enabling lets showNotice fetch again, sending a second notice and coupon request.
        // Since "n-7" was dismissed, no new dialog opens and the latest dialog is still the coupon
        // one.
        NoticeManager.getInstance().setNoticeEnabled(true);
        NoticeManager.getInstance().showNotice();
        await(() -> requests("coupon-remind.html") == 2);
        assertEquals(2, requests("notice.html"));
        assertSame(coupon, ShadowDialog.getLatestDialog());

        // a newer notice shows at the first sign-in after the next init
        Map<String, String> newer = new HashMap<>(notice);
        newer.put("id", "n-8");
        newer.put("title", "Update");
        BindEndpoints.notices.add(newer);
        // Initializing again turns the notice back on, and "n-8" is not in the dismissed set, so
        // the next sign-in shows it.
        FloatingViewTest.initSdk(game);
        TestSdk.signIn("state-1");
        await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertEquals("Update", text(ShadowDialog.getLatestDialog(), "m4399_id_tv_title"));
    }
}
