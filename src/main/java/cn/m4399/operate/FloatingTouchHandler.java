package cn.m4399.operate;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Handles taps, drags, long-presses and edge snapping for the floating view. A long-press puts it
 * in a sticky mode that consumes every touch.
 */
class FloatingTouchHandler implements FlingHelper.Listener {
    /**
     * This is static, so it holds the slop of the last view that was built; all instances share
     * it.
     */
    private static int touchSlop;
    private final FlingHelper flingScroller;
    private final FloatingView view;

    private final GestureDetector gestureDetector;
    private boolean consumed;
    private boolean flingPending;

    // State of a long-press event.
    private boolean longPressed;
    /**
     * The view is tucked after 60000 ms, that is 60 s, with no touch while not
     * long-pressed.
     */
    private static final int LONG_PRESS_DELAY_MS = 60000;

    int rollAngle;
    // 1: left, 2: right, 3: top, 4: bottom.
    int edgeState = 1;
    float pastEdge;

    int downRawX;
    int downRawY;
    private int lastRawX;
    private int lastRawY;

    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            view.setTucked(true);
            view.moveBy(0, 0);
        }
    };

    FloatingTouchHandler(final FloatingView view) {
        this.view = view;
        flingScroller = new FlingHelper(view, this);

        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Tapping re-arms the idle timer unless the view is long-pressed.
                if (!longPressed) {
                    scheduleLongPress();
                }
                // When the view is tucked near an edge, a plain tap is swallowed and not passed to
                // onTapped.
                if (longPressed || !isNearEdge()) {
                    view.onTapped(longPressed);
                }
                consumed = true;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Each long-press toggles the long-pressed state.
                longPressed = !longPressed;
                view.setLongPressed(longPressed);
                scheduleLongPress();
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    private boolean isNearEdge() {
        int x = view.getPosX();
        int y = view.getPosY();

        // Uses a quarter of the size. With size 100 the margin is 25, so x must be below -25 or
        // above width - 75.
        int iconSize = view.getSize() / 4;
        return x < -iconSize || x > view.getParentWidth() - iconSize * 3 || y < -iconSize ||
                y > view.getParentHeight() - iconSize * 3;
    }

    private boolean isFarOutside() {
        int x = view.getPosX();
        int y = view.getPosY();

        // Cut half of icon.
        int iconSize = view.getSize() / 2;
        // Uses half of the size. With size 100, drags stop once x falls below -50 or goes past
        // width + 50.
        return x < -iconSize || x > view.getParentWidth() + iconSize ||
                y < -iconSize || y > view.getParentHeight() + iconSize;
    }

    @Override
    public void onFlingFinished() {
        if (flingPending) {
            view.snapToEdge();
            flingPending = false;
        }
    }

    /**
     * Works out which edge the view is against and how far it sticks past it. pastEdge is a
     * fraction of the radius (half the size); the method returns without changes when the view is
     * not at an edge.
     */
    void trackEdge(int x, int y) {
        int size = view.getSize();
        float radius = size >> 1;

        pastEdge = rollAngle = 0;
        // Left or right, up or bottom.
        if (y > 0) {
            if (y >= view.getParentHeight() - size) {
                edgeState = 4;
                // Example: height 1000, size 100, y 930 gives (930 - 900) / 50, which is 0.6.
                pastEdge = (y - view.getParentHeight() + size) / radius;
            } else if (x <= 0 && y < view.getParentHeight() * 5 / 6) {
                edgeState = 1;
                pastEdge = Math.abs((rollAngle = (int) ((-x) * 90f / radius)) / 90f);
            } else if (x >= view.getParentWidth() - size) {
                edgeState = 2;
                rollAngle = (int) ((x - view.getParentWidth() + size) * -90f / radius);
                pastEdge = (x - view.getParentWidth() + size) / radius;
            } else {
                return;
            }
        } else {
            edgeState = 3;
            // y <= 0 here, so the angle is 0 or negative and pastEdge is its magnitude over
            // 180.
            pastEdge = Math.abs((rollAngle = (int) (y * 180f / radius)) / 180f);
        }
    }

    boolean onTouchEvent(MotionEvent event) {
        // While long-pressed, a down event keeps pending timers and any fling running.
        if (!longPressed && event.getAction() == MotionEvent.ACTION_DOWN) {
            // Cancel the pending long-press event when touching down.
            view.removeCallbacks(longPressRunnable);

            // Stop a fling in progress, because a new touch is coming.
            flingScroller.stopFling();
            view.setAnimating(false);

            // Remember the down position to calculate the move offset.
            downRawX = lastRawX = (int) event.getRawX();
            downRawY = lastRawY = (int) event.getRawY();

            consumed = false;
        }

        gestureDetector.onTouchEvent(event);

        // Flag to tag the event has been consumed.
        consumed = consumed || longPressed;
        if (consumed) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();

            // Calculate the move offset.
            int moveX = rawX - lastRawX;
            int moveY = rawY - lastRawY;

            // We need to record the last position before moving every time, too.
            lastRawX = rawX;
            lastRawY = rawY;

            // This is measured from the down point, so after the slop is crossed, every move
            // counts, even small ones.
            boolean pastSlop = Math.max(Math.abs(rawX - downRawX), Math.abs(rawY - downRawY)) > touchSlop;
            // Move the view within screen.
            if (pastSlop && !isFarOutside()) {
                view.moveBy(moveX, moveY);

                view.setPosition(view.getPosX(), view.getPosY());
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The snap to an edge happens in onFlingFinished only after this settle runs.
            flingPending = true;
            view.settle();

            scheduleLongPress();
        }

        return true;
    }

    void scheduleLongPress() {
        flingScroller.settle();
        // Reset long-press delay.
        if (!longPressed) {
            view.postDelayed(longPressRunnable, LONG_PRESS_DELAY_MS);
        }
    }

    void cancelAll() {
        flingScroller.release();
        view.removeCallbacks(longPressRunnable);
    }
}
