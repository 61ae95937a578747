/*
 * Covers three SDK services under Robolectric. NetErrorStore keeps one saved network error in the
 * database until it is polled. CollectionManager gathers base device info with the SmAntiFraud
 * client options and retries while offline. NetworkSwitcher reports once when a mobile network
 * becomes available. SmAntiFraud.c is static shared state, so tearDown clears the organization
 * that one test sets.
 */
package com.umeng.umzid.pro;

import static cn.m4399.operate.RechargeTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.ishumei.mirror.smantifraud.SmAntiFraud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SdkServicesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Without this, the offline test, which expects no organization field, could inherit the
        // value set by the collection test.
        SmAntiFraud.c.organization = null;
    }

    @Test
    public void netErrorStoreKeepsTheLastErrorUntilPolled() {
        // NetErrorStore is used only after the DatabaseManager singleton has been given the
        // context.
        DatabaseManager.getInstance().init(context);
        NetErrorStore store = new NetErrorStore();
        assertNull(store.pollNetError());
        store.saveNetError("first", "http://a", "wifi", "1.1.1.1");
        // A 12 000-character message, expected back cut to 10 000, and a URL holding a quote and
        // SQL comment text, which must come back unchanged.
        store.saveNetError(new String(new char[12000]).replace('\0', 'x'), "http://b/'; --", "4g", "8.8.8.8");
        // The poll below returns the second save's URL, net and DNS, so a save with a null message
        // is expected to leave the previous record in place.
        store.saveNetError(null, "http://c", "4g", "");
        NetErrorRecord record = store.pollNetError();
        assertEquals(10000, record.getEx().length());
        assertEquals("http://b/'; --", record.getUrl());
        assertEquals("4g", record.getNet());
        assertEquals("8.8.8.8", record.getDns());
        assertTrue(Long.parseLong(record.getTime()) > 0);
        // Polling removes the record, so a second poll finds nothing.
        assertNull(store.pollNetError());
    }

    /**
     * Starts a CollectionManager whose listener appends each event to a thread-safe list. The
     * one-element array hands the manager back to the caller, so a test can poll its retry count
     * while callbacks arrive.
     */
    private static List<String> collect(CollectionManager[] manager, Context context, int maxRetries) {
        List<String> heard = new CopyOnWriteArrayList<>();
        manager[0] = new CollectionManager(context, new CollectionConfig(maxRetries), new CollectionManager.Listener() {
            public void onStarted() {
                heard.add("started");
            }

            public void onCollected(BaseInfoRequest request) {
                heard.add(request.fields.toString());
            }
        });
        manager[0].start();
        return heard;
    }

    @Test
    public void collectionReportsTheBaseInfoWithTheClientOptions() throws Exception {
        SmAntiFraud.c.organization = "org";
        SmAntiFraud.c.appId = "app";
        SmAntiFraud.c.channel = "ch";
        List<String> heard = collect(new CollectionManager[1], context, 3);
        await(() -> heard.size() >= 2);
        assertEquals("started", heard.get(0));
        // The request fields print as a map: requestId must be exactly 32 word characters, retries
        // must read 0, and the three client options set above must follow.
        assertTrue(heard.get(1), heard.get(1).matches(
                "\\{requestId=\\w{32}, brand=.*, retries=0, organization=org, appId=app, channel=ch}"));
    }

    @Test
    public void offlineCollectionRetriesUpToTheLimitThenGoesAhead() throws Exception {
        // With no active network info, the manager sees the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CollectionManager[] manager = new CollectionManager[1];
        List<String> heard = collect(manager, context, 1);
        // Waits at most about one second, in 10 ms steps, for the first retry to be counted.
        for (int i = 0; i < 100 && manager[0].retryCount.get() == 0; i++) {
            Thread.sleep(10);
        }
        // With maxRetries 1, exactly one retry is counted, and nothing has been heard yet, not
        // even started.
        assertEquals(1, manager[0].retryCount.get());
        assertEquals(0, heard.size());
        await(() -> heard.size() >= 2);
        assertEquals("started", heard.get(0));
        // After the retry limit, collection goes ahead anyway. retries still reads 0 in the
        // fields, and no organization key appears because none was set in this test.
        assertTrue(heard.get(1), heard.get(1).contains("retries=0") && !heard.get(1).contains("organization"));
    }

    @Test
    public void networkSwitchTellsTheElapsedTimeOnceAndUnregisters() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkSwitcher switcher = new NetworkSwitcher(context);
        List<Object> heard = new ArrayList<>();
        switcher.switchToMobile((network, elapsed) -> {
            heard.add(network);
            heard.add(elapsed >= 200);
        });
        // Takes the callback the switcher registered with ConnectivityManager, so the test can
        // call it directly.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        // Moving startTime back by 200 makes the elapsed value passed to the listener at least 200
        // without waiting.
        switcher.startTime -= 200;
        Network network = ShadowNetwork.newInstance(7);
        callback.onAvailable(network);
        assertEquals(2, heard.size());
        assertEquals(network, heard.get(0));
        assertEquals(true, heard.get(1));
        assertTrue(switcher.available);
        // The callback is gone once the network is available, so later network changes are not
        // reported.
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }
}
