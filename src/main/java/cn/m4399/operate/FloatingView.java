package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;

import cn.m4399.operate.ScreenObserver.ScreenSizeListener;
import cn.m4399.operate.TipModel.TipInfo;
import cn.m4399.operate.TipModel.TipStyle;

/**
 * The SDK's floating ball: a round button in its own window over the game's activity, shown once a
 * user has signed in. It is dragged, flung, and snapped to the nearer side edge on release; after a
 * minute untouched it tucks half out past that edge (a tap brings it back). Its tips show next to
 * it. FloatingTouchHandler reads its touches and FlingHelper moves it.
 */
class FloatingView extends View implements ScreenSizeListener {
    /** The ball on screen, if any. */
    static FloatingView shown;

    final FloatTipView tipView;
    FlingHelper flinger;
    final FloatingTouchHandler touchHandler;
    private final WindowManager wm;
    private final WindowManager.LayoutParams params;
    private final ScreenObserver screenObserver;
    private final VelocityTracker velocity = VelocityTracker.obtain();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private final int ballColor;
    private final int stickyColor;
    private int parentWidth;
    private int parentHeight;
    private boolean tucked;
    private boolean sticky;
    private boolean animating;

    /** Shows the ball over this activity (once; a new activity gets a new ball). */
    static void show(Activity activity) {
        // A ball belongs to one activity; another activity drops the old ball first.
        if (shown != null && shown.getContext() != activity) {
            hide();
        }
        if (shown == null && AppUtils.isAlive(activity)) {
            shown = new FloatingView(activity);
        }
    }

    static void hide() {
        // shown is cleared first, so a failure below leaves no ball recorded, and a second hide()
        // does nothing.
        FloatingView ball = shown;
        shown = null;
        if (ball != null) {
            try {
                ball.touchHandler.cancelAll();
                // The tracker is recycled, so this ball is never reused; show() makes a new one.
                ball.velocity.recycle();
                ball.tipView.hideView();
                ((Activity) ball.getContext()).getWindow().getDecorView().removeOnLayoutChangeListener(ball.screenObserver);
                // Detaches the window now, not on the next frame.
                ball.wm.removeViewImmediate(ball);
            } catch (RuntimeException e) {
                // The activity under the ball is gone, and its windows with it.
                Logger.warn("The floating ball's window is gone: %s", e);
            }
        }
    }

    private FloatingView(Activity activity) {
        super(activity);
        // 48 dp, such as 144 px at density 3.
        size = ResourceUtils.dp(48);
        ballColor = ResourceUtils.getColor(ResourceUtils.color("m4399_ope_ball"));
        stickyColor = ResourceUtils.getColor(ResourceUtils.color("m4399_ope_ball_sticky"));
        wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        //noinspection deprecation
        setScreenSize(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
        tipView = new FloatTipView(activity);
        touchHandler = new FloatingTouchHandler(this);
        screenObserver = new ScreenObserver(this, tipView);
        // hide() removes this listener again.
        activity.getWindow().getDecorView().addOnLayoutChangeListener(screenObserver);

        params = LayoutParamsFactory.create(activity);
        params.width = params.height = size;
        // Starts a third of the way down: a height of 1920 px gives y = 640.
        params.y = parentHeight / 3;
        wm.addView(this, params);
        touchHandler.scheduleLongPress();
    }

    /** Queues a tip next to the ball. A high-priority one replaces a shown tip that may go. */
    void showTip(TipInfo info, TipStyle style) {
        if (info.highPriority && tipView.isDismissable()) {
            tipView.clearAll();
        }
        tipView.enqueue(info, style);
        tipView.placeNear(getPosX(), getPosY(), size);
    }

    @Override
    public void setScreenSize(int w, int h) {
        parentWidth = w;
        parentHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always the ball's size, whatever the parent asks.
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new gesture starts a fresh speed reading.
            velocity.clear();
        }
        // The window moves under the finger, so the speed is read on screen positions.
        MotionEvent onScreen = MotionEvent.obtain(event);
        onScreen.setLocation(event.getRawX(), event.getRawY());
        velocity.addMovement(onScreen);
        // Only the copy is recycled; the original event goes on to the handler unchanged.
        onScreen.recycle();
        return touchHandler.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = size / 2f;
        // Past an edge the ball rolls: the handler works out the angle.
        canvas.rotate(touchHandler.rollAngle, r, r);
        paint.setColor(sticky ? stickyColor : ballColor);
        canvas.drawCircle(r, r, r, paint);
        paint.setColor(Color.WHITE);
        // A small white dot near the top makes the roll visible.
        canvas.drawCircle(r, r / 3, r / 5, paint);
    }

    /** Moves the window; past an edge the ball rolls and fades. */
    void moveBy(int dx, int dy) {
        params.x += dx;
        params.y += dy;
        touchHandler.trackEdge(params.x, params.y);
        // A pastEdge of 0 is opaque and 1 or more is half transparent: 0.4 gives alpha 0.8.
        setAlpha(1f - Math.min(1f, touchHandler.pastEdge) / 2);
        // The window moves, not the view inside it.
        wm.updateViewLayout(this, params);
        invalidate();
    }

    /** The ball rests here: its tip follows. */
    void setPosition(int x, int y) {
        tipView.placeNear(x, y, size);
    }

    /** Tucks the ball half out past its side edge, or brings it back in. */
    void setTucked(boolean tuck) {
        if (tuck && !tucked) {
            // The side is chosen by the ball's centre: a 96 px ball at x = 0 moves to -48, half
            // off screen.
            params.x += params.x + size / 2 < parentWidth / 2 ? -size / 2 : size / 2;
        } else if (!tuck && tucked) {
            snapToEdge();
        }
        // Set after the move, so the checks above see the old state.
        tucked = tuck;
    }

    /** A tap brings a tucked ball back; otherwise it is the ball's click. */
    void onTapped(boolean longPressed) {
        if (tucked) {
            setTucked(false);
        } else {
            performClick();
        }
    }

    /** A long press makes the ball sticky (it no longer drags); it shows in its colour. */
    void setLongPressed(boolean longPressed) {
        sticky = longPressed;
        invalidate();
    }

    void setAnimating(boolean animating) {
        // Only when animation stops does the tip move to follow the ball.
        if (this.animating && !animating) {
            setPosition(getPosX(), getPosY());
        }
        this.animating = animating;
    }

    /** After a release: a fling carries the ball on at the finger's speed. */
    void settle() {
        // Units per 1000 ms, so px/s, as fling() expects.
        velocity.computeCurrentVelocity(1000);
        // Too slow a release leaves the ball where it is.
        flinger.fling((int) velocity.getXVelocity(), (int) velocity.getYVelocity());
    }

    /** Glides to the nearer side edge, inside the screen. */
    void snapToEdge() {
        // A centre left of the middle goes to x = 0, otherwise to the width minus the size: with a
        // width of 1080 and a size of 144, x = 500 has its centre at 572, which goes to 936.
        int x = params.x + size / 2 < parentWidth / 2 ? 0 : parentWidth - size;
        // y is clamped so the whole ball stays on screen.
        flinger.glideTo(x, Math.max(0, Math.min(params.y, parentHeight - size)));
    }

    int getPosX() {
        return params.x;
    }

    int getPosY() {
        return params.y;
    }

    int getSize() {
        return size;
    }

    int getParentWidth() {
        return parentWidth;
    }

    int getParentHeight() {
        return parentHeight;
    }
}
