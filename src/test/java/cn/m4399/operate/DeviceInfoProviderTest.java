/*
 * Checks the device JSON that SdkContext builds on a Robolectric device with an active Wi-Fi
 * network. It covers screen size as width*height, model, Android release, platform, game key,
 * package name, network type and runtime, plus an empty UID and a non-empty UDID. It then creates
 * the marker folder in the files dir and initialises again. deviceFor must keep the UDID, take the
 * given uid and report GameBox. Finally, UID must follow sign-in and sign-out.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoProviderTest {

    @Test
    @SuppressWarnings("deprecation")
    public void deviceJsonCarriesTheRunningDevicesFields() throws Exception {
        Activity activity = TestSdk.init(false);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_WIFI network is what makes NETWORK_TYPE read WIFI below.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        JSONObject device = new JSONObject(SdkContext.getInstance().deviceId());

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Built from the display metrics; for example, a 320 by 470 screen gives "320*470".
        assertEquals(metrics.widthPixels + "*" + metrics.heightPixels, device.getString("SCREEN_RESOLUTION"));
        assertEquals(Build.MODEL, device.getString("DEVICE_MODEL"));
        assertEquals(Build.VERSION.RELEASE, device.getString("SYSTEM_VERSION"));
        assertEquals("Android", device.getString("PLATFORM_TYPE"));
        assertEquals("game-key", device.getString("GAME_KEY"));
        assertEquals(activity.getPackageName(), device.getString("BID"));
        assertEquals("WIFI", device.getString("NETWORK_TYPE"));
        assertEquals("Origin", device.getString("RUNTIME"));
        // No one is signed in yet, so UID is expected to be empty.
        assertEquals("", device.getString("UID"));
        // The key must be absent altogether, not merely empty.
        assertFalse(device.has("DEVICE_IDENTIFIER_SM"));
        String udid = device.getString("UDID");
        assertFalse(udid.isEmpty());

        // the udid is kept, the uid follows the account signing in, the runtime the game box's marker
        assertTrue(new File(activity.getFilesDir(), "com.m4399.gamecenter").mkdirs());
        // Initialising again lets the new folder be seen, and the UDID captured above must survive
        // this second init.
        TestSdk.init(false);
        // deviceFor takes the uid it is given instead of the signed-in one.
        JSONObject forUid = new JSONObject(SdkContext.getInstance().deviceFor("42"));
        assertEquals(udid, forUid.getString("UDID"));
        assertEquals("42", forUid.getString("UID"));
        assertEquals("GameBox", forUid.getString("RUNTIME"));

        UserState player = new UserState();
        player.uid = "1001";
        SdkContext.getInstance().signIn(player);
        assertEquals("1001", new JSONObject(SdkContext.getInstance().deviceId()).getString("UID"));
        SdkContext.getInstance().signOut();
        assertEquals("", new JSONObject(SdkContext.getInstance().deviceId()).getString("UID"));
    }
}
