package cn.m4399.operate.support.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.JsonResponse;
import cn.m4399.operate.TestSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private StandInServer server;
    /**
     * Filled by the echo route in arrival order; the route for a missing page records nothing.
     */
    private final List<StandInServer.Request> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSdk.init(false);
        // The tests' https urls on m.api.example are answered by this server, as the recorded host
        // shows.
        server = StandInServer.start();
        // answers with what it was sent, under the code and message it was asked for
        server.route("/openapiv2/core-echo.html", request -> {
            received.add(request);
            // For code=607 and message=expired the answer is {"code":607,"message":"expired"}; a
            // body parameter is sent back unchanged instead.
            return request.param("body") != null ? request.param("body")
                    : "{\"code\":" + request.param("code") + ",\"message\":\"" + request.param("message") + "\"}";
        });
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void httpsRequestReachesTheStandInAndAnswersOnTheMainLooper() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("code", "607");
        params.put("message", "expired");
        // A null value is expected to be left out of the request altogether.
        params.put("captcha_id", null);
        final List<ActionResult<JsonResponse>> results = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        HttpClient.create().url("https://m.api.example/openapiv2/core-echo.html").params(params)
                .request(JsonResponse.class, new ActionCallback<JsonResponse>() {
                    @Override
                    public void onResult(ActionResult<JsonResponse> result) {
                        threads.add(Thread.currentThread());
                        results.add(result);
                    }
                });
        TestSdk.await(() -> !results.isEmpty());

        ActionResult<JsonResponse> result = results.get(0);
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        // Success here does not depend on the code: 607 from the body is reported as the result's
        // code.
        assertTrue(result.isSuccess());
        assertEquals(607, result.getCode());
        assertEquals("expired", result.getMessage());
        assertEquals("expired", result.getData().json().getString("message"));
        StandInServer.Request request = received.get(0);
        // This request, which had params, arrives as POST; the query-string request below arrives
        // as GET.
        assertEquals("POST", request.method);
        assertEquals("m.api.example", request.host);
        assertFalse(request.params.containsKey("captcha_id"));
    }

    @Test
    public void failedAnswersCarryTheHttpStatus() {
        ActionResult<JsonResponse> missing =
                HttpClient.get().url("https://m.api.example/openapiv2/no-such.html").execute(JsonResponse.class);
        // No route matches, so the failure carries HTTP status 404 and no data.
        assertFalse(missing.isSuccess());
        assertEquals(404, missing.getCode());
        assertNull(missing.getData());

        ActionResult<JsonResponse> notJson = HttpClient.create()
                .url("https://m.api.example/openapiv2/core-echo.html?body=busy").execute(JsonResponse.class);
        assertFalse(notJson.isSuccess());
        assertEquals(200, notJson.getCode());
        // received holds only this request, because the 404 above was not recorded.
        assertEquals("GET", received.get(0).method);

        ActionResult<JsonResponse> noCode = HttpClient.get()
                .url("https://m.api.example/openapiv2/core-echo.html?body=%7B%7D").execute(JsonResponse.class);
        assertTrue(noCode.isSuccess());
        assertEquals(200, noCode.getCode());
    }
}
