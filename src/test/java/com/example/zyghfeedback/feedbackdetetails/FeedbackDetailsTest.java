/*
 * Runs the FeedbackDetails activity against FeedbackEndpoints, whose chats map a serial number to
 * the messages of that feedback. The screen shows a head row built from its start extras, followed
 * by the chat loaded from the server. open passes the extras the list sends and waits until the
 * adapter holds the head row plus the chat. Tests that need the chat must therefore set serial
 * through submit first. The tests cover chat paging; sending text, images and solve answers; image
 * picking through a dialog and the system picker; folding of long text; and the full-screen
 * viewer. The last test binds FeedbackAdapter rows directly.
 */
package com.example.zyghfeedback.feedbackdetetails;

import static com.example.zyghfeedback.FeedbackTesting.drag;
import static com.example.zyghfeedback.FeedbackTesting.pull;
import static com.example.zyghfeedback.FeedbackTesting.showFewRows;
import static com.example.zyghfeedback.FeedbackTesting.shown;
import static com.example.zyghfeedback.FeedbackTesting.submit;
import static com.example.zyghfeedback.FeedbackTesting.text;
import static com.example.zyghfeedback.FeedbackTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.zyghfeedback.FeedbackTesting;
import com.example.zyghfeedback.FeedbackTesting.Files;
import com.example.zyghfeedback.FeedbackTesting.Gallery;
import com.example.zyghfeedback.head.OtherActivity;
import com.umeng.umzid.pro.IdRes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.FeedbackEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDetailsTest {
    private static final String STOPS = "the game stops at level two";
    private String serial;
    private FeedbackDetails details;

    @Before
    public void setUp() throws Exception {
        FeedbackTesting.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Opens the details with the list's extras and waits for the rows. */
    private void open(String content, String img1, int rows) throws Exception {
        // feedbackTime is passed as a long, img2 and img3 carry the string "null", and state 0
        // marks the feedback as open. aLongFeedbackFoldsToThreeLinesAndTheToggleOpensIt shows its
        // text with no feedback submitted, so the head row's text comes from these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackDetails.class)
                .putExtra("content", content).putExtra("source", "0").putExtra("serialNumber", serial)
                .putExtra("feedbackTime", 1700000000000L).putExtra("img1", img1).putExtra("img2", "null")
                .putExtra("img3", "null").putExtra("state", 0);
        details = Robolectric.buildActivity(FeedbackDetails.class, intent).setup().get();
        waitFor(rows + " rows", () -> details.adapter.getItemCount() == rows);
    }

    private View row(int position) {
        return FeedbackTesting.row(details.recyclerView, position);
    }

    /**
     * Sets a chat item's message, type, source, state and canReply. In the adapter test, type 1
     * shows an image, type 2 with message 1 shows as solved, and source 0 is laid out on the
     * right.
     */
    private static FeedbackItem item(String message, String type, String source, int state, boolean canReply) {
        return new FeedbackItem(message, type, "0", source, "1", 0L, null, null, null, "1", state, canReply);
    }

    private List<JSONObject> chat() {
        return FeedbackEndpoints.chats.get(serial);
    }

    /** Picks the image through the photo button's sheet and the system's picker. */
    private void pick(Uri image) {
        // With WRITE_EXTERNAL_STORAGE granted, tapping iv_photo shows a dialog whose bt_camera
        // starts the picker for result. The chosen Uri comes back as that result's data.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.findViewById(IdRes.iv_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.bt_camera).performClick();
        Intent picker = shadowOf(details).getNextStartedActivityForResult().intent;
        shadowOf(details).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
    }

    /** Opens a feedback, picks the image and checks that nothing is sent and the toast says so. */
    private void pickWithoutPath(Uri image) throws Exception {
        serial = submit(STOPS, null);
        open(STOPS, "null", 1);

        pick(image);

        // A Uri that yields no file path ends with this toast before any upload: no loading dialog
        // was ever created and no file reached the server.
        assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
        assertNull(details.loadingDialog);
        assertTrue(FeedbackEndpoints.files.isEmpty());
    }

    @Test
    public void opensWithTheFeedbackFirstThenTheChat() throws Exception {
        // The stored file's address serves both as the feedback's first image and as an image
        // reply. That gives three rows: the head with iv_img1, the text reply, and the image reply
        // with iv_image.
        String screenshot = FeedbackEndpoints.store("shot.png", new byte[]{1, 2, 3});
        serial = submit(STOPS, screenshot);
        FeedbackEndpoints.reply(serial, "please send your device model", "0");
        FeedbackEndpoints.reply(serial, screenshot, "1");

        open(STOPS, screenshot, 3);

        assertEquals(STOPS, text(row(0), IdRes.tv_content));
        assertTrue(shown(row(0), IdRes.iv_img1));
        assertEquals("please send your device model", text(row(1), IdRes.tv_message));
        assertTrue(shown(row(2), IdRes.iv_image));
    }

    @Test
    public void pullToRefreshLoadsTheNextPageAfterAFullOneElseReloadsPageOne() throws Exception {
        // The head row plus ten answers gives 11 rows, which is one full page of chat. Answer 11
        // is added after opening, so it can only arrive on page 2.
        serial = submit(STOPS, null);
        for (int i = 1; i <= 10; i++) {
            FeedbackEndpoints.reply(serial, "answer " + i, "0");
        }
        open(STOPS, "null", 11);
        FeedbackEndpoints.reply(serial, "answer 11", "0");

        pull(details.findViewById(IdRes.srl_layout), true);
        waitFor("page 2 appended", () -> details.adapter.getItemCount() == 12);
        // Page 2 held only answer 11, one item, so it was not full.
        assertEquals(2, details.pageNum);

        // After a page that was not full, the same pull reloads page 1 instead. pageNum goes back
        // to 1, there are 11 rows, and the head row with source 3 is first again.
        pull(details.findViewById(IdRes.srl_layout), true);
        waitFor("page 1 again", () -> details.pageNum == 1 && details.adapter.getItemCount() == 11);
        assertEquals("3", details.feedbackItems.get(0).getSource());
    }

    @Test
    public void sendingATextPostsItAndReloadsTheChatWhileItIsDragged() throws Exception {
        serial = submit(STOPS, null);
        for (int i = 1; i <= 7; i++) {
            FeedbackEndpoints.reply(serial, "answer " + i, "0");
        }
        open(STOPS, "null", 8);
        EditText input = details.findViewById(IdRes.et_input);
        input.setText("it happens on every start");
        FeedbackEndpoints.delay = 1000;
        showFewRows(details.recyclerView);

        // Sending empties the input at once. While the chat reloads it shrinks to the head row
        // alone. A drag during the slowed reload must not stop the text arriving as chat entry 7
        // of type 0, shown in row 8.
        details.findViewById(IdRes.tv_send).performClick();

        assertEquals("", input.getText().toString());
        waitFor("the chat emptied for the reload", () -> details.feedbackItems.size() == 1);
        drag(details.recyclerView);
        waitFor("my message shown", () -> details.adapter.getItemCount() == 9);
        assertEquals("0", chat().get(7).getString("type"));
        assertEquals("it happens on every start", text(row(8), IdRes.tv_message));
    }

    @Test
    public void sendingAnImageUploadsItAndSendsItsUrl() throws Exception {
        serial = submit(STOPS, null);
        open(STOPS, "null", 1);

        // Gallery.add gives a Uri that resolves to a file. It is uploaded and then sent as one
        // chat message of type 1 whose text ends with the stored file's name. The loading dialog
        // exists afterwards but is closed.
        pick(Gallery.add("c.png"));

        waitFor("the image message shown", () -> details.adapter.getItemCount() == 2);
        assertEquals("1", chat().get(0).getString("type"));
        assertTrue(chat().get(0).getString("message").endsWith(FeedbackEndpoints.files.keySet().iterator().next()));
        assertTrue(shown(row(1), IdRes.iv_image));
        assertFalse(details.loadingDialog.isShowing());
    }

    @Test
    public void anImageThatGivesNoPathIsNotSentAndGivesTheToast() throws Exception {
        pickWithoutPath(Files.document("com.android.externalstorage.documents", "primary:Pictures/c.png"));
    }

    @Test
    public void anImageFromDownloadsWithANonNumericIdIsNotSentAndGivesTheToast() throws Exception {
        // The downloads document id msf:42 cannot be read as a number, so no path is found.
        pickWithoutPath(Files.document("com.android.providers.downloads.documents", "msf:42"));
    }

    @Test
    public void anImageSharedWithoutADataColumnIsNotSentAndGivesTheToast() throws Exception {
        // The shared Uri has no data column, so no path can be read from it.
        pickWithoutPath(Files.share("c.png"));
    }

    @Test
    public void answeringNotSolvedKeepsTheInputAndSolvedHidesItAndTheQuestion() throws Exception {
        serial = submit(STOPS, null);
        FeedbackEndpoints.reply(serial, "is it fixed now?", "0");
        open(STOPS, "null", 2);
        // A question from source 1 in an open feedback shows the solve box with its two buttons.
        assertTrue(shown(row(1), IdRes.ll_solve));

        // Not solved sends message 0 with type 2 and leaves the input visible. The answer arrives
        // as a third row.
        row(1).findViewById(IdRes.bt_unsolved).performClick();
        waitFor("the answer no", () -> chat().size() == 2 && details.adapter.getItemCount() == 3);
        assertEquals("0/2", chat().get(1).getString("message") + "/" + chat().get(1).getString("type"));
        // inputLayout is a static field of FeedbackDetails, so it is read off the class.
        assertEquals(View.VISIBLE, FeedbackDetails.inputLayout.getVisibility());

        View solve = row(1).findViewById(IdRes.ll_solve);
        // Solved hides the box and the input at once, before any reply. It then sends message 1
        // with type 2 and sets the feedback's state to 1, so the reloaded row keeps the box
        // hidden.
        row(1).findViewById(IdRes.bt_solved).performClick();
        assertEquals(View.GONE, solve.getVisibility());
        assertEquals(View.GONE, FeedbackDetails.inputLayout.getVisibility());
        waitFor("the answer yes", () -> chat().size() == 3 && details.adapter.getItemCount() == 4);
        assertEquals("1/2", chat().get(2).getString("message") + "/" + chat().get(2).getString("type"));
        assertEquals(1, FeedbackEndpoints.feedbacks.get(0).getInt("state"));
        assertFalse(shown(row(1), IdRes.ll_solve));
    }

    @Test
    public void aLongFeedbackFoldsToThreeLinesAndTheToggleOpensIt() throws Exception {
        // Four lines exceed the three shown folded, so iv_more appears. Each tap switches between
        // unlimited lines and three.
        String content = "1. start the game\n2. play level one\n3. enter level two\n4. the game stops";
        open(content, "null", 1);
        TextView text = row(0).findViewById(IdRes.tv_content);
        View more = row(0).findViewById(IdRes.iv_more);
        assertTrue(shown(row(0), IdRes.iv_more));

        more.performClick();
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
        more.performClick();
        assertEquals(3, text.getMaxLines());
    }

    @Test
    public void tappingAnImageShowsItFullScreenUntilTapped() throws Exception {
        String screenshot = FeedbackEndpoints.store("shot.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        serial = submit(STOPS, screenshot);
        open(STOPS, screenshot, 1);

        // The viewer is started with the image's address as the photo extra. It loads the image
        // into iv_big and finishes when that view is tapped.
        row(0).findViewById(IdRes.iv_img1).performClick();

        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(screenshot, intent.getStringExtra("photo"));
        OtherActivity viewer = Robolectric.buildActivity(OtherActivity.class, intent).setup().get();
        ImageView photo = viewer.findViewById(IdRes.iv_big);
        waitFor("the photo shown", () -> photo.getDrawable() != null);
        photo.performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void backFinishes() throws Exception {
        open(STOPS, "null", 1);
        details.findViewById(IdRes.iv_back).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void rowsShowByWhoSentWhatAndWhetherTheQuestionIsOpen() {
        // Row 0 is a head item whose only image URL is the third. Row 1 is a text of source 0.
        // Rows 2 to 4 are answers of source 1: open and replyable, with state 1, and not
        // replyable. Row 5 is a type 2 answer. Row 6 is an image answer.
        FeedbackAdapter adapter = new FeedbackAdapter(Arrays.asList(
                new FeedbackItem("mine", "0", "0", "3", null, 0L, "null", "", "http://x/3.png", null, 0, true),
                item("hello", "0", "0", 0, true), item("answer", "0", "1", 0, true), item("answer", "0", "1", 1, true),
                item("answer", "0", "1", 0, false), item("1", "2", "0", 0, true), item("http://x/4.png", "1", "1", 0, true)),
                RuntimeEnvironment.getApplication());
        View[] rows = new View[7];
        for (int i = 0; i < rows.length; i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            rows[i] = holder.itemView;
        }

        assertFalse(shown(rows[0], IdRes.iv_img1));
        assertFalse(shown(rows[0], IdRes.iv_img2));
        assertTrue(shown(rows[0], IdRes.iv_img3));
        // Masking with HORIZONTAL_GRAVITY_MASK keeps only the horizontal part of the row's
        // gravity, which must be RIGHT for source 0.
        assertEquals(Gravity.RIGHT, ((LinearLayout) rows[1]).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertFalse(shown(rows[1], IdRes.ll_solve));
        // Only an answer of source 1 with state 0 and canReply true shows the solve box. State 1
        // or canReply false hides it.
        assertTrue(shown(rows[2], IdRes.ll_solve));
        assertFalse(shown(rows[3], IdRes.ll_solve));
        assertFalse(shown(rows[4], IdRes.ll_solve));
        // A type 2 message of 1 is shown as the solved label, not as the raw text.
        assertEquals("已解决", text(rows[5], IdRes.tv_message));
        assertFalse(shown(rows[6], IdRes.tv_message));
        assertTrue(shown(rows[6], IdRes.iv_image));
    }
}
