/*
 * Stand-in for the Android Support Library's FragmentActivity, which SmartRefreshLayout 2.x's
 * ClassicsHeader (built against that library, not served) only tests its context for: no activity
 * is one (the app's activities are plain or androidx ones).
 */
package android.support.v4.app;

/**
 * This is a plain class, unlike the Support Library's, which is an Activity.
 */
public class FragmentActivity {
}
