/*
 * Stand-in for the Android Support Library's NestedScrollingParentHelper, which SmartRefreshLayout 2.x
 * (built against that library, not served) uses: androidx's helper under the old name.
 */
package android.support.v4.view;

import android.view.ViewGroup;

public class NestedScrollingParentHelper extends androidx.core.view.NestedScrollingParentHelper {
    public NestedScrollingParentHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
