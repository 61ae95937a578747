/*
 * Fetches complaint information and game page URLs from the operate server for the current user
 * state. Both requests go through the shared HttpClient and report a JsonResponse to the caller's
 * callback. The complaint request turns every outcome other than success with code 200 into a bare
 * error result, while the game URL request passes its result through unchanged.
 */
package cn.m4399.operate;

import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class ComplaintApi {
    public static final String GAME_URL_API = "https://api.operate.example/openapiv2/game-geturl.html";
    public static final String COMPLAINT_LIST_TYPE = "complaintList";
    private static final String COMPLAINT_INFO_URL =
            "https://api.operate.example/openapiv2/complaint-newinformation.html?gamekey=%s&state=%s";

    private SdkContext sdkContext() {
        return SdkContext.getInstance();
    }

    public void requestComplaintInfo(final ActionCallback<JsonResponse> callback) {
        // Every pipe character in the formatted URL, including any inside the game key or state,
        // is percent-encoded as %7C; no other character is escaped here.
        HttpClient.get()
                .url(String.format(COMPLAINT_INFO_URL,
                        OperateCenter.getInstance().getConfig().getGameKey(),
                        sdkContext().getUserState().state).replace("|", "%7C"))
                .execute(JsonResponse.class, new ActionCallback<JsonResponse>() {
                    @Override
                    public void onResult(ActionResult<JsonResponse> result) {
                        // Only a successful call with code 200 reaches the caller as is; any other
                        // outcome is replaced by a new ERROR result, so its original code and
                        // message are not passed on.
                        if (result.isSuccess() && result.getCode() == 200) {
                            callback.onResult(result);
                        } else {
                            callback.onResult(new ActionResult<JsonResponse>(ActionResult.ERROR));
                        }
                    }
                });
    }

    /**
     * Posts the user state, the requested type and the device as form parameters; the caller
     * receives the raw result, success or not.
     */
    public void requestGameUrl(String type, final ActionCallback<JsonResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("state", sdkContext().getUserState().state);
        params.put("type", type);
        params.put("device", sdkContext().getDevice());
        HttpClient.post().url(GAME_URL_API).params(params).execute(JsonResponse.class, new ActionCallback<JsonResponse>() {
            @Override
            public void onResult(ActionResult<JsonResponse> result) {
                callback.onResult(result);
            }
        });
    }
}
