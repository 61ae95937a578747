/*
 * Stand-in for the Android Support Library's ScrollingView, which SmartRefreshLayout 2.x (built
 * against that library, not served) tests views for: androidx's interface under the old name.
 */
package android.support.v4.view;

public interface ScrollingView extends androidx.core.view.ScrollingView {
}
