package cn.m4399.operate;

import android.content.Context;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.m4399.operate.ScreenObserver.ScreenSizeListener;
import cn.m4399.operate.TipModel.TipInfo;
import cn.m4399.operate.TipModel.TipStyle;

/**
 * Content and anchor style are both needed to display tip window. Meanwhile,
 * deal with buffer.
 */
class FloatTipView extends BaseFloatView implements ScreenSizeListener {
    private static final int EDGE_MARGIN = 5;

    // Anchor positions returned by findEdge().
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_RIGHT = 2;
    private static final int EDGE_TOP = 3;
    private static final int EDGE_BOTTOM = 4;

    private final WindowManager.LayoutParams params;
    private final WindowManager wm;
    private final List<PendingTip> pending = new ArrayList<PendingTip>();
    private final AutoHideTimer hideTimer = new AutoHideTimer();

    private int screenWidth;
    private int screenHeight;
    private int lastX;
    private int lastY;
    private int lastSize;
    private boolean attached;

    FloatTipView(Context context) {
        super(context, createTheme(context).getLayout());
        this.params = LayoutParamsFactory.create(context);
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // noinspection deprecation
        screenWidth = wm.getDefaultDisplay().getWidth();
        //noinspection deprecation
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    /**
     * Finds the screen edge the anchor is close to, checking top, bottom and
     * right in that order; left otherwise.
     */
    private int findEdge(int x, int y, int margin) {
        // The order matters: a corner anchor near the top counts as top even if it is also near
        // the right edge. Left is the fallback, so an anchor in the middle of the screen is
        // treated as being on the left.
        return y <= margin ? EDGE_TOP : y >= screenHeight - margin ? EDGE_BOTTOM : x >= screenWidth - margin ? EDGE_RIGHT : EDGE_LEFT;
    }

    /**
     * The anchor view is used by it to calculate the pointed direction.
     *
     * @param x
     *            The top-left corner of the anchor.
     * @param y
     *            The top-left corner of the anchor.
     * @param size
     *            The size of the anchor.
     */
    void placeNear(int x, int y, int size) {
        // Without a current tip there is nothing to place, and the view is not added to the
        // window.
        if (currentTip == null) {
            return;
        }

        // The position is remembered so showNext can place the following tip at the same anchor.
        lastX = x;
        lastY = y;
        lastSize = size;

        int w = theme.dimens.width;
        // The margin includes the anchor size because x and y are the top-left corner, so the far
        // side of the anchor must also fit. For example, a size of 40 gives a margin of 45.
        int edge = findEdge(x, y, size + EDGE_MARGIN);

        switch (edge) {
            case EDGE_LEFT: // Anchor on the left side, so show to its right.
                arrow.setPivot(.5f, .5f);
                params.x = x + size;
                params.y = y + size / 2 - viewHeight() / 2;
                break;

            case EDGE_RIGHT:// Anchor on the right edge, so show to its left.
                arrow.setPivot(.5f, .5f);
                params.x = x - w;
                params.y = y + size / 2 - viewHeight() / 2;
                break;

            case EDGE_TOP: {
                // Anchor at the top edge, so show below it.
                int px =  x + size / 2;
                int py = y + size;
                // If the anchor centre is closer to the left edge than half the tip width, the tip
                // is pinned to x = 0 and the arrow slides left. For example, px = 60 with w = 200
                // gives a pivot of 0.3.
                if (px < w / 2) {
                    arrow.setPivot(1f * px / w, 0);
                    params.x = 0;
                    params.y = py;
                } else if (px <= screenWidth - w / 2) {
                    arrow.setPivot(.5f, .5f);
                    params.x = px - w / 2;
                    params.y = py;
                } else {
                    // When pinned to the right edge, the arrow sits at the anchor's offset inside
                    // the tip. For example, screenWidth = 1080, px = 1040 and w = 200 give 1 -
                    // 40/200 = 0.8.
                    final float pivot = 1 - 1f * (screenWidth - px) / w;
                    arrow.setPivot(pivot, pivot);
                    params.x = screenWidth - w;
                    params.y = py;
                }
                break;
            }

            case EDGE_BOTTOM: { // Anchor at the bottom edge, so show above it.
                int px =  x + size / 2;
                if (px < w / 2) {
                    arrow.setPivot(1f * px / w, 0);
                    params.x = 0;
                    params.y = y - viewHeight();
                } else if (px <= screenWidth - w / 2) {
                    arrow.setPivot(.5f, .5f);
                    params.x = px - w / 2;
                    params.y = y - viewHeight();
                } else {
                    final float pivot = 1 - 1f * (screenWidth - px) / w;
                    arrow.setPivot(pivot, pivot);
                    params.x = screenWidth - w;
                    params.y = y - viewHeight();
                }
                break;
            }
            default:
                break;
        }

        arrow.setDirection(edge, theme.dimens.arrowSize);
        requestLayout();

        // addView is called only once while attached. A second add of the same view would fail, so
        // later moves go through updateViewLayout instead.
        if (attached) {
            wm.updateViewLayout(this, params);
        } else {
            attached = true;
            wm.addView(this, params);
        }
    }

    void enqueue(TipInfo info, TipStyle style) {
        if (info == null) {
            return;
        }
        PendingTip tip = new PendingTip(info, style);
        // A tip is shown at once only when no countdown is running. Otherwise it waits in the
        // queue until the timer finishes or refresh moves to the next tip.
        if (hideTimer.isFinished()) {
            resetView();
            // Reset first before updateView.
            measure(info, theme.dimens);
            prepareView();
            // Set content and style.
            bindContent(info, content, theme.dimens);
            applyStyle(style);
            currentTip = info;
            hideTimer.startCountdown();
        } else {
            pending.add(tip);
        }
    }

    /**
     * Returns the number of pending tips.
     */
    @Override
    int pendingCount() {
        int count = 0;
        for (PendingTip tip : pending) {
            count++;
        }
        return count;
    }

    /**
     * If the current tip is high priority, pending tips that are not high
     * priority are discarded. Then the next pending tip is shown.
     *
     * @param replace
     */
    @Override
    void refresh(boolean replace) {
        super.refresh(replace);

        // When the current tip is high priority, only other high-priority tips stay queued, so
        // low-priority tips cannot follow it.
        if (currentTip.highPriority) {
            Iterator<PendingTip> itr = pending.iterator();
            while (itr.hasNext()) {
                if (!itr.next().tip.highPriority) {
                    itr.remove();
                }
            }
        }

        showNext(false);
    }

    @Override
    public void setScreenSize(int w, int h) {
        this.screenWidth = w;
        this.screenHeight = h;
    }

    /**
     * Shows the next pending tip, or hides the view when nothing is pending.
     */
    @Override
    void showNext(boolean timeout) {
        super.showNext(timeout);

        if (!pending.isEmpty()) {
            // Tips are shown in FIFO order, each with the style it was queued with.
            PendingTip next = pending.get(0);
            pending.remove(0);

            currentTip = next.tip;
            // Set content and style.
            measure(next.tip, theme.dimens);
            bindContent(next.tip, content, theme.dimens);
            applyStyle(next.style);

            placeNear(lastX, lastY, lastSize);
            // The countdown is stopped before it is restarted, so each tip gets the full 5
            // seconds.
            hideTimer.stopCountdown();
            hideTimer.startCountdown();

            invalidate();
        } else {
            // With nothing left, the tip clears its state and detaches from the window.
            hideView();
        }
    }

    @Override
    boolean hasPending() {
        return pendingCount() > 0;
    }

    /**
     * The current tip may be dismissed if it is not high priority or if no
     * tip is pending.
     *
     * @return
     */
    @Override
    boolean isDismissable() {
        // A high-priority tip stays on screen while others are waiting behind it.
        return currentTip == null || !currentTip.highPriority || !hasPending();
    }

    /**
     * This differs from hideView in that the view stays attached to the window.
     */
    void clearAll() {
        currentTip = null;
        hideTimer.stopCountdown();
        pending.clear();
    }

    void hideView() {
        currentTip = null;
        hideTimer.stopCountdown();
        pending.clear();
        if (attached) {
            attached = false;
            wm.removeViewImmediate(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    final class PendingTip {
        TipInfo tip;
        TipStyle style;

        PendingTip(TipInfo info, TipStyle style) {
            this.tip = info;
            this.style = style;
        }
    }

    private class AutoHideTimer extends CountDownTimer {

        /**
         * The timer starts out finished, so the first enqueued tip is shown immediately.
         */
        private boolean finished = true;

        AutoHideTimer() {
            // The tip auto-hides after 5000 ms. Ticks are ignored.
            super(5000, 1000);
        }

        void startCountdown() {
            finished = false;
            super.start();
        }

        void stopCountdown() {
            finished = true;
            cancel();
        }

        boolean isFinished() {
            return finished;
        }

        @Override
        public void onFinish() {
            finished = true;
            // This runs on the thread that created the timer, so queue access stays on that
            // thread.
            showNext(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }


}
