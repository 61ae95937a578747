/*
 * Stand-in for the Android Support Library's RecyclerView, which SmartRefreshLayout 2.x (built
 * against that library, not served) only tests views for before it flings them: no view is one
 * (the app's lists are androidx RecyclerViews).
 */
package android.support.v7.widget;

/**
 * This is a plain class, unlike the Support Library's, which is a ViewGroup.
 */
public class RecyclerView {
}
