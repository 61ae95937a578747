/*
 * Tests TempUidManager against StandInServer's Umeng endpoints. It covers initialising with client
 * keys, fetching a temporary user once and later answering from the stored one, mapping failures
 * to callback codes, and a timeout that beats a late server answer. Callbacks are recorded as
 * strings in a thread-safe list and delivered through the main looper, which the tests idle by
 * hand.
 */
package com.umeng.umzid.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import standin.UmengEndpoints;

@RunWith(RobolectricTestRunner.class)
public class TempUidManagerTest {

    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final TempUidCallback callback = new TempUidCallback() {
        @Override
        public void onSuccess(TempUser user) {
            heard.add("success " + user);
        }

        @Override
        public void onFailed(int code, String message) {
            heard.add("failed " + code + " " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        UmengEndpoints.tempUidRequests.clear();
        // GameConfig fields are static and shared across tests, so the game key is set here and
        // tearDown clears it along with any client id a test set.
        GameConfig.gameKey = "game-1";
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        GameConfig.gameKey = null;
        GameConfig.clientId = null;
    }

    /** Waits until the server has had `requests` requests and the callback `count` calls. */
    private void await(int requests, int count) throws InterruptedException {
        // Polls for at most 500 rounds of 10 ms, idling the main looper each round so that posted
        // callbacks can run.
        for (int i = 0; i < 500 && (UmengEndpoints.tempUidRequests.size() < requests || heard.size() < count); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // A final pause and idle give any extra request or callback time to arrive, so the
        // exact-size assertions can catch it.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    private TempUidManager initialised() {
        TempUidManager manager = new TempUidManager(RuntimeEnvironment.getApplication());
        manager.initWithKeys("client-1", "secret");
        // Idling runs anything initWithKeys queued on the main looper before a test calls
        // getTempUid.
        ShadowLooper.idleMainLooper();
        return manager;
    }

    @Test
    public void requestsATempUserOnceThenAnswersFromTheStoredOne() throws Exception {
        TempUidManager manager = initialised();
        assertEquals(0, heard.size());
        manager.getTempUid(5000, callback);
        // The second call, made straight after the first, must not send a second server request.
        manager.getTempUid(5000, callback);
        await(1, 1);
        assertEquals(1, UmengEndpoints.tempUidRequests.size());
        String did = UmengEndpoints.tempUidRequests.get(0).get("did");
        assertNotNull(did);
        assertEquals("client-1", UmengEndpoints.tempUidRequests.get(0).get("clientId"));
        String first = heard.get(0);
        // suid varies, so the regex requires the username to be temp followed by the same digits
        // and replaces both with X before comparing.
        assertEquals(first.replaceAll("suid=(\\d+), username=temp\\1,", "X"), "success TempUser [X bindedName=]");

        // A new manager on the same application answers at once from the stored user, before any
        // server reply, and still sends one request of its own.
        TempUidManager again = new TempUidManager(RuntimeEnvironment.getApplication());
        again.initWithKeys("client-1", "secret");
        again.getTempUid(5000, callback);
        ShadowLooper.idleMainLooper();
        assertEquals(first, heard.get(1));
        await(2, 2);
        // The second request carries the same did as the first, so the device id stays the same
        // across managers.
        assertEquals(did, UmengEndpoints.tempUidRequests.get(1).get("did"));
        assertEquals(2, heard.size());
    }

    @Test
    public void failuresReachTheCallbackWithTheMappedCode() throws Exception {
        // A manager that was never initialised must fail with -1 on the first idle.
        new TempUidManager(RuntimeEnvironment.getApplication()).getTempUid(5000, callback);
        ShadowLooper.idleMainLooper();
        GameConfig.clientId = "client-1";
        // This manager, also never initialised but with clientId now in GameConfig, is expected to
        // fail with -4 instead of -1.
        new TempUidManager(RuntimeEnvironment.getApplication()).getTempUid(5000, callback);
        await(1, 2);
        assertEquals("[failed -1 should call init first, failed -4 gameKey, clientId and did are required]",
                heard.toString());
    }

    @Test
    public void theTimeoutFiresAndTheLateAnswerIsDropped() throws Exception {
        // A timeout of 0 fires on the next idle, before the server replies, and gives -3.
        initialised().getTempUid(0, callback);
        ShadowLooper.idleMainLooper();
        assertEquals("[failed -3 request timeout]", heard.toString());
        // The server's later reply must not add a success after the timeout, so the list stays at
        // one entry.
        await(1, 1);
        assertEquals(1, heard.size());
    }
}
