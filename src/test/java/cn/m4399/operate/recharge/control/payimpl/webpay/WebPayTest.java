package cn.m4399.operate.recharge.control.payimpl.webpay;

import static cn.m4399.operate.RechargeTestSupport.await;
import static cn.m4399.operate.RechargeTestSupport.fragment;
import static cn.m4399.operate.RechargeTestSupport.page;
import static cn.m4399.operate.RechargeTestSupport.pageStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.PayChannelRegistry;
import cn.m4399.operate.RechargeOrderManager;
import cn.m4399.operate.RechargeTestSupport;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.deprecated.CommonActivity;
import cn.m4399.operate.recharge.model.RechargeOrder;
import cn.m4399.operate.recharge.ui.fragment.other.PayResultFragment;
import cn.m4399.operate.recharge.ui.fragment.other.SmsTimerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.RechargeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
    /**
     * Prefix of the result page. Tests append an order number and sometimes "&msg=", and starting
     * to load it ends the pay.
     */
    private static final String DISPLAY = "https://pay.sdk.example/sdk_pay_notify.php?ac=display&porder=";
    private final RechargeTestSupport support = new RechargeTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Waits until the fragment with this tag exists, then returns the WebView inside its view.
     */
    private WebView webPage(CommonActivity pay, String tag) throws Exception {
        NormalPayWebDialog web = (NormalPayWebDialog) await(() -> fragment(pay, tag));
        return web.getView().findViewById(ResourceUtils.id("pay_webview"));
    }

    /**
     * Returns the first order's number; tests that pay once treat it as the order just made.
     */
    private static String lastOrder() {
        return RechargeOrderManager.getInstance().getAllOrders()[0].porder;
    }

    /**
     * Waits for the first result and asserts it is the only one, so a second report also fails the
     * test.
     */
    private void assertHeard(String result) throws Exception {
        await(() -> !support.heard.isEmpty());
        assertEquals(Collections.singletonList(result), support.heard);
    }

    @Test
    public void urlPayResultPageWithAMessageFailsWithTheServersMessage() throws Exception {
        CommonActivity pay = support.payThrough(30, 2);
        WebView view = webPage(pay, "PayWebDialog");

        // A msg on the display page fails with 7001 and the msg text, shows the result page and
        // leaves the order with state value 2.
        pageStarted(view, DISPLAY + lastOrder() + "&msg=declined");

        assertHeard("false 7001 declined");
        assertTrue(page(pay) instanceof PayResultFragment);
        assertEquals(2, RechargeOrderManager.getInstance().getAllOrders()[0].getState().getValue());
    }

    @Test
    public void unpaidOrderAndLoadErrorFail() throws Exception {
        WebView view = webPage(support.payThrough(30, 1), "PayWebDialog");
        // Without a msg, the unpaid order fails with code 0 and an empty message.
        pageStarted(view, DISPLAY + lastOrder());
        assertHeard("false 0 ");

        // Clears the first result so the second pay's assertion sees only its own result.
        support.heard.clear();
        view = webPage(support.payThrough(30, 1), "PayWebDialog");
        // A load error on the pay page fails with 7001 and the page-load failure message.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "host lookup", "https://pay.sdk.example/pay_page.php");
        assertHeard("false 7001 支付页面加载失败");
    }

    @Test
    public void backConfirmedLeavesThePageAsPending() throws Exception {
        CommonActivity pay = support.payThrough(30, 1);
        NormalPayWebDialog web = (NormalPayWebDialog) await(() -> fragment(pay, "PayWebDialog"));

        // Back raises a confirm dialog; its positive button reports pending 9002 and sets the
        // order state to 3.
        web.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.id("m4399_id_tv_positive")).performClick();

        assertHeard("true 9002 已离开支付页面，支付结果确认中");
        assertEquals(3, RechargeOrderManager.getInstance().getAllOrders()[0].getState().getValue());
    }

    /** Pays 30 through the channel at rank, which the server has shut, and gives the pay page. */
    private CommonActivity payThroughShutChannel(String channel, int rank) throws Exception {
        OperateCenter.getInstance().recharge(support.game, 30, "mark-1", "gems", support.listener);
        CommonActivity chooser = RechargeTestSupport.nextPage(support.game);
        RechargeEndpoints.channels.getJSONObject(channel).put("shutdown", "closed now");
        PayChannelRegistry.setSelectedRank(rank);
        chooser.finish();
        return RechargeTestSupport.nextPage(chooser);
    }

    @Test
    public void orderTheServerRejectsGivesItsResult() throws Exception {
        // A refused order reports 4002, stores no order and shows the result page.
        CommonActivity pay = payThroughShutChannel("68", 1);

        assertHeard("false 4002 订单被拒绝");
        assertEquals(0, RechargeOrderManager.getInstance().getAllOrders().length);
        assertTrue(page(pay) instanceof PayResultFragment);
    }

    @Test
    public void refusedCardOrderIsReportedWithoutTheCardsNumberAndPassword() throws Exception {
        payThroughShutChannel("71", 4);

        assertHeard("false 4002 订单被拒绝");
        // Takes the first log line that starts with "event pay.order"; get() throws if there is
        // none.
        String event = ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("event pay.order")).findFirst().get().msg;
        assertTrue(event, event.contains("pay_type=71"));
        // The event must name the channel but must not carry the card fields "kastr" or "kapwd".
        assertFalse(event, event.contains("kastr") || event.contains("kapwd"));
    }

    @Test
    public void certificateErrorOnThePayPageNeverLoadsIt() throws Exception {
        WebView view = webPage(support.payThrough(30, 1), "PayWebDialog");
        List<String> handled = new ArrayList<>();
        // The handler records which method the client calls; the SslError argument is null.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
            @Override public void proceed() { handled.add("proceed"); }
            @Override public void cancel() { handled.add("cancel"); }
        }, null);

        // Pressing the positive button on the alert the client raised still ends in cancel alone,
        // never proceed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("cancel"), handled);
    }

    @Test
    public void cardStillProcessingIsPendingWithTheCardsTip() throws Exception {
        WebView view = webPage(support.payThrough(30, 4), "PayWebDialog");
        // A "card-" msg on a card channel reports pending 9001 with the card tip instead of
        // failing.
        pageStarted(view, DISPLAY + lastOrder() + "&msg=card-99");
        assertHeard("true 9001 充值卡正在处理中，请稍后查询结果");
    }

    @Test
    public void smsWebPayWaitsForTheOrderToBePaid() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM and an operator are needed for the SMS channel at rank 3 to proceed.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46001");
        CommonActivity pay = support.payThrough(20, 3);
        WebView view = webPage(pay, "PayWebDialog");

        // The "sent" msg moves the page to SmsTimerFragment. Marking the order paid and then
        // advancing 6 seconds lets the timer find it paid and report 9000.
        pageStarted(view, DISPLAY + lastOrder() + "&msg=sent");
        SmsTimerFragment timer = (SmsTimerFragment) await(() -> page(pay));
        RechargeEndpoints.markPaid(lastOrder());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertHeard("true 9000 支付成功");
        // Passes if the timer fragment is being removed or is no longer the current page.
        assertTrue(timer.isRemoving() || page(pay) != timer);
    }

    @Test
    public void wechatPayNeedsWechat() throws Exception {
        CommonActivity pay = support.payThrough(30, 5);
        // With no app installed to handle the pay, rank 5 shows a toast, opens no web dialog and
        // sends no order to the server.
        assertEquals("请先安装微信，或升级到支持支付的版本", ShadowToast.getTextOfLatestToast());
        assertNull(fragment(pay, "GlassPayWebDialog"));
        assertEquals(0, RechargeEndpoints.orders.size());
    }

    @Test
    public void wechatH5PayHandsOverToWechatThenEndsAsTheOrderSays() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.tencent.mm";
        handler.activityInfo.name = "WXPay";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent().setData(Uri.parse("weixin://")), handler);
        CommonActivity pay = support.payThrough(30, 5);
        WebView view = webPage(pay, "GlassPayWebDialog");
        RechargeOrder order = RechargeOrderManager.getInstance().getAllOrders()[0];
        assertEquals("72", order.ctype);

        // An https URL stays in the WebView (false), while the scheme URL is taken over and
        // started as an ACTION_VIEW intent with the same data.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://pay.sdk.example/h5"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1"));
        Intent started = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", started.getDataString());

        // Back on the display page the order switches to the SMS timer, which ends with 9000 once
        // the order is marked paid.
        pageStarted(view, DISPLAY + order.porder);
        await(() -> page(pay) instanceof SmsTimerFragment);
        RechargeEndpoints.markPaid(order.porder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertHeard("true 9000 支付成功");
    }
}
