/*
 * Stand-in for the Android Support Library's ViewPager, which SmartRefreshLayout 2.x (built against
 * that library, not served) only tests views for: no view is one.
 */
package android.support.v4.view;

/**
 * This is a plain class, unlike the Support Library's, which is a ViewGroup.
 */
public class ViewPager {
}
