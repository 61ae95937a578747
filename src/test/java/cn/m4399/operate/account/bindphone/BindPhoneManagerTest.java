package cn.m4399.operate.account.bindphone;

import static cn.m4399.operate.TestSdk.await;
import static cn.m4399.operate.TestSdk.requests;
import static cn.m4399.operate.TestSdk.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.TestSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.BindEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneManagerTest {
    private static final String PHONE = "13800138000";
    /**
     * Each callback adds one entry: the state code, a space, then the message. Tests compare the
     * whole list, so an extra or missing callback fails them.
     */
    private final List<String> heard = new ArrayList<>();
    private StandInServer server;
    private Activity activity;
    private BindPhoneDialog dialog;

    @Before
    public void setUp() throws Exception {
        server = TestSdk.startServer();
        activity = TestSdk.init(false);
        // BindEndpoints keys bound phones by this sign-in state, which is why the first test looks
        // up "state-1" after binding.
        TestSdk.signIn("state-1");
    }

    @After
    public void tearDown() {
        TestSdk.stopServer();
    }

    /**
     * Waits for the captcha view to become enabled before typing, so the fields are filled only
     * after the dialog's opening work has settled.
     */
    private void openDialog(String phone, String captcha, String smsCode) throws InterruptedException {
        new BindPhoneManager().showBindDialog(activity, (state, message) -> heard.add(state + " " + message));
        // The newest dialog is the one showBindDialog just opened; the cast fails if a dialog of
        // another type was shown last.
        dialog = (BindPhoneDialog) ShadowDialog.getLatestDialog();
        View captchaView = dialog.findViewById(ResourceUtils.id("m4399_ope_id_verity_code"));
        await(captchaView::isEnabled);
        type("m4399_ope_id_edt_phone", phone);
        type("m4399_ope_id_edt_verify_code", captcha);
        type("m4399_ope_id_edt_sms_code", smsCode);
    }

    private void type(String field, String text) {
        ((TextView) dialog.findViewById(ResourceUtils.id(field))).setText(text);
    }

    private void click(String id) {
        dialog.findViewById(ResourceUtils.id(id)).performClick();
    }

    @Test
    public void bindDialogLoadsTheCaptchaSendsTheSmsCountsDownAndBinds() throws Exception {
        openDialog(PHONE, "", "");
        type("m4399_ope_id_edt_verify_code", BindEndpoints.captchas.values().iterator().next());
        TextView send = dialog.findViewById(ResourceUtils.id("m4399_ope_id_bpb_msg_code"));
        send.performClick();
        // The send button turns disabled once the SMS request succeeds, and its text then reads
        // the countdown format filled with 60 seconds.
        await(() -> !send.isEnabled());
        assertEquals(ResourceUtils.format(ResourceUtils.string("m4399_ope_bind_phone_resend_countdown"), 60), send.getText().toString());

        type("m4399_ope_id_edt_sms_code", BindEndpoints.smsCodes.get(PHONE));
        click("m4399_id_tv_positive");
        // A successful bind reports state 2, sets phoneBound to 1, records the phone under
        // "state-1" on the server and closes the dialog.
        await(() -> !heard.isEmpty());

        assertEquals("2 " + string("m4399_ope_bind_phone_success"), heard.get(0));
        assertEquals(1, SdkContext.getInstance().userState().phoneBound);
        assertEquals(PHONE, BindEndpoints.boundPhones.get("state-1"));
        assertFalse(dialog.isShowing());
        // Moving the main looper ahead 60 seconds runs the whole countdown, so the send button is
        // enabled again.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(send.isEnabled());
    }

    @Test
    public void badInputIsRefusedWithItsMessageAndSendsNothingAndCancelAnswersMinusThree() throws Exception {
        // Each case is refused before any request and shows its own toast: 10 digits gives wrong
        // length, 11 digits starting with 2 gives wrong format, and a blank captcha gives the
        // empty-code message.
        openDialog("", "", " ");
        String[][] cases = {
                {"1380013800", "1234", "m4399_ope_bind_phone_wrong_length"},
                {"23800138000", "1234", "m4399_ope_bind_phone_wrong_format"},
                {PHONE, " ", "m4399_ope_bind_phone_no_null_code"}};
        for (String[] input : cases) {
            type("m4399_ope_id_edt_phone", input[0]);
            type("m4399_ope_id_edt_verify_code", input[1]);
            click("m4399_ope_id_bpb_msg_code");
            assertEquals(string(input[2]), ShadowToast.getTextOfLatestToast());
        }
        // The SMS field holds a single space, and confirming with it gives the empty SMS code
        // message.
        click("m4399_id_tv_positive");
        assertEquals(string("m4399_ope_bind_phone_sms_code_no_null"), ShadowToast.getTextOfLatestToast());
        // Sleeps, then drains the main looper, so any request the clicks had started would reach
        // the server before the count is taken.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // Adding both counts checks that neither the SMS send nor the bind was requested.
        assertEquals(0, requests("bindPhoneSms.html") + requests("doBindPhone.html"));

        // Cancel is the only callback in this test: -3 with the cancel message, and the dialog
        // closes.
        click("m4399_id_tv_negative");
        assertEquals(Arrays.asList("-3 " + string("m4399_ope_bind_phone_cancel_bind")), heard);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFailedCaptchaRequestLeavesTheCaptchaViewToTapForAnother() throws Exception {
        // The route records the request before it throws, so the failed load still counts in
        // requests.
        server.route("/openapiv2/oauth-captcha.html", request -> {
            BindEndpoints.received.add(request);
            throw new IllegalStateException("down");
        });
        new BindPhoneManager().showBindDialog(activity, (state, message) -> heard.add(state + " " + message));
        dialog = (BindPhoneDialog) ShadowDialog.getLatestDialog();
        View captchaView = dialog.findViewById(ResourceUtils.id("m4399_ope_id_verity_code"));
        // A toast marks the failed captcha load as handled, and by then the loading indicator is
        // GONE.
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(View.GONE, dialog.findViewById(ResourceUtils.id("m4399_ope_id_pb_loading")).getVisibility());

        // checkedPerformClick fails unless the view can take a click; the click starts a second
        // captcha request.
        assertTrue(shadowOf(captchaView).checkedPerformClick());
        await(() -> requests("oauth-captcha.html") == 2);
        assertEquals(2, requests("oauth-captcha.html"));
    }

    /**
     * Fills a valid phone and captcha, confirms, waits for the callback, then adds "showing" or
     * "dismissed" so heard also records whether the dialog stayed open.
     */
    private void confirm(String smsCode) throws InterruptedException {
        openDialog(PHONE, "1234", smsCode);
        int before = heard.size();
        click("m4399_id_tv_positive");
        await(() -> heard.size() > before);
        heard.add(dialog.isShowing() ? "showing" : "dismissed");
    }

    @Test
    public void serverRefusalsDismissWithTheirCodeAndAFailedRequestKeepsTheDialog() throws Exception {
        BindEndpoints.smsCodes.put(PHONE, "123456");
        confirm("000000");
        // With the sign-in state emptied, the next bind reports 0 with the not-logged-in message.
        SdkContext.getInstance().userState().state = "";
        confirm("123456");
        // A throwing bind route reports -1 with the failure message and leaves the dialog showing,
        // while both refusals above closed it.
        server.route("/openapiv2/oauth-doBindPhone.html", request -> {
            throw new IllegalStateException("down");
        });
        confirm("123456");

        assertEquals(Arrays.asList("-2 sms code does not match", "dismissed",
                "0 " + string("m4399_ope_error_unlogin"), "dismissed",
                "-1 " + string("m4399_ope_bind_phone_failure"), "showing"), heard);
    }

    /**
     * Starts one bind-state check and waits for its single callback.
     */
    private void checkBindState() throws InterruptedException {
        int before = heard.size();
        new BindPhoneManager().checkBindState((state, message) -> heard.add(state + " " + message));
        await(() -> heard.size() > before);
    }

    @Test
    public void bindStateComesFromTheServerAndIsKeptAndFailuresGiveTheirCodes() throws Exception {
        // "state-1" has a phone on the server, so the check reports 1 and stores 1; "state-2" has
        // none, so the check reports 2 and stores 2.
        BindEndpoints.boundPhones.put("state-1", PHONE);
        checkBindState();
        assertEquals(1, SdkContext.getInstance().userState().phoneBound);
        TestSdk.signIn("state-2");
        checkBindState();
        assertEquals(2, SdkContext.getInstance().userState().phoneBound);

        // An HTML reply the check cannot use reports -2, and a throwing route reports -1 for a
        // network failure.
        server.route("/openapiv2/oauth.html", request -> "<html>busy</html>");
        checkBindState();
        server.route("/openapiv2/oauth.html", request -> {
            throw new IllegalStateException("down");
        });
        checkBindState();
        assertEquals(Arrays.asList("1 " + string("m4399_ope_bind_phone_state_set_bound"),
                "2 " + string("m4399_ope_bind_phone_state_set_unbind"),
                "-2 " + string("m4399_ope_bind_phone_check_state_failure"),
                "-1 " + string("m4399_ope_bind_phone_check_state_failure_network")), heard);
    }
}
