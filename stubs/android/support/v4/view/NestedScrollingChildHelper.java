/*
 * Stand-in for the Android Support Library's NestedScrollingChildHelper, which SmartRefreshLayout 2.x
 * (built against that library, not served) uses: androidx's helper under the old name.
 */
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
