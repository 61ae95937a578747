package com.example.zyghfeedback.feebacklist;

import static com.example.zyghfeedback.FeedbackTesting.submit;
import static com.example.zyghfeedback.FeedbackTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.zyghfeedback.FeedbackTesting;
import com.example.zyghfeedback.commits.CommitsActivity;
import com.example.zyghfeedback.feedbackdetetails.FeedbackDetails;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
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

import java.time.Duration;
import java.util.Arrays;

import standin.FeedbackEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackListTest {

    @Before
    public void setUp() throws Exception {
        FeedbackTesting.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private FeedbackList open() throws Exception {
        FeedbackList list = Robolectric.buildActivity(FeedbackList.class).setup().get();
        waitFor("page 1 shown", () -> list.adapter.getItemCount() > 0);
        return list;
    }

    private static String text(FeedbackList list, int row, int id) {
        RecyclerView rows = list.findViewById(IdRes.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        return ((TextView) rows.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithPageOneOfTheUsersFeedbackNewestFirst() throws Exception {
        submit("the game stops at level two", null);
        String serial = submit("no sound after the update", null);
        FeedbackEndpoints.reply(serial, "please restart the game", "0");

        FeedbackList list = open();

        assertEquals(2, list.adapter.getItemCount());
        assertEquals("no sound after the update", text(list, 0, IdRes.tv_text));
        assertEquals("客服:", text(list, 0, IdRes.tv_who1));
        assertEquals("未读", text(list, 0, IdRes.tv_reply1));
        assertEquals("暂无回复", text(list, 1, IdRes.tv_text2));
    }

    @Test
    public void pullToRefreshLoadsPageOneAgain() throws Exception {
        submit("the game stops at level two", null);
        FeedbackList list = open();
        submit("no sound after the update", null);

        ((RefreshLayout) list.findViewById(IdRes.srl_layout)).autoRefresh();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        waitFor("both rows", () -> list.feedbacks.size() == 2);
        assertEquals(1, list.pageNum);
        assertEquals("no sound after the update", list.feedbacks.get(0).getContent());
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        for (int i = 1; i <= 12; i++) {
            submit("feedback number " + i, null);
        }
        FeedbackList list = open();
        assertEquals(10, list.adapter.getItemCount());

        ((RefreshLayout) list.findViewById(IdRes.srl_layout)).autoLoadMore();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        waitFor("page 2 appended", () -> list.adapter.getItemCount() == 12);
        assertEquals("feedback number 1", list.feedbacks.get(11).getContent());
    }

    @Test
    public void backFinishesTheList() throws Exception {
        FeedbackList list = Robolectric.buildActivity(FeedbackList.class).setup().get();
        list.findViewById(IdRes.iv_back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void plusOpensTheSubmitScreen() throws Exception {
        FeedbackList list = Robolectric.buildActivity(FeedbackList.class).setup().get();
        list.findViewById(IdRes.iv_add).performClick();
        assertEquals(CommitsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingARowOpensItsDetailsAndReturningReloads() throws Exception {
        String serial = submit("the game stops at level two", "http://game-server.example/a.jpg");
        FeedbackList list = open();
        RecyclerView rows = list.findViewById(IdRes.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        Intent intent = started.intent;
        assertEquals(FeedbackDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals(serial, intent.getStringExtra("serialNumber"));
        assertEquals("the game stops at level two", intent.getStringExtra("content"));
        assertEquals("http://game-server.example/a.jpg", intent.getStringExtra("img1"));
        assertEquals("null", intent.getStringExtra("img2"));
        assertEquals(0, intent.getIntExtra("state", -1));

        FeedbackEndpoints.reply(serial, "fixed in 1.2", "0");
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor("the reply shown", () -> list.feedbacks.size() == 1 && "fixed in 1.2".equals(list.feedbacks.get(0).getMessage()));
    }

    /** The row rules of FeedbackAdapter, one row per case. */
    @Test
    public void rowsShowTheLatestReplyByWhoSentItAndWhetherItWasRead() {
        FeedbackAdapter adapter = new FeedbackAdapter(Arrays.asList(
                new Feedback("1", "null", 0, "null", "no reply yet", "null", "null", "null", 0L, "null", "null", "null"),
                new Feedback("2", "1700000000000", 1, "see you", "mine", "1", "0", "0", 0L, "null", "null", "null"),
                new Feedback("3", "1700000000000", 0, "http://x/1.jpg", "staff image", "0", "1", "1", 0L, "null", "null", "null"),
                new Feedback("4", "null", 0, "ok", "staff read", "1", "0", "1", 0L, "null", "null", "null"),
                new Feedback("5", "1700000000000", 0, "ok", "other source", "1", "0", "2", 0L, "null", "null", "null")));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        FeedbackAdapter.FeedbackHolder[] rows = new FeedbackAdapter.FeedbackHolder[5];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(rows[i], i);
        }

        assertEquals(View.GONE, rows[0].newLayout.getVisibility());
        assertEquals("暂无回复", rows[0].noReplyView.getText().toString());
        assertEquals(View.GONE, rows[0].solvedView.getVisibility());

        assertEquals(View.VISIBLE, rows[1].newLayout.getVisibility());
        assertEquals(View.GONE, rows[1].noReplyView.getVisibility());
        assertEquals(View.VISIBLE, rows[1].solvedView.getVisibility());
        assertEquals("我:", rows[1].whoView2.getText().toString());
        assertEquals("see you", rows[1].textView2.getText().toString());
        assertEquals(FeedbackAdapter.formatTime(1700000000000L), rows[1].dateView2.getText().toString());

        assertEquals("客服:", rows[2].whoView2.getText().toString());
        assertEquals("[图片]", rows[2].textView2.getText().toString());
        assertEquals("未读", rows[2].replyView2.getText().toString());
        assertEquals(StatusDrawableRes.unread, shadowOf(rows[2].replyView2.getBackground()).getCreatedFromResId());

        assertEquals("已读", rows[3].replyView2.getText().toString());
        assertEquals(StatusDrawableRes.read, shadowOf(rows[3].replyView2.getBackground()).getCreatedFromResId());
        assertEquals("0", rows[3].dateView2.getText().toString());

        assertEquals("暂无回复", rows[4].replyView2.getText().toString());
    }
}
