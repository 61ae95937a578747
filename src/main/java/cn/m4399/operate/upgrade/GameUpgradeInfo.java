package cn.m4399.operate.upgrade;

import cn.m4399.operate.UpgradeInfo;

import java.io.File;

/** The SDK's upgrade info: also where the package is served, and the file once it is downloaded. */
public class GameUpgradeInfo extends UpgradeInfo {
    /**
     * Set only by a check that got a "result" object; it stays null when the check had none.
     */
    String url;
    /**
     * Set only once a download has written the whole package; install refuses to run without it.
     */
    File file;

    /**
     * Each setter returns this so that check can chain them.
     */
    public GameUpgradeInfo code(int code) {
        this.code = code;
        return this;
    }

    public GameUpgradeInfo message(String message) {
        this.message = message;
        return this;
    }
}
