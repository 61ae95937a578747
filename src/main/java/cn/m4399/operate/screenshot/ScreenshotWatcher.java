/*
 * Turns screenshot reports into a share banner. startObserving registers one ScreenshotObserver on
 * each of the internal and external image collections, both posting to one main-looper handler
 * that passes non-empty paths to showBanner. The banner either opens a ShareDialog for the image
 * or stores the never-disturb choice, which both this class and the observer check before acting.
 */
package cn.m4399.operate.screenshot;

import android.app.Activity;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import cn.m4399.operate.AppChecks;
import cn.m4399.operate.AppContext;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.component.BannerManager;

public class ScreenshotWatcher {
    /**
     * Also read by ScreenshotObserver.shouldHandle; once it is true, neither the observer nor
     * showBanner acts.
     */
    public static final String NEVER_DISTURB_KEY = "KEY_NEVER_DISTURB";
    /**
     * At most one dialog is held per watcher; it is replaced only when it is not showing.
     */
    private ShareDialog shareDialog;

    public void startObserving(final Activity activity) {
        // The main looper makes the banner get built and shown on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ScreenshotObserver.MSG_SCREENSHOT) {
                    final String imgPath = msg.getData().getString(ScreenshotObserver.EXTRA_PATH_KEY);
                    if (!TextUtils.isEmpty(imgPath)) {
                        showBanner(imgPath);
                    }
                }
                super.handleMessage(msg);
            }
        };

        // Each observer is built with the same URI it is registered for below, and that URI is the
        // one it queries.
        ContentObserver internal = new ScreenshotObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        ContentObserver external = new ScreenshotObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        activity.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internal);
        activity.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, external);
    }

    private void showBanner(final String imgPath) {
        // Checked again here because the choice can be stored after the message was posted.
        if (Prefs.getBoolean(NEVER_DISTURB_KEY, false)) return;

        final BannerManager banner = BannerManager.getInstance();
        View bannerView = AppContext.inflate(ResourceUtils.layoutId("m4399_ope_banner_share_screenshot"));
        // The never-disturb option and its divider stay hidden until the close counter reaches 3.
        // At 2 they are INVISIBLE and keep their space; at 3 they become visible.
        boolean delayed = Prefs.getInt(BannerManager.CLOSE_COUNTER_KEY, 0) < 3;
        int visibility = delayed ? View.INVISIBLE : View.VISIBLE;
        bannerView.findViewById(ResourceUtils.viewId("m4399_ope_id_tv_never_disturb")).setVisibility(visibility);
        bannerView.findViewById(ResourceUtils.viewId("m4399_ope_id_divider_h")).setVisibility(visibility);

        banner.setContentView(bannerView).setOnBannerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = SdkContext.getInstance().getActivity();
                if (AppChecks.isActivityAvailable(activity)) {
                    // The dialog showing is kept; otherwise one is made for this banner's image.
                    if (shareDialog == null || !shareDialog.isShowing()) {
                        shareDialog = new ShareDialog(activity, imgPath);
                    }
                    if (!shareDialog.isShowing()) {
                        shareDialog.show();
                    }
                    // The banner is dismissed only when an activity is available to host the
                    // dialog.
                    banner.dismiss();
                }
            }
        }).setDuration(null, 3000L, true).setOnChildClickListener(ResourceUtils.viewId("m4399_ope_id_tv_never_disturb"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the flag stops the observer from querying and stops any later banner.
                Prefs.putBoolean(NEVER_DISTURB_KEY, true);
                banner.dismiss();
            }
        }).show(true);
    }
}
