package cn.m4399.operate;

import android.view.View;

/**
 * Holds the views of one list row. createView inflates the row, lets the holder find its views and
 * tags the row with the holder, so a recycled row gives its holder back.
 */
public abstract class ViewHolder<M> {

    public View createView(int layoutRes) {
        View view = AppContext.inflate(layoutRes);
        // findViews runs once per inflated row; keep the views in fields for bind.
        findViews(view);
        view.setTag(this);
        return view;
    }

    protected abstract void findViews(View view);

    /**
     * Called for each shown position, on fresh and recycled rows alike.
     */
    protected abstract void bind(int position, M item);
}
