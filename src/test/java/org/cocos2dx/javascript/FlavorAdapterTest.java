/*
 * Checks how FlavorAdapter.createFlavorAdapterByFlavorName picks a class. The probe subclass
 * below, with empty hooks, gives a known match without any SDK. The asserts expect an adapter only
 * for a name whose first letter alone, once capitalised, meets the class name, and null for
 * anything else.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

public class FlavorAdapterTest {

    @Test
    public void flavourNameIsMappedByCapitalisingOnlyItsFirstLetter() {
        assertTrue(FlavorAdapter.createFlavorAdapterByFlavorName("testProbe") instanceof FlavorAdapterTestProbe);
        // Lower-case "testprobe" would give "Testprobe", so the rest of the name must already
        // match the class's case.
        assertNull(FlavorAdapter.createFlavorAdapterByFlavorName("testprobe"));
        assertNull(FlavorAdapter.createFlavorAdapterByFlavorName("nosuch"));
        // Empty and null names are expected to return null rather than throw.
        assertNull(FlavorAdapter.createFlavorAdapterByFlavorName(""));
        assertNull(FlavorAdapter.createFlavorAdapterByFlavorName(null));
    }
}

/** A flavour that only the test knows, so the name mapping is seen apart from any SDK. */
class FlavorAdapterTestProbe extends FlavorAdapter {
    /**
     * Each override does nothing; only the class the factory picks matters here.
     */
    @Override public void initSdk(Activity activity) { }
    @Override public void onCreate(Activity activity) { }
    @Override public void shareWXUrl(Activity a, String url, String text, String title, int pos) { }
    @Override public void shareQQUrl(Activity a, String url, String text, String title, int pos) { }
    @Override public void login(Activity activity, String src) { }
    @Override public boolean isLogin() { return false; }
    @Override public void logout() { }
    @Override public void pay(Activity a, String productId, String amount, String title, String description) { }
    @Override public void onClickShareWX(Activity a, String path, String title, String content, int scene) { }
    @Override public void onDestroy() { }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    @Override public void onClickQQShare(Activity a, String path, String title, int scene) { }
}
