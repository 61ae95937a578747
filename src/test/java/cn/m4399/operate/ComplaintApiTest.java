/*
 * Robolectric tests of ComplaintApi.requestComplaintInfo against the server that StandInServer
 * starts. Before each test the SDK is initialised with the key "game-key", the server is started
 * and its complaint table is emptied. After each test the server is stopped and the session signed
 * out. complaintInfo runs one request and blocks until its callback has delivered a result. The
 * tests check that a signed-in session's complaints come back as a count and a list, and that both
 * an unmatched session and an unreachable server yield ActionResult.ERROR's code.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.ComplaintAndStatisticEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ComplaintApiTest {

    @Before
    public void setUp() throws Exception {
        FloatingViewTest.initSdk(Robolectric.buildActivity(Activity.class).setup().get());
        StandInServer.start();
        // Cleared so that complaints stored by an earlier test cannot answer this one.
        ComplaintAndStatisticEndpoints.complaints.clear();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        // Signing out keeps one test's session from reaching the next.
        SdkContext.getInstance().signOut();
    }

    /** Routing still points at the stand-in's port, where nothing answers any more. */
    static void serverGone() throws Exception {
        // The port is read before stop and set again after it, so requests still go to that port
        // while nothing listens there.
        String port = System.getProperty("http.proxyPort");
        StandInServer.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    static ActionResult<JsonResponse> complaintInfo() throws InterruptedException {
        final List<ActionResult<JsonResponse>> results = new ArrayList<>();
        new ComplaintApi().requestComplaintInfo(results::add);
        // Waits until the callback has added a result; only the first result is returned.
        TestSdk.await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void complaintInfoOfTheSignedInSessionComesFromTheServer() throws Exception {
        UserState user = new UserState();
        user.state = "1001|token";
        SdkContext.getInstance().signIn(user);
        // The key joins the init's game key with the signed-in state, which is how this session's
        // request finds the entry.
        ComplaintAndStatisticEndpoints.complaints.put("game-key|1001|token",
                JSONArray.parseArray("[{\"title\": \"cheating\"}]"));

        ActionResult<JsonResponse> result = complaintInfo();

        assertTrue(result.isSuccess());
        assertEquals(200, result.getCode());
        JSONObject info = result.getData().json().getJSONObject("result");
        assertEquals(1, info.getInt("count"));
        assertEquals("cheating", info.getJSONArray("list").getJSONObject(0).getString("title"));
    }

    @Test
    public void refusedOrUnansweredRequestGivesError() throws Exception {
        UserState user = new UserState();
        user.state = "1001|expired";
        SdkContext.getInstance().signIn(user);
        // Nothing in the table matches this state; the expected outcome is ActionResult.ERROR's
        // code with null data.
        ActionResult<JsonResponse> refused = complaintInfo();
        assertFalse(refused.isSuccess());
        assertEquals(ActionResult.ERROR.getCode(), refused.getCode());
        assertNull(refused.getData());

        serverGone();
        assertEquals(ActionResult.ERROR.getCode(), complaintInfo().getCode());
    }
}
