package cn.m4399.operate.recharge.ui.fragment.concrete.confirm;

import static cn.m4399.operate.RechargeTestSupport.await;
import static cn.m4399.operate.RechargeTestSupport.order;
import static cn.m4399.operate.RechargeTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.RechargeTestSupport;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.deprecated.CommonActivity;
import cn.m4399.operate.recharge.model.RechargeOrder;
import cn.m4399.operate.recharge.ui.fragment.other.HelpFragment;
import cn.m4399.operate.recharge.ui.fragment.other.HistoryRecordFragment;
import cn.m4399.operate.recharge.ui.fragment.other.SmsTimerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import standin.RechargeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class WoCfmFragmentTest {
    private final RechargeTestSupport support = new RechargeTestSupport();
    private CommonActivity pay;
    private EditText phone;
    private EditText captcha;
    private Button getCaptcha;
    private Button gotoPay;

    @Before
    public void setUp() throws Exception {
        support.start();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Without a ready SIM the get-captcha button refuses to send, as the no-SIM test shows.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46001");
        pay = support.payThrough(20, 6);
        assertTrue(page(pay) instanceof WoCfmFragment);
        phone = pay.findViewById(ResourceUtils.id("edt_tel"));
        captcha = pay.findViewById(ResourceUtils.id("edt_captcha"));
        getCaptcha = pay.findViewById(ResourceUtils.id("btn_get_captcha"));
        gotoPay = pay.findViewById(ResourceUtils.id("goto_pay"));
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private String sendCaptcha() throws Exception {
        phone.setText("13800138000");
        getCaptcha.performClick();
        await(() -> !phone.isEnabled());
        return RechargeEndpoints.orders.values().iterator().next().porder;
    }

    /**
     * Sets the code and clicks pay; callers check the outcome through toasts, pages or heard.
     */
    private void submit(String code) {
        captcha.setText(code);
        gotoPay.performClick();
    }

    /** The nav bar's right button on the page shown, which the user sees. */
    private TextView navRight() {
        // Takes the second child of the nav group and asserts it is shown, so a hidden button
        // fails the test.
        TextView right = (TextView) ((ViewGroup) page(pay).getView().findViewById(ResourceUtils.id("nav"))).getChildAt(1);
        assertTrue(right.isShown());
        return right;
    }

    @Test
    public void helpThenMyOrdersListTheOrdersAfterRecovery() throws Exception {
        long now = System.currentTimeMillis();
        // Makes two orders 1 ms apart and marks the older one paid, so only the open one should be
        // listed after recovery.
        String open = order("u100", 3, now);
        RechargeEndpoints.markPaid(order("u100", 3, now - 1));

        // The right button reads help on this page, and on the help page it reads my orders.
        assertEquals("充值帮助", navRight().getText().toString());
        navRight().performClick();
        await(() -> page(pay) instanceof HelpFragment);
        assertEquals("我的订单", navRight().getText().toString());
        navRight().performClick();
        ListView list = await(() -> page(pay) instanceof HistoryRecordFragment ? pay.findViewById(ResourceUtils.id("lv_order_list")) : null);
        await(list::getAdapter);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(open, ((RechargeOrder) list.getAdapter().getItem(0)).porder);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        // The row's third child holds the order's state text, which is the pending text for the
        // open order.
        assertEquals("确认中", ((TextView) row.getChildAt(2)).getText().toString());
    }

    @Test
    public void captchaSentToTheTypedPhoneThenCheckedBeforeTheSmsWait() throws Exception {
        // At 10 digits get-captcha is disabled and the 11th digit enables it; a 12th is refused
        // with a toast and the field stays at 11 digits.
        phone.setText("1380013800");
        assertFalse(getCaptcha.isEnabled());
        phone.append("0");
        assertTrue(getCaptcha.isEnabled());
        phone.append("9");
        assertEquals("13800138000", phone.getText().toString());
        assertEquals("手机号码只有11位", ShadowToast.getTextOfLatestToast());

        // Before any captcha is sent, pay is refused with a toast asking to get a captcha first.
        submit("1");
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        String porder = sendCaptcha();
        assertEquals("验证码已发送，请注意查收短信", ShadowToast.getTextOfLatestToast());
        assertEquals("13800138000", RechargeEndpoints.orders.get(porder).params.get("phone"));

        // A wrong code clears the captcha field and shows the error toast.
        submit("000");
        await(() -> captcha.getText().length() == 0);
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());

        // The right code sets captchaPassed and opens the SMS timer; after marking paid and
        // advancing 6 seconds, the result is 9000.
        submit(RechargeEndpoints.orders.get(porder).captcha);
        await(() -> page(pay) instanceof SmsTimerFragment);
        assertTrue(RechargeEndpoints.orders.get(porder).captchaPassed);
        RechargeEndpoints.markPaid(porder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        await(() -> !support.heard.isEmpty());
        assertEquals(Collections.singletonList("true 9000 支付成功"), support.heard);
    }

    @Test
    public void aCaptchaNotSentLeavesThePhoneAndGetCaptchaUsable() {
        phone.setText("13800138000");
        ((CaptchaView) page(pay)).onSendResult(false, "验证码发送失败");
        assertEquals("验证码发送失败", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.isEnabled());
        assertTrue(getCaptcha.isEnabled());
    }

    @Test
    public void withoutASimGetCaptchaLeavesNoDialogAndBackClosesThePage() {
        // With no SIM, get-captcha shows a toast and no dialog stays open, and back finishes the
        // activity.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        phone.setText("13800138000");
        getCaptcha.performClick();
        assertEquals("未检测到可用的手机卡，无法短信支付", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        pay.onBackPressed();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void networkErrorReenablesPayAndARefusalEndsThePay() throws Exception {
        String porder = sendCaptcha();
        String port = System.getProperty("http.proxyPort");
        // The proxy port is set to 1 only around the submit so that its request fails as a network
        // error; the old value is restored for later requests.
        System.setProperty("http.proxyPort", "1");
        submit("123456");
        System.setProperty("http.proxyPort", port);
        await(() -> "网络异常，请重新提交验证码".equals(ShadowToast.getTextOfLatestToast()));
        // After the network error, pay is enabled again so the code can be sent again.
        assertTrue(gotoPay.isEnabled());

        RechargeEndpoints.orders.remove(porder);
        gotoPay.performClick();
        await(() -> !support.heard.isEmpty());
        assertEquals(Collections.singletonList("false 6002 no such order"), support.heard);
    }
}
