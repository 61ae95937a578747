/*
 * Runs recharge flows from OperateCenter.recharge through the channel chooser to payment or
 * cancellation. RechargeTestSupport supplies the game activity, a listener that writes results
 * into heard, page helpers and await, and it starts and stops the server around each test. The
 * main test checks channel statuses, opens a channel's pay page, marks the order paid on the
 * server and fires the notify page, then checks the success result and the order state. The other
 * tests cover a signed-out player and leaving the chooser, with and without the SMS channel.
 */
package cn.m4399.operate;

import static cn.m4399.operate.RechargeTestSupport.await;
import static cn.m4399.operate.RechargeTestSupport.fragment;
import static cn.m4399.operate.RechargeTestSupport.nextPage;
import static cn.m4399.operate.RechargeTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.coupon.pay.PaySuccessFragment;
import cn.m4399.operate.deprecated.CommonActivity;
import cn.m4399.operate.recharge.control.payimpl.webpay.NormalPayWebDialog;
import cn.m4399.operate.recharge.model.PayChannelIcon;
import cn.m4399.operate.recharge.model.RechargeOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import standin.RechargeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class RechargeCenterTest {
    private final RechargeTestSupport support = new RechargeTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void rechargeChoosesAChannelAndPaysOnItsWebPage() throws Exception {
        // The balance is stored per user, here u100, and is shown on the first channel row.
        RechargeEndpoints.balances.put("u100", "25.00");
        OperateCenter.getInstance().recharge(support.game, 30, "mark-1", "60 gems", support.listener);

        CommonActivity chooser = nextPage(support.game);
        final ListView list = chooser.findViewById(ResourceUtils.id("channel_lv"));
        // The channel list is filled after the server answers, so the test waits for its adapter.
        await(() -> list.getAdapter());
        // the fixed-amount card and phone-bill channels take 30 exactly (2); union pay is shut (-2); SMS is hidden (no telephony)
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            PayChannelIcon row = (PayChannelIcon) list.getAdapter().getItem(i);
            rows.append(row.name).append(row.getStatus()).append(' ');
        }
        // Each row's status follows its name, separated by a space, so the whole chooser is
        // compared in one string.
        assertEquals("游币0 支付宝0 网银0 充值卡2 微信0 联通话费2 银联-2 ", rows.toString());
        TextView balance = list.getAdapter().getView(0, null, list).findViewById(ResourceUtils.id("item_remaind_money"));
        // The stored balance of 25.00 is shown without decimals.
        assertTrue(balance.getText().toString().contains("25游币"));

        // Choosing the second row closes the chooser and opens the pay page in a new activity.
        list.performItemClick(null, 1, 0);
        assertTrue(chooser.isFinishing());
        CommonActivity pay = nextPage(chooser);
        NormalPayWebDialog web = (NormalPayWebDialog) await(() -> fragment(pay, "PayWebDialog"));
        RechargeOrder order = RechargeOrderManager.getInstance().getAllOrders()[0];
        // The order records channel type 68 and state 3 until payment is confirmed.
        assertEquals("68", order.ctype);
        assertEquals(3, order.getState().getValue());
        assertEquals("30", RechargeEndpoints.orders.get(order.porder).params.get("pay_money"));
        // The subject reaches the server with its space removed: "60 gems" becomes "60gems".
        assertEquals("60gems", RechargeEndpoints.orders.get(order.porder).params.get("subject"));

        RechargeEndpoints.markPaid(order.porder);
        WebView view = web.getView().findViewById(ResourceUtils.id("pay_webview"));
        // Starting a page load of the notify URL for this order makes the dialog query the order.
        // Because the server has already marked it paid, the result is success.
        shadowOf(view).getWebViewClient().onPageStarted(view,
                "https://pay.sdk.example/sdk_pay_notify.php?ac=display&porder=" + order.porder, null);

        await(() -> !support.heard.isEmpty());
        assertEquals(Collections.singletonList("true 9000 支付成功"), support.heard);
        assertTrue(page(pay) instanceof PaySuccessFragment);
        assertEquals("mark-1", ((TextView) pay.findViewById(ResourceUtils.id("result_desc"))).getText().toString());
        // After the success the stored order moves from state 3 to 1.
        assertEquals(1, RechargeOrderManager.getInstance().getAllOrders()[0].getState().getValue());
    }

    @Test
    public void signedOutPlayerIsToldToSignInAgain() {
        SdkContext.getInstance().signOut();
        OperateCenter.getInstance().recharge(support.game, 30, "mark-1", "gems", support.listener);

        // The result is delivered synchronously with code 606, and no chooser is opened.
        assertEquals(Collections.singletonList("false 606 登录信息已过期，请重新登录后再尝试"), support.heard);
        assertNull(shadowOf(support.game).getNextStartedActivity());
    }

    @Test
    public void backWithoutAChoiceCancelsOrOffersTheSmsChannel() throws Exception {
        OperateCenter.getInstance().recharge(support.game, 20, "mark-1", "gems", support.listener);
        CommonActivity chooser = nextPage(support.game);
        await(() -> ((ListView) chooser.findViewById(ResourceUtils.id("channel_lv"))).getAdapter());
        // Without the SMS channel, leaving the chooser finishes it quietly: nothing is launched
        // and no result is reported.
        chooser.onBackPressed();
        assertTrue(chooser.isFinishing());
        assertNull(shadowOf(chooser).getNextStartedActivity());

        // a phone with a SIM sees the SMS channel, and leaving is met with it
        Application app = RuntimeEnvironment.getApplication();
        // The telephony feature, a ready SIM and an operator code are all set, so the SMS channel
        // is shown.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46001");
        OperateCenter.getInstance().recharge(support.game, 20, "mark-1", "gems", support.listener);
        CommonActivity second = nextPage(support.game);
        final ListView list = second.findViewById(ResourceUtils.id("channel_lv"));
        await(() -> list.getAdapter());
        // The SMS row is the fourth in the list.
        assertEquals("短信支付", ((PayChannelIcon) list.getAdapter().getItem(3)).name);
        second.onBackPressed();
        // Leaving now shows an offer; its negative button opens the SMS payment instead of
        // cancelling.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        CommonActivity pay = nextPage(second);
        // The pay page is opened on channel 70, and the listener still has not heard any result.
        assertEquals(70, pay.getIntent().getIntExtra(CommonActivity.KEY_CHANNEL, -1));
        assertTrue(support.heard.isEmpty());
    }
}
