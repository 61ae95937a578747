package com.example.zyghfeedback.commits;

import static com.example.zyghfeedback.FeedbackTesting.results;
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
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.zyghfeedback.FeedbackTesting;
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
        activity = Robolectric.buildActivity(CommitsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private View tile(int position) {
        RecyclerView grid = activity.findViewById(IdRes.recyclerview);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The "+" tile, the sheet's button, and the picker's answer: the photo's tile. */
    private void addPhoto(String name) throws Exception {
        tile(activity.photos.size()).findViewById(IdRes.fiv).performClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.bt_camera).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Gallery.add(name)));
    }

    private void clickOk(String title) throws Exception {
        waitFor(title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theCounterFollowsTheTypedLength() {
        type(IdRes.et_input, "twelve chars");
        assertEquals("12/300", ((TextView) activity.findViewById(IdRes.tv_sumber)).getText().toString());
    }

    @Test
    public void textUnderTenCharactersIsRefusedAndNothingIsSent() {
        type(IdRes.et_input, "too short");
        activity.findViewById(IdRes.bt_put).performClick();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("反馈内容10-300字之间", shadowOf(alert).getTitle().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertEquals("too short", ((EditText) activity.findViewById(IdRes.et_input)).getText().toString());
        assertEquals(0, activity.photos.size());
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
        assertEquals("pixel home", sent.getString("des"));
        assertFalse(sent.has("imgs"));
        assertEquals("[success]", results.toString());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackList.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedFeedbackIsReportedAsAFailure() throws Exception {
        SdkConfig.getInstance().init(null, null, SdkConfig.getInstance().getCallback());
        type(IdRes.et_input, "the game stops at level two");
        activity.findViewById(IdRes.bt_put).performClick();

        waitFor("the failure", () -> !results.isEmpty());
        assertEquals("[failure]", results.toString());
        assertTrue(FeedbackEndpoints.feedbacks.isEmpty());
    }

    @Test
    public void aPhotoIsAddedThroughTheSheetOnceStorageIsAllowed() throws Exception {
        tile(0).findViewById(IdRes.fiv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(IdRes.bt_camera).performClick();

        assertFalse(sheet.isShowing());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivityForResult();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Gallery.add("a.png")));

        assertEquals(1, activity.photos.size());
        assertEquals(2, activity.adapter.getItemCount());
    }

    @Test
    public void refusingStorageGivesTheToast() {
        activity.showPhotoSheet();
        ShadowDialog.getLatestDialog().findViewById(IdRes.bt_camera).performClick();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("你拒绝了权限申请，可能无法打开相册哟", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingATileRemovesItsPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPhoto("a.png");
        addPhoto("b.png");
        tile(0).findViewById(IdRes.ll_del).performClick();

        assertEquals(1, activity.photos.size());
        assertEquals(2, activity.adapter.getItemCount());
    }

    @Test
    public void tappingATileTakesItOutAndOpensTheSheet() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPhoto("a.png");
        tile(0).performClick();

        assertEquals(0, activity.photos.size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void submittingWithPhotosUploadsThemThenPostsTheFeedbackWithTheirPaths() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPhoto("a.png");
        addPhoto("b.png");
        type(IdRes.et_input, "see the two screenshots");
        activity.findViewById(IdRes.bt_put).performClick();

        clickOk("提交成功");
        assertEquals(2, FeedbackEndpoints.files.size());
        String[] imgs = FeedbackEndpoints.feedbacks.get(0).getString("imgs").split(",");
        assertEquals(2, imgs.length);
        assertTrue(imgs[0].startsWith("http://game-server.example/GameServer/upload/feedback/"));
        long successDialogs = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && "提交成功".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).count();
        assertEquals(1, successDialogs);
        assertEquals("[success]", results.toString());
    }
}
