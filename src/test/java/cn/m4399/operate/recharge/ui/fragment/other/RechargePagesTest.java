/*
 * Tests the help and order-history pages by adding them straight to the chooser activity that
 * support.chooser() opens. The help page lists six items, dials the hotline and copies the QQ
 * number with a toast. The history page first recovers orders from the server, then lists only the
 * open ones, or shows the no-record view when none are open.
 */
package cn.m4399.operate.recharge.ui.fragment.other;

import static cn.m4399.operate.RechargeTestSupport.await;
import static cn.m4399.operate.RechargeTestSupport.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.RechargeOrderManager;
import cn.m4399.operate.RechargeTestSupport;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.deprecated.CommonActivity;
import cn.m4399.operate.recharge.model.RechargeOrder;
import cn.m4399.operate.recharge.ui.widget.OrderRecordRow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.RechargeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class RechargePagesTest {
    private final RechargeTestSupport support = new RechargeTestSupport();
    private CommonActivity host;

    @Before
    public void setUp() throws Exception {
        support.start();
        host = support.chooser();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void helpDialsTheHotlineCopiesTheQqAndListsSixItems() throws Exception {
        host.add(new HelpFragment(), 0);
        ListView list = await(() -> host.findViewById(ResourceUtils.id("lv")));
        assertEquals(6, list.getAdapter().getCount());
        // The sixth and last item's title is checked to confirm the list order.
        TextView last = list.getAdapter().getView(5, null, list).findViewById(ResourceUtils.id("title"));
        assertEquals("游币充值", last.getText().toString());

        host.findViewById(ResourceUtils.id("client_phone")).performClick();
        Intent dial = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's data includes the extension after the comma, so the call reaches that
        // line directly.
        assertEquals("tel:4008000000,3", dial.getData().toString());

        host.findViewById(ResourceUtils.id("rec_customer_qq")).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The click puts the QQ number on the clipboard as the first item of the primary clip.
        assertEquals("800000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("客服QQ已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyRecoversThenListsTheOrdersStillOpenOrSaysThereAreNone() throws Exception {
        long now = System.currentTimeMillis();
        String open = order("u100", 3, now);
        // Of two orders for the same user, the older is marked paid, so only the open one should
        // be listed.
        RechargeEndpoints.markPaid(order("u100", 3, now - 1));
        host.add(new HistoryRecordFragment(), 0);
        // Polls until the list view exists and has an adapter, which it only gets after recovery.
        ListView list = await(() -> {
            ListView view = host.findViewById(ResourceUtils.id("lv_order_list"));
            return view != null && view.getAdapter() != null ? view : null;
        });
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(open, ((RechargeOrder) list.getAdapter().getItem(0)).porder);
        assertTrue(list.getAdapter().getView(0, null, list) instanceof OrderRecordRow);

        // With the open order set to state 1, none are open, so a new history page shows
        // tv_no_record.
        RechargeOrderManager.getInstance().updateOrderState(open, 1);
        host.add(new HistoryRecordFragment(), 0);
        // Waits for a third fragment to be attached whose view shows the no-record view as
        // VISIBLE.
        await(() -> host.getSupportFragmentManager().getFragments().size() == 3
                && host.getSupportFragmentManager().getFragments().get(2).getView() != null
                && host.getSupportFragmentManager().getFragments().get(2).getView()
                .findViewById(ResourceUtils.id("tv_no_record")).getVisibility() == View.VISIBLE);
    }
}
