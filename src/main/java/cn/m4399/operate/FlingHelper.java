package cn.m4399.operate;

import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * Moves the floating ball frame by frame: a fling that carries it on after a release, or a glide to
 * a point (the edge it snaps to). The listener hears when a motion ends, or at once from settle()
 * when none runs.
 */
final class FlingHelper implements Runnable {

    interface Listener {
        void onFlingFinished();
    }

    private final FloatingView view;
    private final Listener listener;
    private final OverScroller scroller;
    private final int minVelocity;

    FlingHelper(FloatingView view, Listener listener) {
        this.view = view;
        this.listener = listener;
        scroller = new OverScroller(view.getContext());
        minVelocity = ViewConfiguration.get(view.getContext()).getScaledMinimumFlingVelocity();
        // The ball moves through the helper that its touch handler made.
        view.flinger = this;
    }

    /** Carries the ball on at this speed (px/s), within the screen; too slow a release does nothing. */
    void fling(int velocityX, int velocityY) {
        // The release speed is the vector length: 300 and 400 px/s make 500 px/s, checked against
        // the system's minimum fling speed.
        if (Math.hypot(velocityX, velocityY) >= minVelocity) {
            // The bounds keep the whole ball on screen: x runs from 0 to the width minus the
            // ball's size.
            scroller.fling(view.getPosX(), view.getPosY(), velocityX, velocityY, 0,
                    view.getParentWidth() - view.getSize(), 0, view.getParentHeight() - view.getSize());
            start();
        }
    }

    void glideTo(int x, int y) {
        scroller.startScroll(view.getPosX(), view.getPosY(), x - view.getPosX(), y - view.getPosY());
        start();
    }

    private void start() {
        view.setAnimating(true);
        // Drops a pending frame, so two frame loops never run at once.
        view.removeCallbacks(this);
        view.postOnAnimation(this);
    }

    @Override
    public void run() {
        // Each frame moves by the gap to the scroller's position, so the window lands exactly
        // where the scroller is.
        if (scroller.computeScrollOffset()) {
            view.moveBy(scroller.getCurrX() - view.getPosX(), scroller.getCurrY() - view.getPosY());
            view.postOnAnimation(this);
        } else {
            // Animating goes false before the listener hears, so the tip is already placed at the
            // resting spot.
            view.setAnimating(false);
            listener.onFlingFinished();
        }
    }

    /** Ends the gesture: when no motion runs, the listener hears at once. */
    void settle() {
        if (scroller.isFinished()) {
            listener.onFlingFinished();
        }
    }

    void stopFling() {
        // Once forced to finish, settle() reports at once.
        scroller.forceFinished(true);
        view.removeCallbacks(this);
    }

    /** Stops for good: the ball is going away. */
    void release() {
        stopFling();
        view.setAnimating(false);
    }
}
