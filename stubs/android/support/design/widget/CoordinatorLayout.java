/*
 * Stand-in for the Android Design Library's CoordinatorLayout, which SmartRefreshLayout 2.x (built
 * against that library, not served) only tests its parent for: no view is one.
 */
package android.support.design.widget;

/**
 * This is a plain class, unlike the Support Library's, which is a ViewGroup.
 */
public class CoordinatorLayout {
}
