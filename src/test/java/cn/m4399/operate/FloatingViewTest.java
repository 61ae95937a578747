/*
 * Robolectric tests of the floating ball the SDK shows over the bound activity once a user signs
 * in. signIn initialises the SDK, signs a user in, keeps FloatingView.shown, runs pending
 * main-looper work and records a base time. touch builds MotionEvents at offsets from that base
 * time, and idle advances the main looper's clock by the given milliseconds. The tests cover
 * dragging, snapping to an edge, throwing, tucking in after a minute untouched, and taps. They
 * also cover the order and priority of tips, and the ball leaving on sign-out and returning over
 * another activity.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import cn.m4399.operate.TipModel.TipInfo;
import cn.m4399.operate.TipModel.TipStyle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewTest {
    private Activity activity;
    private FloatingView ball;
    private long time;

    @Before
    public void signIn() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        initSdk(activity);
        UserState user = new UserState();
        user.uid = "1001";
        user.state = "session-state";
        SdkContext.getInstance().signIn(user);
        // Sign-in has already set shown by this point, so the ball is taken without waiting.
        ball = FloatingView.shown;
        // Runs main-looper work posted during init and sign-in before the test starts.
        idle(0);
        // Base for every event: touch uses it as the down time and adds its offset for the event
        // time.
        time = SystemClock.uptimeMillis();
    }

    /** Inits through the facade with the key "game-key" and waits for the init's end. */
    public static void initSdk(Activity activity) throws InterruptedException {
        // An array so the anonymous listener can set the flag from inside.
        boolean[] finished = {false};
        OperateCenter.getInstance().init(activity, OperateCenterTest.config("game-key"),
                new OperateCenter.OnInitGloabListener() {
                    @Override public void onInitFinished(boolean logined, User user) { finished[0] = true; }
                    @Override public void onUserAccountLogout(boolean logined) { }
                    @Override public void onSwitchUserAccountFinished(boolean logouted, User user) { }
                });
        TestSdk.await(() -> finished[0]);
    }

    @After
    public void signOut() {
        SdkContext.getInstance().signOut();
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(int action, int x, int y, long at) {
        // The down time stays at the base while the event time moves by at, which is how each
        // gesture's timing is set.
        MotionEvent event = MotionEvent.obtain(time, time + at, action, x, y, 0);
        ball.dispatchTouchEvent(event);
        // Recycled right after dispatch, so the ball cannot rely on keeping the event.
        event.recycle();
    }

    @Test
    public void signedInBallDragsSnapsFlingsTucksInWhenIdleAndHearsTaps() {
        assertSame(activity, ball.getContext());
        assertNotNull(ball.getParent());
        int width = ball.getParentWidth();
        int size = ball.getSize();
        int y = ball.getPosY();
        touch(MotionEvent.ACTION_DOWN, 10, 200, 0);
        touch(MotionEvent.ACTION_MOVE, 40, 200, 100);
        touch(MotionEvent.ACTION_MOVE, 90, 230, 200);
        // The finger has moved 80 right and 30 down since its down, and the ball has moved by the
        // same amounts.
        assertEquals(80, ball.getPosX());
        assertEquals(y + 30, ((WindowManager.LayoutParams) ball.getLayoutParams()).y);
        // This release comes 400 ms after the last move and does not throw the ball; a second of
        // idle brings it back to the left edge.
        touch(MotionEvent.ACTION_UP, 90, 230, 600);
        idle(1000);
        assertEquals(0, ball.getPosX());

        // a quick throw to the right carries it past the middle, so it snaps to the right edge
        touch(MotionEvent.ACTION_DOWN, 10, 200, 2000);
        // The whole gesture lasts 30 ms, from down at 2000 to up at 2030.
        touch(MotionEvent.ACTION_MOVE, 40, 200, 2010);
        touch(MotionEvent.ACTION_MOVE, 70, 200, 2020);
        touch(MotionEvent.ACTION_UP, 90, 200, 2030);
        idle(2000);
        assertEquals(width - size, ball.getPosX());

        // a minute untouched: half out past the right edge, rolled a quarter turn back, as on the left
        idle(60000);
        // Half the ball is past the right edge; for example, a width of 1080 and a size of 120
        // give x 1020.
        assertEquals(width - size / 2, ball.getPosX());
        assertEquals(-90, ball.touchHandler.rollAngle);

        final int[] clicks = {0};
        ball.setOnClickListener(v -> clicks[0]++);
        touch(MotionEvent.ACTION_DOWN, 300, 200, 70000);
        // The first tap on the tucked ball only brings it back out to width - size, and it does
        // not count as a click.
        touch(MotionEvent.ACTION_UP, 300, 200, 70050);
        idle(1000);
        assertEquals(width - size, ball.getPosX());
        assertEquals(0, clicks[0]);
        touch(MotionEvent.ACTION_DOWN, 300, 200, 72000);
        // Once the ball is out, the same tap counts as a click at once, with no idling needed.
        touch(MotionEvent.ACTION_UP, 300, 200, 72050);
        assertEquals(1, clicks[0]);
    }

    @Test
    public void tipsShowOneAtATimeBesideTheBallAndHideAfterFiveSeconds() {
        TipStyle style = new TipStyle(0xff333333, 0xffffffff);
        ball.showTip(new TipInfo("first", false), style);
        // The second tip waits while the first one is showing.
        ball.showTip(new TipInfo("second", false), style);
        FloatTipView tip = ball.tipView;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) tip.getLayoutParams();
        assertNotNull(tip.getParent());
        // The tip sits just right of the ball, at the ball's x plus its size, with arrow.edge 1.
        assertEquals(ball.getPosX() + ball.getSize(), params.x);
        assertEquals(1, tip.arrow.edge);
        assertEquals("first", tip.content.getText().toString());

        // After five seconds the queued tip replaces the first one in the same view.
        idle(5000);
        assertEquals("second", tip.content.getText().toString());
        assertNotNull(tip.getParent());
        idle(5000);
        // With nothing left queued, the next five seconds remove the tip's window.
        assertNull(tip.getParent());
    }

    @Test
    public void highPriorityTipDropsTheLowPriorityOnesQueued() {
        TipStyle style = new TipStyle(0xff333333, 0xffffffff);
        FloatTipView tip = ball.tipView;
        ball.showTip(new TipInfo("low", false), style);
        ball.showTip(new TipInfo("queued", false), style);
        // A high-priority tip shows at once and clears the low ones, whether shown or queued.
        ball.showTip(new TipInfo("urgent", true), style);
        assertEquals("urgent", tip.content.getText().toString());
        assertEquals(0, tip.pendingCount());

        // queued behind a high-priority tip, a low one goes when the high one is tapped away
        ball.showTip(new TipInfo("later", false), style);
        // A low tip is queued behind a high one rather than replacing it.
        assertEquals(1, tip.pendingCount());
        MotionEvent up = MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 5, 5, 0);
        tip.dispatchTouchEvent(up);
        // An ACTION_UP on the tip removes it even while a tip is still pending.
        assertNull(tip.getParent());
    }

    @Test
    public void signOutTakesTheBallAwayAndASignInOverAnotherActivityShowsItThere() {
        SdkContext.getInstance().signOut();
        // Sign-out clears shown and detaches the ball from its window.
        assertNull(FloatingView.shown);
        assertNull(ball.getParent());

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // Binding the new activity before sign-in is what puts the ball over it.
        SdkContext.getInstance().bindActivity(next);
        UserState user = new UserState();
        user.state = "another-session";
        SdkContext.getInstance().signIn(user);
        assertSame(next, FloatingView.shown.getContext());
    }
}
