/*
 * Stand-in for the Android Support Library's NestedScrollingParent, which SmartRefreshLayout 2.x
 * (built against that library, not served) implements: androidx's interface under the old name.
 */
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
