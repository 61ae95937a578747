/*
 * Checks platform helpers and app reporting under Robolectric. The factory must return a
 * FroyoPlatformHelper bound to the given listener. InstallTimeComparator must order installed
 * packages and must survive a package with no data. ReportSender must write its report into shared
 * preferences only once its delay has passed on the main looper.
 */
package com.umeng.umzid.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlatformAppsReportTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void factoryPicksTheHelperOfTheRunningLevel() {
        PlatformHelperListener listener = new PlatformHelperListener() { };
        PlatformHelper helper = PlatformHelperFactory.createPlatformHelper(context, listener);
        // At the runner's default SDK level, the factory is expected to choose the
        // FroyoPlatformHelper subclass.
        assertTrue(helper instanceof FroyoPlatformHelper);
        assertSame(listener, helper.listener);
    }

    /**
     * Builds a bare PackageInfo with only a package name, a first install time and application
     * flags set.
     */
    private static PackageInfo app(String name, int flags, long installed) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.firstInstallTime = installed;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.flags = flags;
        return info;
    }

    @Test
    public void userAppsComeFirstNewestFirst() {
        List<PackageInfo> apps = new ArrayList<>(Arrays.asList(app("system", ApplicationInfo.FLAG_SYSTEM, 900),
                app("old", 0, 100), app("updated", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, 50), app("new", 0, 500)));
        // Expected order is [new, old, system, updated]: the two user apps with flags 0 come
        // first, newest first (500 before 100), then the system app at 900, then the updated
        // system app at 50.
        apps.sort(new InstallTimeComparator(new InstalledAppsLoader(context)));
        List<String> names = new ArrayList<>();
        for (PackageInfo info : apps) {
            names.add(info.packageName);
        }
        assertEquals("[new, old, system, updated]", names.toString());
    }

    @Test
    public void aBrokenPairCountsAsEqualAndIsLogged() {
        // broken has no name and no applicationInfo, and the comparator has a null loader, so the
        // comparison fails inside. It must return 0 and log the NullPointerException under
        // ErrorLogger.TAG.
        PackageInfo broken = new PackageInfo();
        assertEquals(0, new InstallTimeComparator(null).compare(broken, app("a", 0, 1)));
        assertEquals(NullPointerException.class, ShadowLog.getLogsForTag(ErrorLogger.TAG).get(0).throwable.getClass());
    }

    @Test
    public void delayedReportRecordsItsKeyAndPersistsTheReport() {
        ReportSender sender = new ReportSender(context, "launch");
        sender.reportLater("open", 500);
        // Idling for 499 ms leaves the 500 ms delay one millisecond short, so nothing is stored
        // yet; the next millisecond makes the report run.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertEquals(null, context.getSharedPreferences("umzid_reports", 0).getString("launch", null));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        // The 500 in the expected JSON equals the delay passed to reportLater for the event open.
        assertEquals("{\"open\":500}", context.getSharedPreferences("umzid_reports", 0).getString("launch", null));
    }
}
