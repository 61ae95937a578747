package cn.m4399.operate.account.notice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.m4399.operate.ResourceUtils;

/**
 * Caps the scroll view's height at a dimension resource. Content shorter than the cap wraps;
 * longer content scrolls.
 */
public class MaxHeightScrollView extends ScrollView {
    private int maxHeight = getResources().getDimensionPixelOffset(ResourceUtils
            .dimenId("m4399_ope_announcement_dialog_scroll_height_big"));

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Caps the height at maxHeight, or at the parent's offered height when that is less (an
        // unspecified parent offers no limit). A cap of 0 or below leaves the parent's spec as it was.
        if (maxHeight > 0) {
            int offered = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? maxHeight : MeasureSpec.getSize(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(maxHeight, offered), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
