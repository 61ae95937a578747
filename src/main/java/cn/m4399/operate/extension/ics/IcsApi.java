package cn.m4399.operate.extension.ics;

import android.app.Activity;

import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.ComplaintApi;
import cn.m4399.operate.JsonResponse;

import org.json.JSONObject;

/**
 * The game's pages on the SDK server (the complaint page, ...): their title and address by type,
 * from ComplaintApi.requestGameUrl. Success needs code 200 and the answer's "result".
 */
public class IcsApi {

    public static class Entry {
        public String title;
        public String url;
    }

    public static void query(Activity activity, String type, final ActionCallback<Entry> callback) {
        new ComplaintApi().requestGameUrl(type, new ActionCallback<JsonResponse>() {
            @Override
            public void onResult(ActionResult<JsonResponse> result) {
                // getData() is read only after success and code 200. A success with no "result"
                // object still counts as failure.
                JSONObject page = result.isSuccess() && result.getCode() == 200 ? result.getData().json().optJSONObject("result") : null;
                Entry entry = null;
                if (page != null) {
                    entry = new Entry();
                    entry.title = page.optString("title");
                    entry.url = page.optString("url");
                }
                // Success follows the entry, not the request. Code and message pass through. A
                // missing title or url reads as "" from optString.
                callback.onResult(new ActionResult<Entry>(result.getCode(), entry != null, result.getMessage(), entry));
            }
        });
    }
}
