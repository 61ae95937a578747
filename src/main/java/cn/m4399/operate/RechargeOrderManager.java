/*
 * Keeps recharge orders in a local database behind one shared instance, and runs every database
 * call under the single static LOCK so calls from different threads never overlap.
 * recoverAbnormalOrders reads the pending orders and starts a background thread. That thread runs
 * one HTTP inquiry per order on a fixed thread pool and waits on a latch until every inquiry has
 * ended. Results reach the listener through a handler on the main looper: one message for each
 * order the server confirms, then a final done message that carries the number of orders inquired.
 */
package cn.m4399.operate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import cn.m4399.operate.OrderRecoveryListener.DefaultOrderRecoveryListener;
import cn.m4399.operate.recharge.model.OrderQuery;
import cn.m4399.operate.recharge.model.RechargeOrder;
import cn.m4399.operate.support.network.HttpClient;

public class RechargeOrderManager {
    protected static final String TAG = "OrderDBTransactor";
    private static final String DB_NAME = "gameSDK.db";
    private static final int MSG_RECOVERY_DONE = 2;
    private static final int MSG_ORDER_RECOVERED = 1;
    /**
     * Created lazily inside getInstance while LOCK is held, so concurrent first calls still
     * produce a single instance.
     */
    private static RechargeOrderManager instance;

    // Thread pool size for order inquiries.
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Example: with 4 available processors each recovery run gets a pool of 4 * 2 + 1 = 9 threads.
     */
    private static final int POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final Object LOCK = new Object();
    /**
     * Starts as a default listener so the handler has a non-null target even before any recovery
     * call sets one.
     */
    private OrderRecoveryListener callback = new DefaultOrderRecoveryListener();
    /**
     * The callback reads the callback field when each message is delivered, so messages still
     * queued from an earlier run go to whichever listener was set most recently; returning false
     * lets the handler's own handleMessage run too.
     */
    Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_ORDER_RECOVERED) {
                callback.onOrderRecovered((RechargeOrder) msg.obj);

            } else if (msg.what == MSG_RECOVERY_DONE) {
                callback.onRecoveryDone(msg.arg1);
            }
            return false;
        }
    });
    private final OrderDatabase database;

    private RechargeOrderManager() {
        database = new OrderDatabase(DB_NAME);
    }

    public static RechargeOrderManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new RechargeOrderManager();
            }
            return instance;
        }
    }

    /**
     * Find the out abnormal orders from database and try to recover them.
     */
    public void recoverAbnormalOrders(OrderRecoveryListener listener) {
        // Replaces the listener for this run and for any messages still queued; the next line
        // calls it at once, so it must not be null.
        callback = listener;
        // Notify the listener that recovery starts.
        callback.onRecoveryProgress();

        // The lock is held only while querying and starting the worker thread; the inquiry tasks
        // take the lock again separately when they update an order's state.
        synchronized (LOCK) {
            // Prepare to recover orders asynchronously on work thread, query and
            // do recovery operation. Finally, notify result in message.
            final RechargeOrder[] orders = database.queryPendingOrders();
            // With no pending orders, completion is still reported (with count 0) so the listener
            // always receives onRecoveryDone.
            if (orders == null || orders.length == 0) {
                handler.obtainMessage(MSG_RECOVERY_DONE, 0, 0).sendToTarget();
                return;
            }
            final int count = orders.length;
            Logger.error("Found abnormal order: %d", orders.length);

            new Thread() {
                @Override
                public void run() {
                    // Wait for all inquiry tasks to finish.
                    CountDownLatch latch = new CountDownLatch(count);
                    // Each recovery run builds its own pool, and shutdown below lets the queued
                    // tasks finish while refusing any new ones.
                    ExecutorService executorService = Executors.newFixedThreadPool(POOL_SIZE);
                    for (int i = 0; i < count; i++) {
                        executorService.execute(new OrderInquiryTask(orders[i], latch));
                    }
                    executorService.shutdown();
                    try {
                        // If the wait is interrupted, the finally block still reports completion,
                        // possibly before every inquiry has ended.
                        latch.await();

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // arg1 is the number of orders inquired, not the number recovered; for
                        // example, 3 pending orders with 1 confirmed report 3.
                        handler.obtainMessage(MSG_RECOVERY_DONE, count, 0).sendToTarget();
                    }
                }
            }.start();
        }
    }

    public void insertOrder(RechargeOrder order) {
        synchronized (LOCK) {
            database.insertOrder(order);
        }
    }

    public void deleteOrder(String orderId) {
        synchronized (LOCK) {
            database.deleteOrder(orderId);
        }
    }

    public void updateOrderState(String orderId, int state) {
        synchronized (LOCK) {
            database.updateOrderState(orderId, state);
        }
    }

    public RechargeOrder[] queryOrders(OrderQuery query) {
        synchronized (LOCK) {
            return database.queryOrdersByState(query);
        }
    }

    public void updateOrder(RechargeOrder order) {
        synchronized (LOCK) {
            database.updateOrder(order);
        }
    }

    public RechargeOrder[] getAbnormalOrders() {
        synchronized (LOCK) {
            return database.queryPendingOrders();
        }
    }

    public RechargeOrder[] getAllOrders() {
        synchronized (LOCK) {
            return database.queryAllOrders();
        }
    }

    private class OrderInquiryTask implements Runnable {
        private RechargeOrder order;
        private CountDownLatch latch;

        public OrderInquiryTask(RechargeOrder order, CountDownLatch latch) {
            this.order = order;
            this.latch = latch;
        }

        @Override
        public void run() {
            // The order id is appended to the query string without encoding.
            String url = "https://pay.sdk.example/sdk_pay_notify.php?ac=display&porder=" + order.getOrderId();
            try {
            ActionResult<JsonResponse> result = HttpClient.create().url(url).execute(JsonResponse.class);

            // When the request fails or the body has no JSON, the local record is left as it is.
            if (result.isSuccess()) {
                JSONObject json = result.getData().json();
                if (json != null) {
                    Logger.error("InquiryOrder: [%s, %s]", url, json.toString());
                    // The state becomes 1 only when stat is "success" and order_stat is "1"; any
                    // other reply leaves the order untouched.
                    if ("success".equals(json.optString("stat"))
                            && "1".equals(json.optString("order_stat"))) {
                        updateOrderState(order.getOrderId(), 1);
                        // Notify result on main thread.
                        handler.obtainMessage(MSG_ORDER_RECOVERED, order).sendToTarget();
                    }
                }
            }
            } finally {
                // Every task reaches this line, even when the inquiry throws.
                latch.countDown();
            }
        }
    }
}
