package cn.m4399.operate;

import android.app.Activity;

import cn.m4399.operate.account.notice.NoticeManager;
import cn.m4399.operate.support.network.HttpClient;

import org.json.JSONObject;

/**
 * Starts the SDK for a game. It keeps the game's init listener, which the SDK tells of the end of
 * init and of each logout or account switch.
 */
public class SdkInitializer {
    private static final String GAME_INFO_URL = "https://m.api.example/openapiv2/game-getinfo.html";
    static boolean inited;
    static OperateCenter.OnInitGloabListener listener;

    /**
     * OperateEntry.init has checked the activity, the game key and the listener. The next sign-in
     * asks for the notice again. The server gives the game's record by its key (GameInfo stays
     * empty when it refuses the key); then the listener hears onInitFinished with the current sign-in.
     */
    public void init(Activity activity, OperateCenterConfig config, final OperateCenter.OnInitGloabListener listener) {
        // Each init replaces the static listener, and later logout and switch notices go to it.
        SdkInitializer.listener = listener;
        final SdkContext context = SdkContext.getInstance();
        context.init(activity, config);
        // Marked as inited before the server answers, so a failed game-info call still leaves the
        // SDK inited.
        inited = true;
        NoticeManager.getInstance().setNoticeEnabled(true);
        HttpClient.create().url(GAME_INFO_URL).params(new ParamMap<String, String>()
                .with("gamekey", config.getGameKey())
                .with("device", context.getDevice())).request(JsonResponse.class, new ActionCallback<JsonResponse>() {
            @Override
            public void onResult(ActionResult<JsonResponse> result) {
                // A failed call, or an answer without a "result" object, leaves GameInfo as it
                // was, yet the listener is still told.
                JSONObject game = result.isSuccess() ? result.getData().json().optJSONObject("result") : null;
                if (game != null) {
                    GameInfo info = context.getGameInfo();
                    info.gameId = game.optInt("game_id");
                    info.unionId = game.optString("union_id");
                    info.hasForum = game.optBoolean("has_forum");
                    info.forumId = game.optString("forum_id");
                }
                // Uses the listener passed to this init, so a second init before this answer does
                // not redirect this onInitFinished.
                listener.onInitFinished(context.isLogined(), context.userState().toUser());
            }
        });
    }
}
