/*
 * Robolectric tests of Util's static helpers: copying text to the clipboard once the game's
 * AppActivity exists, and the platform number, model and version it reports.
 */
package com.caltetra.util;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void copyStringPutsTheTextOnTheClipboardThroughTheGamesActivity() {
        // The activity is created before copyString, and the clipboard is read back through it.
        AppActivity app = Robolectric.buildActivity(AppActivity.class).create().get();
        Util.copyString("invite code 42");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void platformModelAndVersionDescribeTheDevice() {
        // Under Robolectric the platform number is 3.
        assertEquals(3, Util.getPlatform());
        assertEquals(Build.MODEL, Util.getSystemModel());
        assertEquals(Build.VERSION.RELEASE, Util.getSystemVersion());
    }
}
