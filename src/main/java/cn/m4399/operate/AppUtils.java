/*
 * Small helpers shared across the SDK: whether an activity can still be used, whether an app or
 * one of its activities is there, the game's package name, and MD5 request signatures.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Intent;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppUtils {
    static final String GAME_BOX_PACKAGE = "com.m4399.gamecenter";

    /** Not null, not finishing and not destroyed. */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Whether an activity of the package answers the action. */
    public static boolean hasIntentHandler(String action, String packageName) {
        Intent intent = new Intent(action).setPackage(packageName);
        // An empty match list means no activity of that package handles the action.
        return !AppContext.get().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean hasGameBox() {
        return ApplicationInfoProvider.isInstalled(GAME_BOX_PACKAGE);
    }

    public static String packageName() {
        return AppContext.get().getPackageName();
    }

    /** Request signature: the MD5 hex of the values joined in order. */
    public static String sign(String... values) {
        // Values are joined with no separator, so ("ab", "c") and ("a", "bc") give the same
        // signature.
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            joined.append(value);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, digest) reads the 16 bytes as a positive number, and %032x pads
            // leading zeros so the hex is always 32 characters long.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
