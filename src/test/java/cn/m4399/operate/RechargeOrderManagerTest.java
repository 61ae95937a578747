package cn.m4399.operate;

import static cn.m4399.operate.RechargeTestSupport.await;
import static cn.m4399.operate.RechargeTestSupport.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.m4399.operate.recharge.model.OrderQuery;
import cn.m4399.operate.recharge.model.PayInfo;
import cn.m4399.operate.recharge.model.RechargeOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.RechargeEndpoints;

@RunWith(RobolectricTestRunner.class)
public class RechargeOrderManagerTest {
    private final RechargeTestSupport support = new RechargeTestSupport();
    private RechargeOrderManager manager;

    @Before
    public void setUp() throws Exception {
        support.start();
        manager = RechargeOrderManager.getInstance();
        // Sets the pending payment for the signed-in account: amount "20", mark "mark-1" and item
        // "gems".
        PayInfo.getInstance().reset(SdkContext.getInstance().getAccount(), "20", "mark-1", "gems");
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void recoveryMarksPaidPendingOrdersAndCountsEveryInquiry() throws Exception {
        // The orders are a millisecond apart, so each gets its own order id and time.
        long now = System.currentTimeMillis();
        String paid = order("u100", 3, now);
        String unpaid = order("u100", 2, now - 1);
        // A state-1 order of the same player with no further role: it ends up among the two paid
        // orders only if the manager already counts it as paid.
        order("u100", 1, now - 2);
        // An order of another player, u200; five orders are kept in all, but four are expected in
        // the full list below.
        order("u200", 3, now - 3);
        RechargeEndpoints.markPaid(paid);
        // Kept locally but removed from the server map, so an inquiry about it finds no server
        // order.
        RechargeEndpoints.orders.remove(order("u100", 3, now - 4));
        final List<String> heard = new ArrayList<>();

        manager.recoverAbnormalOrders(new OrderRecoveryListener() {
            @Override public void onRecoveryProgress() { heard.add("start"); }
            @Override public void onOrderRecovered(RechargeOrder order) { heard.add("paid " + order.porder); }
            @Override public void onRecoveryDone(int count) { heard.add("done " + count); }
        });

        // "done 3" means three inquiries were counted, although only the marked order is reported
        // as recovered.
        await(() -> heard.contains("done 3"));
        assertEquals("start", heard.get(0));
        assertTrue(heard.contains("paid " + paid));
        assertEquals(2, manager.queryOrders(OrderQuery.PAID).length);
        assertEquals(unpaid, manager.queryOrders(OrderQuery.FAILED)[0].porder);
        assertEquals(2, manager.getAbnormalOrders().length);
        assertEquals(4, manager.getAllOrders().length);
    }

    @Test
    public void queryOrderKeepsTheOrderAndMarksItPaidOnceTheServerSaysSo() throws Exception {
        // An anonymous subclass is needed to create the flow here; it has no context and the
        // amount 68.
        RechargeFlow flow = new RechargeFlow(null, 68) {};
        flow.mOrderId = order("u100", 3, System.currentTimeMillis());
        RechargeEndpoints.markPaid(flow.mOrderId);

        // The server already says paid, so the query should turn the kept order to paid, not drop
        // it.
        flow.queryOrder();

        await(() -> manager.queryOrders(OrderQuery.PAID).length == 1);
        assertEquals(flow.mOrderId, manager.getAllOrders()[0].porder);
    }

    @Test
    public void expiredOrdersGoWhenTheDatabaseOpensAndAnOrderIsKeptOnce() {
        long now = System.currentTimeMillis();
        OrderDatabase database = new OrderDatabase("expiry.db");
        // Two rows share the order id "fresh"; the one with money "20" goes in first.
        database.insertOrder(new RechargeOrder("u100", "p", "g", "u", "s", "68", "m", "20", "gems", String.valueOf(now), "fresh", 3));
        database.insertOrder(new RechargeOrder("u100", "p", "g", "u", "s", "68", "m", "99", "gems", String.valueOf(now), "fresh", 3));
        // Eight days old, dated before the fresh rows, with its own order id.
        database.insertOrder(new RechargeOrder("u100", "p", "g", "u", "s", "68", "m", "20", "gems",
                String.valueOf(now - 8L * 24 * 3600 * 1000), "old", 3));

        // A second instance over the same file shows what opening the database does: the old row
        // is gone and the duplicate id holds the first row, "20", not "99".
        RechargeOrder[] orders = new OrderDatabase("expiry.db").queryAllOrders();

        assertEquals(1, orders.length);
        assertEquals("20", orders[0].pmoney);
    }
}
