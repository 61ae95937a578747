package cn.m4399.operate;

import android.content.pm.PackageManager;

/**
 * The player's pay records: whether a pay has finished since the SDK started, and the record of
 * the last paid or pending one, kept in the SDK's preferences.
 */
public class PayRecorder {
    private static boolean finished;
    private static String last;

    public static void record(boolean payFinished) {
        // Held in memory only, so a restart clears it.
        finished = payFinished;
    }

    public static void record(String record) {
        last = record;
    }

    public static void save() {
        // Only the last record is written; finished is not.
        Prefs.putString("m4399_rec_last_pay", last);
    }

    /** SMS channels are left out on a device that can't send SMS. */
    public static boolean isSmsBlocked() {
        // A device without the telephony feature has its SMS channels blocked.
        return !AppContext.get().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
