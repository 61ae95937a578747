/*
 * Detects screenshots by watching one media store images URI and reporting matching files to a
 * handler. When a change arrives, onChange checks the screenshot config flag, the login state and
 * the never-disturb preference, then asks for storage permission; once granted, queryLatestImage
 * fetches the newest image added in the last 5 seconds. notifyScreenshot filters that path first
 * by extension and keyword, then by pixel size against the display, and posts MSG_SCREENSHOT with
 * the path under EXTRA_PATH_KEY. The receiving handler reads these same two constants, so both
 * sides must agree on them.
 */
package cn.m4399.operate.screenshot;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.AppContext;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.ToastUtil;
import cn.m4399.operate.permission.PermissionHelper;

// Watches the media store for newly added images and reports likely screenshots to the handler
class ScreenshotObserver extends ContentObserver {

    static final int MSG_SCREENSHOT = 2002;
    static final String EXTRA_PATH_KEY = "CAPTURE_SCREEN_PATH_KEY";
    /**
     * Matched as substrings of the lowercased path, so a folder name such as Screenshots counts as
     * much as a file name.
     */
    private static final String[] SCREENSHOT_KEYWORDS = new String[]{
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
    };
    /**
     * DATA supplies the file path that is passed to notifyScreenshot.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
    };
    /**
     * The URI this observer was registered for; queries go to it, not to the URI handed to
     * onChange.
     */
    private final Uri uri;
    /**
     * Also given to the superclass, so onChange is dispatched on this handler's thread.
     */
    private final Handler handler;

    ScreenshotObserver(Uri uri, Handler handler) {
        super(handler);
        this.uri = uri;
        this.handler = handler;
    }

    private Context getAppContext() {
        return AppContext.get();
    }

    /**
     * Looks only at images whose DATE_ADDED (in seconds) lies within the last 5 seconds, e.g. 995
     * to 1000 when now is 1000. It takes the newest row, sorted by DATE_ADDED descending and limited
     * to one: before Android 11 by "limit 1" appended to the sort order; from Android 11 the media
     * store refuses that, so the sort and the limit go as query arguments.
     */
    private void queryLatestImage(Uri uri) {
        Cursor cursor = null;
        try {
            String selection = MediaStore.Images.ImageColumns.DATE_ADDED
                    + " <= ? and "
                    + MediaStore.Images.ImageColumns.DATE_ADDED
                    + " >= ?";
            String[] selectionArgs = new String[]{
                    String.valueOf(System.currentTimeMillis() / 1000),
                    String.valueOf(System.currentTimeMillis() / 1000 - 5)
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle args = new Bundle();
                args.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
                args.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
                args.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        new String[]{MediaStore.Images.ImageColumns.DATE_ADDED});
                args.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                args.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                cursor = getAppContext().getContentResolver().query(uri, PROJECTION, args, null);
            } else {
                cursor = getAppContext().getContentResolver().query(uri, PROJECTION, selection, selectionArgs,
                        MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");
            }

            // A provider that can't serve the query returns null, and then there is nothing to
            // report.
            if (cursor == null) return;

            // An empty cursor means no image was added within the 5-second window.
            if (cursor.moveToFirst()) {
                notifyScreenshot(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on success, on an empty result and after
            // an exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * True when imageSize lies strictly within 300 pixels of screenSize: for a 1080 screen, 781 to
     * 1379 pass, while 780 and 1380 fail.
     */
    private boolean isNearScreenSize(int screenSize, int imageSize) {
        return imageSize > screenSize - 300 && imageSize < screenSize + 300;
    }

    /**
     * Needs one of the three image extensions and one keyword. Both checks use contains, so they
     * can match anywhere in the path, e.g. /dcim/screenshots/a.png passes.
     */
    private boolean looksLikeScreenshot(String imgPath) {
        final String lowerPath = imgPath.toLowerCase();

        if (lowerPath.contains(".jpg")
                || lowerPath.contains(".jpeg")
                || lowerPath.contains(".png")) {
            for (String keyword : SCREENSHOT_KEYWORDS) {
                if (lowerPath.contains(keyword)) {
                    return true;
                }
            }
        }

        return false;
    }

    private void notifyScreenshot(final String imgPath) {
        // The cheap string check runs first, so the file is decoded only for paths whose names
        // qualify.
        if (looksLikeScreenshot(imgPath) && isScreenSizeMatch(imgPath) && handler != null) {
            Message message = new Message();
            message.what = MSG_SCREENSHOT;
            Bundle data = new Bundle();
            data.putString(EXTRA_PATH_KEY, imgPath);
            message.setData(data);
            handler.sendMessage(message);
        }
    }

    /**
     * Both conditions must hold: a logged-in user, and no never-disturb choice stored under the
     * key the banner writes.
     */
    private boolean shouldHandle() {
        if (!OperateCenter.getInstance().isLogin()) return false;
        return !Prefs.getBoolean(ScreenshotWatcher.NEVER_DISTURB_KEY, false);
    }

    /**
     * Passes when the image fits the display either upright or turned a quarter turn: on a
     * 1080x2340 display, a 2340x1080 image fails the upright test but passes the rotated one. Any
     * exception while reading the image is logged and the image counts as a match.
     */
    private boolean isScreenSizeMatch(String imgPath) {
        try {
            Bitmap screenImage = BitmapFactory.decodeFile(imgPath);

            final int imgWidth = screenImage.getWidth();
            final int imgHeight = screenImage.getHeight();

            // screen size
            final int screenWidth = getAppContext().getResources().getDisplayMetrics().widthPixels;
            final int screenHeight = getAppContext().getResources().getDisplayMetrics().heightPixels;

            // Returns false only when each orientation is off by 300 pixels or more in at least
            // one dimension.
            if ((!isNearScreenSize(screenWidth, imgWidth) || !isNearScreenSize(screenHeight, imgHeight))
                    && (// rotated orientation
                    !isNearScreenSize(screenHeight, imgWidth)
                            || !isNearScreenSize(screenWidth, imgHeight))) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange);

        // Bypass if the screen-shots feature disabled.
        if (!SdkContext.getInstance().getConfig().screenshotEnabled) {
            return;
        }

        // The string comparison limits handling to changes reported on the external images
        // collection, whatever URI this observer was registered for.
        if (shouldHandle() && uri.toString().equals("content://media/external/images/media")) {
            // The query runs only inside the callback, after the storage permission result is
            // known.
            new PermissionHelper().request(
                    SdkContext.getInstance().getActivity(),
                    new ActionCallback<Void>() {
                        @Override
                        public void onResult(ActionResult<Void> result) {
                            // Only GRANTED leads to the query; any other code shows the
                            // failure toast.
                            if (result.getCode() == PermissionHelper.GRANTED) {
                                // Uses the registered URI held by the observer, not the URI passed
                                // to onChange.
                                queryLatestImage(ScreenshotObserver.this.uri);
                            } else {
                                ToastUtil.showRes(ResourceUtils.stringId("m4399_ope_screenshot_failure"));
                            }
                        }
                    }, ResourceUtils.stringId("m4399_rationale_storage_permission_for_screen"),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

}
