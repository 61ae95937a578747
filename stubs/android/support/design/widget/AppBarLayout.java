/*
 * Stand-in for the Android Design Library's AppBarLayout, which SmartRefreshLayout 2.x (built against
 * that library, not served) only looks for inside a CoordinatorLayout: no view is one. Its listener
 * type is here because SmartRefreshLayout's code names it.
 */
package android.support.design.widget;

/**
 * This is a plain class, unlike the Support Library's, which is a LinearLayout.
 */
public class AppBarLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
