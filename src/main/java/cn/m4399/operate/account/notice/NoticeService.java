package cn.m4399.operate.account.notice;

import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.JsonResponse;
import cn.m4399.operate.Logger;
import cn.m4399.operate.ParamMap;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.network.HttpClient;

import org.json.JSONObject;

/**
 * The server's notices: the one to show the signed-in player now, and the notices the player
 * chose not to see again (the server leaves those out from then on).
 */
public class NoticeService {
    private static final String noticeUrl = "https://m.api.example/openapiv2/notice.html";
    private static final String dontShowUrl = "https://m.api.example/openapiv2/notice-ignore.html";

    /**
     * Missing fields read as "".
     */
    public static class NoticeData {
        public final String id;
        public final String title;
        public final String content;

        NoticeData(JSONObject json) {
            id = json.optString("id");
            title = json.optString("title");
            content = json.optString("content");
        }
    }

    /**
     * A fresh map per call, so an "id" added for one request never reaches another. Every request
     * carries the device and the session's state.
     */
    private static ParamMap<String, String> params() {
        return new ParamMap<String, String>()
                .with("device", SdkContext.getInstance().deviceId())
                .with("state", SdkContext.getInstance().userState().state);
    }

    /** Succeeds with the notice when the server answers code 200; else fails with its code (10605: none to show). */
    static void fetch(final ActionCallback<NoticeData> callback) {
        HttpClient.create().url(noticeUrl).params(params()).request(JsonResponse.class, new ActionCallback<JsonResponse>() {
            @Override
            public void onResult(ActionResult<JsonResponse> result) {
                // Both the transport's success and code 200 are needed. Any other code fails with
                // the server's code and message.
                boolean found = result.isSuccess() && result.getCode() == 200;
                // The data is null whenever the fetch fails.
                callback.onResult(new ActionResult<NoticeData>(result.getCode(), found, result.getMessage(),
                        found ? new NoticeData(result.getData().json()) : null));
            }
        });
    }

    /**
     * Fire and forget: the answer is only logged and nothing is retried.
     */
    static void dontShowAgain(final String id) {
        HttpClient.create().url(dontShowUrl).params(params().with("id", id)).request(JsonResponse.class,
                new ActionCallback<JsonResponse>() {
                    @Override
                    public void onResult(ActionResult<JsonResponse> result) {
                        Logger.debug("Notice %s not to show again: %s", id, result);
                    }
                });
    }
}
