/*
 * Exercises OperateCenter.init, isLogin and logout, using a listener that records each callback as
 * text in heard. Before each test the init flag is cleared, any user is signed out and the test
 * server is started. This means a valid init has to reach the server and report back later, so
 * tests wait with TestSdk.await until heard fills. Invalid init calls are checked to change
 * nothing and notify no one.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OperateCenterTest {
    private final List<String> heard = new ArrayList<>();
    /**
     * Records every callback as a short string, so a whole sequence of callbacks can be compared
     * as one list.
     */
    private final OperateCenter.OnInitGloabListener listener = new OperateCenter.OnInitGloabListener() {
        @Override public void onInitFinished(boolean logined, User user) { heard.add("init " + logined); }
        @Override public void onUserAccountLogout(boolean logined) { heard.add("logout " + logined); }
        @Override public void onSwitchUserAccountFinished(boolean logouted, User user) { heard.add("switch"); }
    };

    @Before
    public void startFresh() throws Exception {
        // The flag is static and outlives a single test, so it is reset here; otherwise an earlier
        // init would make invalid calls look successful.
        SdkInitializer.inited = false;
        SdkContext.getInstance().signOut();
        TestSdk.startServer();
    }

    @After
    public void stopServer() {
        TestSdk.stopServer();
    }

    /**
     * Sets only the game key, so each test controls exactly the one field that init validates.
     */
    static OperateCenterConfig config(String gameKey) {
        OperateCenterConfig config = new OperateCenterConfig();
        config.gameKey = gameKey;
        return config;
    }

    @Test
    public void initWithLiveActivityGameKeyAndListenerInitialisesAndTellsTheListener() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        OperateCenter.getInstance().init(activity, config("game-key"), listener);
        // onInitFinished arrives after the server answers, not inside init, which is why the test
        // waits.
        TestSdk.await(() -> !heard.isEmpty());

        assertTrue(SdkInitializer.inited);
        assertSame(activity, SdkContext.getInstance().getActivity());
        assertEquals("game-key", OperateCenter.getInstance().getConfig().getGameKey());
        // false because no user is signed in after a fresh init.
        assertEquals(Arrays.asList("init false"), heard);
    }

    @Test
    public void deadActivityEmptyKeyOrNoListenerLeaveTheSdkUninitialised() {
        Activity finished = Robolectric.buildActivity(Activity.class).setup().get();
        // finish and destroy are two different ways for an activity to be dead; both must be
        // refused.
        finished.finish();
        Activity destroyed = Robolectric.buildActivity(Activity.class).setup().destroy().get();
        Activity live = Robolectric.buildActivity(Activity.class).setup().get();
        OperateCenter initializer = OperateCenter.getInstance();

        // Each of these six calls lacks exactly one requirement: a live activity, a non-empty key,
        // a config, or a listener.
        initializer.init(finished, config("game-key"), listener);
        initializer.init(destroyed, config("game-key"), listener);
        initializer.init(null, config("game-key"), listener);
        initializer.init(live, config(""), listener);
        initializer.init(live, null, listener);
        initializer.init(live, config("game-key"), null);

        // None of the calls sets the flag or reaches the listener, so nothing is queued to arrive
        // later either.
        assertFalse(SdkInitializer.inited);
        assertTrue(heard.isEmpty());
    }

    @Test
    public void logoutOfASignedInUserClearsItAndTellsTheInitListener() throws Exception {
        OperateCenter center = OperateCenter.getInstance();
        center.init(Robolectric.buildActivity(Activity.class).setup().get(), config("game-key"), listener);
        TestSdk.await(() -> !heard.isEmpty());
        assertFalse(center.isLogin());
        // Logging out with no user signed in sends no callback; the final list shows only one
        // logout.
        center.logout();

        // Putting a session state on the user is enough for isLogin to report a signed-in user.
        SdkContext.getInstance().userState().state = "session-state";
        assertTrue(center.isLogin());
        center.logout();

        assertFalse(center.isLogin());
        assertEquals(Arrays.asList("init false", "logout false"), heard);
    }
}
