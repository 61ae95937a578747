package cn.m4399.operate.screenshot;

import static cn.m4399.operate.TestSdk.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.TestSdk;
import cn.m4399.operate.permission.PermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotWatcherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    /**
     * Path of the display-sized PNG written in setUp, used as the screenshot in most tests.
     */
    private String shot;

    /** The media store's images; each new row is told to observers. As on Android 11 and later, its
     *  strict grammar refuses a limit in the sort order. */
    public static class MediaImages extends ContentProvider {
        /**
         * An in-memory database made in onCreate, so each test's fresh provider starts with an
         * empty table and row ids begin again at 1.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table images (_id integer primary key, _data text, datetaken integer, date_added integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            SQLiteQueryBuilder images = new SQLiteQueryBuilder();
            images.setTables("images");
            images.setStrictGrammar(true);
            // Each of the four columns maps to itself, so whatever projection the watcher asks for
            // resolves to the table's own column names.
            Map<String, String> columns = new HashMap<>();
            for (String column : new String[]{"_id", "_data", "datetaken", "date_added"}) {
                columns.put(column, column);
            }
            images.setProjectionMap(columns);
            return images.query(db, projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Seconds, like MediaStore's DATE_ADDED, so two inserts within the same second get
            // equal values.
            values.put("date_added", System.currentTimeMillis() / 1000);
            long id = db.insert("images", null, values);
            // This notification on the images uri is what lets the watcher react to an insert.
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // The authority "media" is the one in MediaStore.Images.Media.EXTERNAL_CONTENT_URI, so the
        // resolver's inserts and the watcher's queries reach MediaImages.
        Robolectric.buildContentProvider(MediaImages.class).create("media");
        // Granted up front; the last test denies it again to reach the permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = TestSdk.init(true);
        TestSdk.signIn("state-1");
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        // Sized to the display because a 48 by 48 image in the same folder gets no banner.
        shot = png("Screenshot_1.png", screen.widthPixels, screen.heightPixels);
    }

    /**
     * Writes a blank RGB PNG under cacheDir/Screenshots, creating the folder first, and returns
     * the path that screenshot stores as the _data column.
     */
    private String png(String name, int width, int height) throws Exception {
        File file = new File(app.getCacheDir(), "Screenshots/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /** Answers the banner's never-disturb view, null without a banner. */
    private View screenshot(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Idling lets the notification and the banner it leads to run before the view is looked
        // up.
        ShadowLooper.idleMainLooper();
        return activity.findViewById(ResourceUtils.id("m4399_ope_id_tv_never_disturb"));
    }

    /**
     * Finds the channel whose label equals the string resource, clicks it and returns the next
     * started activity, which is null when the channel starts nothing; an unlisted label fails the
     * test.
     */
    private Intent share(ShareDialog dialog, String label) {
        GridView grid = dialog.findViewById(ResourceUtils.id("m4399_ope_share_gv_channel"));
        for (int i = 0; i < grid.getCount(); i++) {
            if (((ShareChannel) grid.getItemAtPosition(i)).label.equals(string(label))) {
                grid.performItemClick(null, i, i);
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError(label + " is not listed");
    }

    @Test
    public void aScreenshotShowsTheBannerWhoseDialogSendsTheImageToEachInstalledApp() {
        PackageManager packages = app.getPackageManager();
        // Installs every target app so each channel has somewhere to send the image.
        for (String name : new String[]{"com.m4399.gamecenter", "com.tencent.mobileqq", "com.sina.weibo", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(packages).installPackage(info);
        }

        View neverDisturb = screenshot(shot);
        // The first banner hides never-disturb; it only shows once three earlier banners were left
        // alone, as the third test shows.
        assertEquals(View.INVISIBLE, neverDisturb.getVisibility());
        ((View) neverDisturb.getParent()).performClick();
        // Clicking the banner, the parent of the never-disturb view, opened the share dialog.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(((ImageView) dialog.findViewById(ResourceUtils.id("m4399_ope_share_iv_pic"))).getDrawable());

        // Row 1 of the fresh table, so the shared stream is the media store uri of the screenshot,
        // not its file path.
        Uri image = Uri.parse("content://media/external/images/media/1");
        Intent box = share(dialog, "m4399_ope_game_store");
        assertEquals("com.m4399.gamecenter", box.getPackage());
        assertEquals(image, box.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"),
                share(dialog, "m4399_ope_share_qq").getComponent());
        assertEquals("com.sina.weibo", share(dialog, "m4399_ope_share_weibo").getPackage());
        Intent wechat = share(dialog, "m4399_ope_share_wechat");
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), wechat.getComponent());
        assertEquals(image, wechat.getParcelableExtra(Intent.EXTRA_STREAM));

        // gone since the dialog opened
        shadowOf(packages).removePackage("com.tencent.mobileqq");
        shadowOf(packages).removePackage("com.m4399.gamecenter");
        // With QQ removed after the dialog opened, its channel starts nothing and a toast asks for
        // it to be installed.
        assertNull(share(dialog, "m4399_ope_share_qq"));
        assertEquals(string("m4399_ope_install_qq_worn"), ShadowToast.getTextOfLatestToast());
        // With the game store removed its channel also starts nothing; instead it shows a dialog
        // whose positive button starts an ACTION_VIEW intent.
        assertNull(share(dialog, "m4399_ope_game_store"));
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.id("m4399_id_tv_positive")).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aLaterScreenshotsBannerOpensTheDialogOnThatScreenshot() throws Exception {
        // Installing only Weibo gives the dialog one channel that starts an activity.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(app.getPackageManager()).installPackage(weibo);
        ((View) screenshot(shot).getParent()).performClick();
        // Dismissed so that getLatestDialog below returns the dialog of the second banner.
        ShadowDialog.getLatestDialog().dismiss();
        Thread.sleep(1000); // DATE_ADDED counts seconds: the second screenshot is the newest row

        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        ((View) screenshot(png("Screenshot_2.png", screen.widthPixels, screen.heightPixels)).getParent()).performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Id 2 shows the second banner's dialog shares the newer row rather than the first.
        assertEquals(Uri.parse("content://media/external/images/media/2"),
                share(dialog, "m4399_ope_share_weibo").getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void bannersLeftToCloseOfferNeverDisturbWhichStopsThem() {
        // Three banners, each with never-disturb hidden; the clock moves on three seconds after
        // each while the banner is neither clicked nor closed.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, screenshot(shot).getVisibility());
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        View neverDisturb = screenshot(shot);
        // The fourth banner offers never-disturb, and clicking it means the next screenshot finds
        // no banner at all.
        assertEquals(View.VISIBLE, neverDisturb.getVisibility());
        neverDisturb.performClick();

        assertNull(screenshot(shot));
    }

    @Test
    public void onlyScreenshotsReachTheBannerAndADeniedPermissionSaysSo() throws Exception {
        // A camera path outside a Screenshots folder gets no banner; only the row's path is
        // inserted, no file is written.
        assertNull(screenshot("/sdcard/DCIM/Camera/IMG_20240101.png"));
        // A real PNG in the Screenshots folder but only 48 by 48 is refused too, so more than the
        // path is checked.
        assertNull(screenshot(png("Screenshot_icon.png", 48, 48)));

        // Without the storage permission no banner shows; the watcher adds a permission fragment
        // instead, and answering it with a denial shows the failure toast.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(screenshot(shot));
        PermissionHelper.RequestFragment request =
                (PermissionHelper.RequestFragment) activity.getFragmentManager().findFragmentByTag("m4399_permission");
        request.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(string("m4399_ope_screenshot_failure"), ShadowToast.getTextOfLatestToast());
    }
}
