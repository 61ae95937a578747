/*
 * Dialog that previews an image and offers share targets for it. The constructor inflates the
 * layout, then setupPreview either shows the image or, when the path is empty, makes the preview
 * open the system image picker and masks the channel grid. setupChannels then builds the grid from
 * the installed apps, and a click picks its action by comparing the item's label with the resource
 * strings. Sharing sends ACTION_SEND carrying a media store content URI from resolveImageUri,
 * either to a package or to an explicit activity. loadPreview can later show another image and
 * lift the mask.
 */
package cn.m4399.operate.screenshot;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.BoxDownloader;
import cn.m4399.operate.AppChecks;
import cn.m4399.operate.AppContext;
import cn.m4399.operate.ApplicationInfoProvider;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.ViewHolderAdapter;
import cn.m4399.operate.ViewHolder;
import cn.m4399.operate.GameBox;
import cn.m4399.operate.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {
    /**
     * Request code for the picker started from the preview; the result is delivered to the
     * activity's onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 8888;
    /**
     * Explicit target activities that launchChannel uses for two of the channels.
     */
    private static final String WECHAT_SHARE_ACTIVITY = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private static final String QQ_JUMP_ACTIVITY = "com.tencent.mobileqq.activity.JumpActivity";

    private final ImageView previewView;

    private final View channelMask;
    private final TextView tipView;

    public ShareDialog(final Activity activity, final String imagePath) {
        super(activity, ResourceUtils.styleId("m4399.Theme.Dialog.Base"));

        setCanceledOnTouchOutside(false);

        View rootView = LayoutInflater.from(activity)
                .inflate(ResourceUtils.layoutId("m4399_ope_share_dialog"), null, false);
        setContentView(rootView);

        // Views
        ImageView closeView = rootView.findViewById(ResourceUtils.viewId("m4399_ope_share_iv_close"));
        previewView = rootView.findViewById(ResourceUtils.viewId("m4399_ope_share_iv_pic"));
        tipView = rootView.findViewById(ResourceUtils.viewId("m4399_ope_share_tv_tip"));
        // The tip is shown only when there is no image yet.
        tipView.setVisibility(TextUtils.isEmpty(imagePath) ? View.VISIBLE : View.GONE);

        GridView channelView = rootView.findViewById(ResourceUtils.viewId("m4399_ope_share_gv_channel"));
        channelMask = rootView.findViewById(ResourceUtils.viewId("m4399_ope_share_view_channel_mask"));

        // Listeners
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Initializations
        setupPreview(activity, imagePath);
        setupChannels(activity, imagePath, channelView);
    }

    private void setupChannels(final Activity activity, final String imgPath, GridView channelView) {
        // The game store entry always comes first; each other entry is added only when its package
        // is installed.
        List<ShareChannel> channels = new ArrayList<ShareChannel>();
        channels.add(new ShareChannel(
                ResourceUtils.getString(ResourceUtils.stringId("m4399_ope_game_store")),
                ResourceUtils.drawableId("m4399_ope_share_gamebox_icon")));

        if (ApplicationInfoProvider.isInstalled("com.tencent.mobileqq"))
            channels.add(new ShareChannel(
                    ResourceUtils.getString(ResourceUtils.stringId("m4399_ope_share_qq")),
                    ResourceUtils.drawableId("m4399_ope_share_qq_icon")));

        if (ApplicationInfoProvider.isInstalled("com.sina.weibo"))
            channels.add(new ShareChannel(
                    ResourceUtils.getString(ResourceUtils.stringId("m4399_ope_share_weibo")),
                    ResourceUtils.drawableId("m4399_ope_share_weibo_icon")));

        if (ApplicationInfoProvider.isInstalled("com.tencent.mm"))
            channels.add(new ShareChannel(
                    ResourceUtils.getString(ResourceUtils.stringId("m4399_ope_share_wechat")),
                    ResourceUtils.drawableId("m4399_ope_share_weixin")));

        // One column per channel keeps every entry on a single row, e.g. 3 columns when two of the
        // apps are installed.
        channelView.setNumColumns(channels.size());
        channelView.setAdapter(new ViewHolderAdapter(
                channelView, channels, ShareItemHolder.class,
                ResourceUtils.layoutId("m4399_ope_share_item_channel")));
        channelView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch compares labels with the same resource strings used to build the
                // entries, so the labels must stay distinct.
                ShareChannel channel = (ShareChannel) parent.getAdapter().getItem(position);

                // Box Store
                if (channel.label.equals(ResourceUtils.getString(ResourceUtils.stringId("m4399_ope_game_store")))) {
                    // Availability is checked again at click time; if the box is missing, the user
                    // is asked to download it instead.
                    if (AppChecks.isGameBoxAvailable()) {
                        GameBox.shareImage(activity, imgPath);
                    } else {
                        BoxDownloader.ask(activity, ResourceUtils.stringId("m4399_ope_box_down_msg_ask"));
                    }
                    return;
                }

                // QQ
                if (channel.label.equals(ResourceUtils.getString(ResourceUtils.stringId("m4399_ope_share_qq")))) {
                    // Each channel re-checks its app on click and shows an install toast when the
                    // app is not available.
                    if (AppChecks.isQqAvailable()) {
                        launchChannel(activity, "com.tencent.mobileqq", QQ_JUMP_ACTIVITY, imgPath);
                    } else {
                        ToastUtil.show(ResourceUtils.getString(ResourceUtils.stringId("m4399_ope_install_qq_worn")));
                    }
                    return;
                }

                // Weibo
                if (channel.label.equals(ResourceUtils.getString(ResourceUtils.stringId("m4399_ope_share_weibo")))) {
                    if (AppChecks.isWeiboAvailable()) {
                        activity.startActivity(
                                createShareIntent(activity, imgPath).setPackage("com.sina.weibo"));
                    } else {
                        ToastUtil.show(ResourceUtils.getString(ResourceUtils.stringId("m4399_ope_install_sina_worn")));
                    }
                    return;
                }

                // WeChat
                if (channel.label.equals(ResourceUtils.getString(ResourceUtils.stringId("m4399_ope_share_wechat")))) {
                    if (AppChecks.isWechatAvailable()) {
                        launchChannel(activity, "com.tencent.mm", WECHAT_SHARE_ACTIVITY, imgPath);
                    } else {
                        ToastUtil.show(ResourceUtils.getString(ResourceUtils.stringId("m4399_ope_install_wechat_worn")));
                    }
                }
            }
        });
    }

    /**
     * EXTRA_STREAM carries a media store content URI from resolveImageUri rather than a file URI.
     */
    public static Intent createShareIntent(Activity activity, String imgPath) {
        return new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, resolveImageUri(activity, new File(imgPath)));
    }

    private static Uri resolveImageUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        Uri uri = null;

        // The cursor is closed whether or not a row was found.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
            }
            cursor.close();
        }

        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return uri;
    }

    /**
     * Sets an explicit component so the intent opens that app's share screen directly, with no
     * chooser.
     */
    private void launchChannel(
            Activity activity, String packageName, String className, String imgPath) {
        Intent intent = createShareIntent(activity, imgPath);
        intent.setComponent(new ComponentName(packageName, className));
        activity.startActivity(intent);
    }

    private void setupPreview(final Activity activity, final String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            previewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picked image comes back to the activity, not to this dialog.
                    activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_IMAGE);
                }
            });
            // The mask blocks the channel grid until an image exists.
            channelMask.setVisibility(View.VISIBLE);
        } else {
            previewView.setImageURI(Uri.fromFile(new File(imgPath)));
        }
    }

    /**
     * Shows the picked image, decoded with the computed sampling, then turns off the picker click and
     * removes the tip and mask so the channels become usable. When the image can't be read the
     * dialog stays unchanged. The stream is closed in every case.
     */
    public void loadPreview(Uri uri) {
        InputStream stream = null;
        try {
            stream = AppContext.get().getContentResolver().openInputStream(uri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);

            // scale is the whole-number ratio between image width and screen width, taken in
            // whichever direction is at least 1. On a 1080 screen, 2160 gives 2, 540 gives 2 and
            // 1080 gives 1, so inSampleSize becomes 8, 8 and 4.
            int scale = 1;
            int screenWidth = ResourceUtils.getScreenWidth();
            if (options.outWidth > screenWidth) {
                scale = options.outWidth / screenWidth;
            } else {
                scale = screenWidth / options.outWidth;
            }

            BitmapFactory.Options picOptions = new BitmapFactory.Options();
            picOptions.inJustDecodeBounds = false;
            picOptions.inSampleSize = scale * 4;
            // The bounds pass consumed the stream, so it is reopened for the real decode.
            stream.close();
            stream = AppContext.get().getContentResolver().openInputStream(uri);
            previewView.setImageBitmap(BitmapFactory.decodeStream(stream, null, picOptions));
            // The picker click is switched off now that an image is shown.
            previewView.setClickable(false);
            tipView.setVisibility(View.GONE);
            channelMask.setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Binds one channel to a grid cell; the extra label view is shown only for the game store
     * entry.
     */
    private static class ShareItemHolder extends ViewHolder<ShareChannel> {

        private ImageView iconView;
        private TextView nameView;
        private TextView labelView;

        @Override
        protected void findViews(View rowView) {
            iconView = rowView.findViewById(ResourceUtils.viewId("m4399_ope_share_item_iv"));
            nameView = rowView.findViewById(ResourceUtils.viewId("m4399_ope_share_item_tv"));
            labelView = rowView.findViewById(ResourceUtils.viewId("m4399_ope_share_item_tv_label"));
        }

        @Override
        protected void bind(int position, ShareChannel item) {
            iconView.setImageResource(item.iconRes);
            nameView.setText(item.label);
            labelView.setVisibility(item.label.equals(
                    ResourceUtils.getString(ResourceUtils.stringId("m4399_ope_game_store")))
                    ? View.VISIBLE
                    : View.GONE);
        }
    }
}
