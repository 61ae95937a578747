package cn.m4399.operate;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens pages of the game box app: through its router action (a page, or the game's forum), or
 * the forum details action of older boxes.
 */
public class GameBoxRouter {

    /**
     * type and forumId go as int extras and from is passed on as given.
     */
    public static void openForum(Activity activity, int type, int forumId, String from) {
        activity.startActivity(intent("com.m4399.gamecenter.action.ROUTER").putExtra("forum_type", type)
                .putExtra("forum_id", forumId).putExtra("from", from));
    }

    /**
     * The forum id here is the game's own and goes as a String extra, not the int that openForum
     * takes.
     */
    public static void openForumDetails(Activity activity) {
        activity.startActivity(intent("com.m4399.gamecenter.action.FORUMS_DETAILS")
                .putExtra("forum_id", SdkContext.getInstance().getGameInfo().forumId));
    }

    public static void open(Activity activity, int page) {
        activity.startActivity(intent("com.m4399.gamecenter.action.ROUTER").putExtra("page", page));
    }

    /**
     * Every intent is bound to the game box package, so no other app answers these actions.
     */
    private static Intent intent(String action) {
        return new Intent(action).setPackage(AppUtils.GAME_BOX_PACKAGE);
    }
}
