/*
 * Listens for a view's layout changes and compares the new width and height with the old ones.
 * Only when either differs does it pass both to every listener, in the order they were given.
 */
package cn.m4399.operate;

import android.view.View;

/** Tells its listeners the size of the activity's window whenever it changes (a rotation, say). */
final class ScreenObserver implements View.OnLayoutChangeListener {

    interface ScreenSizeListener {
        void setScreenSize(int w, int h);
    }

    private final ScreenSizeListener[] listeners;

    ScreenObserver(ScreenSizeListener... listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int w = right - left;
        int h = bottom - top;
        // A move without a resize, such as left 0 to 10 with right 100 to 110, keeps the width at
        // 100 and tells no listener.
        if (w != oldRight - oldLeft || h != oldBottom - oldTop) {
            for (ScreenSizeListener listener : listeners) {
                listener.setScreenSize(w, h);
            }
        }
    }
}
