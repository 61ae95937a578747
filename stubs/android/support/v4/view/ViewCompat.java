/*
 * Stand-in for the Android Support Library's ViewCompat, which SmartRefreshLayout 2.x (built against
 * that library, not served) calls: androidx's ViewCompat under the old name.
 */
package android.support.v4.view;

public class ViewCompat extends androidx.core.view.ViewCompat {
}
