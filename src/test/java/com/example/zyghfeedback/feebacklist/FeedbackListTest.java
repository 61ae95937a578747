/*
 * Runs the FeedbackList activity under Robolectric against FeedbackEndpoints. Before opening the
 * screen, each test fills the endpoints by submitting feedback and adding replies. open builds the
 * activity and waits until the adapter holds the expected page, so every activity test starts from
 * a loaded list. Paging, refresh, load-more and navigation are checked through the activity's
 * adapter, its feedbacks list and the intents it starts. The last test binds FeedbackAdapter rows
 * directly, with no activity or server.
 */
package com.example.zyghfeedback.feebacklist;

import static com.example.zyghfeedback.FeedbackTesting.drag;
import static com.example.zyghfeedback.FeedbackTesting.pull;
import static com.example.zyghfeedback.FeedbackTesting.showFewRows;
import static com.example.zyghfeedback.FeedbackTesting.submit;
import static com.example.zyghfeedback.FeedbackTesting.text;
import static com.example.zyghfeedback.FeedbackTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.example.zyghfeedback.FeedbackTesting;
import com.example.zyghfeedback.commits.CommitsActivity;
import com.example.zyghfeedback.feedbackdetetails.FeedbackDetails;
import com.umeng.umzid.pro.IdRes;
import com.umeng.umzid.pro.StatusDrawableRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import standin.FeedbackEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackListTest {
    private FeedbackList list;

    @Before
    public void setUp() throws Exception {
        FeedbackTesting.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private void open(int rows) throws Exception {
        list = Robolectric.buildActivity(FeedbackList.class).setup().get();
        // Advancing the main looper by three seconds runs what the activity posted while starting.
        // waitFor then holds until page 1 has exactly rows items.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor("page 1 shown", () -> list.adapter.getItemCount() == rows);
    }

    private View row(int position) {
        return FeedbackTesting.row(list.findViewById(IdRes.recycler_view), position);
    }

    /**
     * Only createTime, state, message, read and source vary. The adapter test uses them to choose
     * each row's layout, who label, read badge and date.
     */
    private static Feedback feedback(String createTime, int state, String message, String read, String source) {
        return new Feedback("1", createTime, state, message, "content", read, "0", source, 0L, null, null, null);
    }

    @Test
    public void opensWithPageOneOfTheUsersFeedbackNewestFirstOnceFromASlowServer() throws Exception {
        submit("the game stops at level two", null);
        // Only the newer feedback gets a reply. Sorted newest first, it is row 0 and shows a
        // reply, while row 1 shows none.
        FeedbackEndpoints.reply(submit("no sound after the update", null), "please restart the game", "0");
        FeedbackEndpoints.delay = 1000;

        open(2);
        // Waiting past the one-second delay and idling again gives any repeated page-1 request
        // time to land. The count must still be 2, so the page was loaded once and not appended
        // twice.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.adapter.getItemCount());

        assertEquals("no sound after the update", text(row(0), IdRes.tv_text));
        assertEquals("客服:", text(row(0), IdRes.tv_who1));
        assertEquals("未读", text(row(0), IdRes.tv_reply1));
        assertEquals("暂无回复", text(row(1), IdRes.tv_text2));
    }

    @Test
    public void pullToRefreshLoadsPageOneAgain() throws Exception {
        submit("the game stops at level two", null);
        open(1);
        // This is submitted after the list opened, so only a refresh can bring it in. As these
        // tests use it, pull with true is the refresh gesture and false is load-more.
        submit("no sound after the update", null);

        pull(list.findViewById(IdRes.srl_layout), true);

        waitFor("both rows, newest first", () -> list.feedbacks.size() == 2
                && "no sound after the update".equals(list.feedbacks.get(0).getContent()));
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        for (int i = 1; i <= 12; i++) {
            submit("feedback number " + i, null);
        }
        // Twelve submissions fill page 1 with ten rows and leave two for page 2. Newest first,
        // feedback number 1 ends last, at index 11.
        open(10);

        pull(list.findViewById(IdRes.srl_layout), false);

        waitFor("page 2 appended", () -> list.adapter.getItemCount() == 12);
        assertEquals("feedback number 1", list.feedbacks.get(11).getContent());
    }

    @Test
    public void plusOpensTheSubmitScreenAndBackFinishes() throws Exception {
        open(0);
        list.findViewById(IdRes.iv_add).performClick();
        assertEquals(CommitsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(IdRes.iv_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void tappingARowOpensItsDetailsAndReturningReloadsWhileTheListIsDragged() throws Exception {
        for (int i = 1; i <= 7; i++) {
            submit("feedback number " + i, null);
        }
        String serial = submit("the game stops at level two", "http://game-server.example/a.jpg");
        open(8);

        row(0).performClick();

        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        Intent intent = started.intent;
        // The details screen is started for result with request code 1. It carries the row's
        // serial, first image and state, the same extras that FeedbackDetailsTest's open builds.
        assertEquals(1, started.requestCode);
        assertEquals(FeedbackDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals(serial, intent.getStringExtra("serialNumber"));
        assertEquals("http://game-server.example/a.jpg", intent.getStringExtra("img1"));
        assertEquals(0, intent.getIntExtra("state", -1));

        FeedbackEndpoints.reply(serial, "fixed in 1.2", "0");
        FeedbackEndpoints.delay = 1000;
        // With the reply added and the server slowed, returning RESULT_OK must reload the list
        // even though it is dragged during the reload. The list must end with the same eight rows
        // and row 0 showing the reply.
        showFewRows(list.findViewById(IdRes.recycler_view));
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        drag(list.findViewById(IdRes.recycler_view));
        waitFor("the reply shown", () -> list.adapter.getItemCount() == 8 && "fixed in 1.2".equals(list.feedbacks.get(0).getMessage()));
    }

    @Test
    public void rowsShowTheLatestReplyByWhoSentItAndWhetherItWasRead() {
        // Row 0 has no time, reply or read flag. Row 1 is solved, with a reply of source 0. Row 2
        // is an unread image reply of source 1. Row 3 is read, with no time. Row 4 has source 2.
        FeedbackAdapter adapter = new FeedbackAdapter(Arrays.asList(feedback("null", 0, "null", "null", "null"),
                feedback("1700000000000", 1, "see you", "1", "0"), feedback("1700000000000", 0, "http://x/1.jpg", "0", "1"),
                feedback("null", 0, "ok", "1", "1"), feedback("1700000000000", 0, "ok", "1", "2")));
        FeedbackAdapter.FeedbackHolder[] rows = new FeedbackAdapter.FeedbackHolder[5];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.onBindViewHolder(rows[i], i);
        }

        assertEquals(View.GONE, rows[0].newLayout.getVisibility());
        assertEquals("暂无回复", rows[0].noReplyView.getText().toString());
        assertEquals(View.GONE, rows[0].solvedView.getVisibility());
        assertEquals(View.VISIBLE, rows[1].newLayout.getVisibility());
        assertEquals(View.VISIBLE, rows[1].solvedView.getVisibility());
        assertEquals("我:", rows[1].whoView2.getText().toString());
        assertEquals(FeedbackAdapter.formatTime(1700000000000L), rows[1].dateView2.getText().toString());
        assertEquals("客服:", rows[2].whoView2.getText().toString());
        assertEquals("[图片]", rows[2].textView2.getText().toString());
        assertEquals("未读", rows[2].replyView2.getText().toString());
        assertEquals(StatusDrawableRes.unread, shadowOf(rows[2].replyView2.getBackground()).getCreatedFromResId());
        assertEquals("已读", rows[3].replyView2.getText().toString());
        assertEquals(StatusDrawableRes.read, shadowOf(rows[3].replyView2.getBackground()).getCreatedFromResId());
        // A createTime of "null" is shown as 0 rather than as a formatted date.
        assertEquals("0", rows[3].dateView2.getText().toString());
        assertEquals("暂无回复", rows[4].replyView2.getText().toString());
    }
}
