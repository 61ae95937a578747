package cn.m4399.operate;

import android.content.pm.ActivityInfo;

/**
 * The game's settings for the SDK: its game key, debug mode, the orientation of the login
 * screens, the one-key login client id, and the features it turns on or off.
 */
public class OperateCenterConfig {
    public String gameKey;
    public boolean debugEnabled;
    /**
     * UNSPECIFIED leaves the login screens' orientation to the system.
     */
    public int loginOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public String clientId;
    /**
     * These flags start false until the game sets them.
     */
    public boolean suidEnabled;
    public boolean screenshotEnabled;
    public boolean upgradeDisabled;

    public String getGameKey() {
        return gameKey;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public int getLoginOrientation() {
        return loginOrientation;
    }
}
