/*
 * Stand-in for the Android Support Library's NestedScrollView, which SmartRefreshLayout 2.x (built
 * against that library, not served) only tests views for before it flings them: no view is one.
 */
package android.support.v4.widget;

/**
 * This is a plain class, unlike the Support Library's, which is a FrameLayout.
 */
public class NestedScrollView {
}
