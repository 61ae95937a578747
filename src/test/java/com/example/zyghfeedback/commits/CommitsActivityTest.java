package com.example.zyghfeedback.commits;

import static com.example.zyghfeedback.FeedbackTesting.results;
import static com.example.zyghfeedback.FeedbackTesting.row;
import static com.example.zyghfeedback.FeedbackTesting.text;
import static com.example.zyghfeedback.FeedbackTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.example.zyghfeedback.FeedbackTesting;
import com.example.zyghfeedback.FeedbackTesting.Files;
import com.example.zyghfeedback.FeedbackTesting.Gallery;
import com.example.zyghfeedback.feebacklist.FeedbackList;
import com.umeng.umzid.pro.IdRes;
import com.umeng.umzid.pro.SdkConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.FeedbackEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommitsActivityTest {
    private CommitsActivity activity;

    @Before
    public void setUp() throws Exception {
        FeedbackTesting.start();
        // setup() takes the activity through create, start and resume, so its views and photo grid
        // exist.
        activity = Robolectric.buildActivity(CommitsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Feeds request code 1 for the storage permission to the activity's callback, as the system
     * would.
     */
    private void answerStorage(int result) {
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{result});
    }

    /**
     * Position in the photo grid; the tile at photos.size() is the one addPhoto taps to add a
     * photo.
     */
    private View tile(int position) {
        return row(activity.findViewById(IdRes.recyclerview), position);
    }

    /**
     * Checks the latest activity started for a result is an image GET_CONTENT picker, then answers
     * it with RESULT_OK and the image uri as data.
     */
    private void choose(Uri image) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
    }

    private void addPhoto(String name) throws Exception {
        addPhoto(Gallery.add(name));
    }

    private void addPhoto(Uri image) {
        // With storage already granted the sheet's button opens the picker straight away, with no
        // permission request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tile(activity.photos.size()).findViewById(IdRes.fiv).performClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.bt_camera).performClick();
        choose(image);
    }

    /** Types a feedback, sends it and waits until the game is told of the failure and the loading dialog closes. */
    private void submitFails() throws Exception {
        // 27 characters, inside the 10 to 300 limit, so the submit goes out.
        type(IdRes.et_input, "the game stops at level two");
        activity.findViewById(IdRes.bt_put).performClick();

        // Both conditions are needed: the callback result arrives from a worker while the loading
        // dialog closes separately.
        waitFor("the failure", () -> !results.isEmpty() && !activity.alertDialog.isShowing());
        assertEquals("[failure]", results.toString());
        assertTrue(FeedbackEndpoints.feedbacks.isEmpty());
    }

    private AlertDialog clickOk(String title) throws Exception {
        // Waits until the latest alert has this title; its negative button is the one that
        // acknowledges it.
        waitFor(title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs what the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
        return alert;
    }

    @Test
    public void theCounterFollowsTheTypedLength() {
        type(IdRes.et_input, "twelve chars");
        // "twelve chars" has 12 characters including the space, shown against the 300 maximum.
        assertEquals("12/300", text(activity.getWindow().getDecorView(), IdRes.tv_sumber));
    }

    @Test
    public void textUnderTenCharactersIsRefusedAndNothingIsSent() throws Exception {
        // 9 characters, one under the minimum of 10.
        type(IdRes.et_input, "too short");
        activity.findViewById(IdRes.bt_put).performClick();

        assertFalse(clickOk("反馈内容10-300字之间").isShowing());
        assertTrue(FeedbackEndpoints.feedbacks.isEmpty());
    }

    @Test
    public void submittingWithoutPhotosPostsTheFeedbackAndReturnsToTheList() throws Exception {
        type(IdRes.et_input, "the game stops at level two");
        type(IdRes.et_phone, "13800000000");
        activity.findViewById(IdRes.bt_put).performClick();

        clickOk("提交成功");
        JSONObject sent = FeedbackEndpoints.feedbacks.get(0);
        assertEquals("the game stops at level two", sent.getString("content"));
        assertEquals("13800000000", sent.getString("contactInformation"));
        assertEquals("zy1", sent.getString("zyno"));
        // zyno and des come from the settings FeedbackTesting.start gives SdkConfig.
        assertEquals("pixel home", sent.getString("des"));
        assertEquals("[success]", results.toString());
        // Success opens the feedback list and finishes this screen.
        assertEquals(FeedbackList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedFeedbackIsReportedAsAFailure() throws Exception {
        // Clears zyno and des while keeping the callback, so the feedback is refused and the
        // failure reaches the game.
        SdkConfig.getInstance().init(null, null, SdkConfig.getInstance().getCallback());
        submitFails();
    }

    @Test
    public void aSubmitWithoutNetworkIsReportedAsAFailure() throws Exception {
        // Requests then go to a loopback port where nothing listens, so the post itself fails.
        FeedbackTesting.offline();
        submitFails();
    }

    @Test
    public void anAnswerThatIsNotJsonIsReportedAsAFailure() throws Exception {
        // start returns the running server, whose feedback route is replaced with a plain-text
        // answer.
        StandInServer.start().route("/GameServer/app/v2/feedback", request -> "502 Bad Gateway");
        submitFails();
    }

    @Test
    public void anUploadWithoutNetworkIsReportedAsAFailureAndKeepsThePhoto() throws Exception {
        // The photo is added before going offline, so its upload is the step that fails, and the
        // tile stays.
        addPhoto("a.png");
        FeedbackTesting.offline();
        submitFails();
        assertEquals(1, activity.photos.size());
    }

    @Test
    public void aPhotoIsAddedThroughTheSheetOnceStorageIsAllowedAndRefusingGivesTheToast() throws Exception {
        // Tile 0 is the add tile while there are no photos.
        tile(0).findViewById(IdRes.fiv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(IdRes.bt_camera).performClick();
        // The sheet closes before storage is requested; the denial then only gives the toast.
        assertFalse(sheet.isShowing());
        answerStorage(PackageManager.PERMISSION_DENIED);
        assertEquals("你拒绝了权限申请，可能无法打开相册哟", ShadowToast.getTextOfLatestToast());

        // Clears what has been started so far, so that choose reads the picker started after the
        // grant.
        shadowOf(activity).getNextStartedActivityForResult();
        answerStorage(PackageManager.PERMISSION_GRANTED);
        choose(Gallery.add("a.png"));

        assertEquals(1, activity.photos.size());
    }

    @Test
    public void aPhotoThatGivesNoPathIsNotAddedAndGivesTheToast() {
        // Files answers this documents-provider uri with a name and size but no path, so the photo
        // is refused with the toast.
        addPhoto(Files.document("com.android.externalstorage.documents", "primary:Pictures/a.png"));

        assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.photos.size());
    }

    @Test
    public void aPhotoFromDownloadsWithANonNumericIdIsNotAddedAndGivesTheToast() {
        // A downloads document whose id is not a number is refused the same way.
        addPhoto(Files.document("com.android.providers.downloads.documents", "msf:42"));

        assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.photos.size());
    }

    @Test
    public void aPhotoSharedWithoutADataColumnIsNotAddedAndGivesTheToast() {
        // A content uri from Files also lacks a _data column, so it gives the same toast.
        addPhoto(Files.share("a.png"));

        assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.photos.size());
    }

    @Test
    public void deletingATileRemovesItsPhoto() throws Exception {
        addPhoto("a.png");
        addPhoto("b.png");

        // The delete button on tile 0 removes that photo, leaving the second.
        tile(0).findViewById(IdRes.ll_del).performClick();

        assertEquals(1, activity.photos.size());
    }

    @Test
    public void tappingATileTakesItOutAndOpensTheSheet() throws Exception {
        addPhoto("a.png");

        // Tapping a photo tile itself removes the photo and opens the sheet to pick another.
        tile(0).performClick();

        assertEquals(0, activity.photos.size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void submittingWithPhotosUploadsThemThenPostsTheFeedbackWithTheirPaths() throws Exception {
        addPhoto("a.png");
        addPhoto("b.png");
        type(IdRes.et_input, "see the two screenshots");
        activity.findViewById(IdRes.bt_put).performClick();

        clickOk("提交成功");
        // Both photos are uploaded, then the feedback carries their two paths joined by commas.
        assertEquals(2, FeedbackEndpoints.files.size());
        assertEquals(2, FeedbackEndpoints.feedbacks.get(0).getString("imgs").split(",").length);
        // Exactly one success dialog is shown for the whole submit.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && "提交成功".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).count());
    }
}
