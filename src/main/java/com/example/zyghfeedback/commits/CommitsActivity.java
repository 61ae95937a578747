/*
 * Collects feedback text, a phone number and gallery photos, then sends them from background
 * threads. Picking a photo runs showPhotoSheet, CameraClickListener, a permission check,
 * openGallery and onActivityResult. The returned uri becomes a file path, then a media uri, then a
 * bitmap that addPhoto appends to the photos list. ItemRemoveListener removes from that list and
 * ReturnToListListener clears it, and each change is followed by an adapter notify. Submitting
 * needs at least 10 characters, then starts UploadTask or, with no photos, FeedbackSubmitTask.
 * Results return as messages to mHandler, which closes the loading dialog kept in alertDialog.
 */
package com.example.zyghfeedback.commits;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.umzid.pro.IdRes;
import com.umeng.umzid.pro.LayoutRes;
import com.pellerex.gamename.m4399.R;
import com.umeng.umzid.pro.PhotoItem;
import com.umeng.umzid.pro.SdkConfig;
import com.umeng.umzid.pro.LoadingDialogHelper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈的提交页面
 */

public class CommitsActivity extends Activity implements View.OnClickListener {
    /**
     * Photos run in a single column in landscape and three columns in portrait; the landscape flag picks between
     * them, so it must be set before initViews runs.
     */
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Package-visible so the listener classes and CommitsHandler can notify it after the photos
     * list changes.
     */
    PhotoAdapter adapter;
    // 布局 - 横竖屏
    private boolean landscape = false;
    private View mToolbar;
    private ImageView mIvback;
    private Button submit;
    private EditText userPhone;
    private EditText userInput;
    /**
     * Request code of the gallery pick; onActivityResult ignores any other code and any result
     * other than RESULT_OK.
     */
    private final int IMAGE_PICKER = 2;        //表示选择照片的请求标志
    final int REQUEST_CODE = 1;     // 6.0请求权限的标志
    TextView tvNumber;
    /**
     * content and phone are read again from the two fields on every submit tap, before any worker
     * thread starts.
     */
    String content;
    String phone;
    //添加数量
    private int sumnumber = 3;
    //定义存放照片的集合
    List<PhotoItem> photos = new ArrayList<>();
    String isFirstStartKey = "is_first_start";
    /**
     * Holds the current loading dialog; each submit replaces it, and CommitsHandler dismisses
     * whatever it holds on message 2 or 3.
     */
    Dialog alertDialog;
    /**
     * Built during construction on the main thread, so the implicit no-argument Handler
     * constructor binds it to the main looper.
     */
    Handler mHandler = new CommitsHandler(this);

    private PhotoAdapter.OnAddClickListener listener = new AddClickListener(this);

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so the window setup comes ahead of
        // the orientation branch.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Both branches inflate the same layout; only the landscape flag and the locked orientation differ. A
        // square or undefined orientation sets neither, so no layout is inflated and initViews
        // fails on findViewById.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(LayoutRes.feedback_commits);// 横屏
            // Locking to the current orientation stops later rotation, so the column count chosen
            // in initViews keeps matching the screen.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            landscape = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(LayoutRes.feedback_commits);// 竖屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            landscape = false;
        }
        // initViews must run first because bindListeners attaches to the views it looks up.
        initViews();
        bindListeners();
        userPhone.setText("");
        userInput.setText("");
    }

    private void initViews() {
        mToolbar = findViewById(IdRes.include);
        mIvback = mToolbar.findViewById(IdRes.iv_back);
        submit = findViewById(IdRes.bt_put);
        userPhone = findViewById(IdRes.et_phone);
        userInput = findViewById(IdRes.et_input);
        tvNumber = findViewById(IdRes.tv_sumber);
        recyclerView = findViewById(IdRes.recyclerview);

        if (landscape) {
            layoutManager = new GridLayoutManager(this, 1, OrientationHelper.VERTICAL, false);//横屏
        } else {
            layoutManager = new GridLayoutManager(this, 3, OrientationHelper.VERTICAL, false);//竖屏
        }
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PhotoAdapter(this, listener);
        adapter.setPhotos(photos);
        adapter.setMaxCount(sumnumber);
        recyclerView.setAdapter(adapter);
        adapter.setOnPhotoClickListener(new ItemRemoveListener(this));
    }

    /**
     * Submit and back both route to this activity's onClick, which tells them apart by view id.
     */
    private void bindListeners() {
        submit.setOnClickListener(this);
        mIvback.setOnClickListener(this);
        userInput.addTextChangedListener(new InputTextWatcher(this));

    }

    /**
     * 弹出打开相册的选择框
     */
    final void showPhotoSheet() {
        // A new dialog is built on each call, and both button listeners receive it so each can
        // dismiss it before acting.
        final Dialog dialog=new Dialog(this,R.style.ActionSheetDialogStyle);
        View inflate= LayoutInflater.from(this).inflate(LayoutRes.dialog_item,null);
        Button camera=inflate.findViewById(IdRes.bt_camera);
        Button cancel=inflate.findViewById(IdRes.bt_cancel);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;//设置Dialog距离底部的距离
        dialogWindow.setAttributes(lp);

        //设置点击取消按钮时dialog销毁的点击事件
        cancel.setOnClickListener(new CancelClickListener(this,dialog));
            /*
             * 打开相册点击事件
             * Android6.0动态权限申请
             */
        camera.setOnClickListener(new CameraClickListener(this,dialog));
        dialog.show();
    }


   // 打开相册
    @SuppressLint("IntentReset")
    final void openGallery() {
        // ACTION_GET_CONTENT with an image type lets any app offering images answer; the chosen
        // uri returns to onActivityResult under IMAGE_PICKER.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        /**
         * 这里指定图片格式，也可以是其他格式**/
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_PICKER);
    }

    /**
     * 通过uri路径获取Bitmap类型的图片
     */
    public static Bitmap loadBitmap(final Context context, final Uri uri) {
        // Decodes the whole image at full size from a read-only descriptor. Any exception in the
        // block is printed and turned into a null return, which addPhoto reports with a toast.
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
            return bitmap;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * 根据图片路径获取对应的uri
     */
    public static Uri getMediaUri(final Context context, final String path) {
        Uri uri = null;
        if (path == null) {
            // an image picked from a provider that gives no file path has no media uri either
            return uri;
        }
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        if (null != cursor && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
        } else if (new File(path).exists()) {
            // No media row matched but the file is on disk, so the insert registers it and returns
            // the new row's uri.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed whichever branch ran, after its id has been read.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * 根据网络类型获取名称
     */
    String getNetworkName(int type) {
        // Maps type 2 to WIFI, 1 to WAP, 3 to NET and -1 to an empty string; any other value
        // returns null.
        String name = null;
        switch (type) {
            case 2:
                name = "WIFI";
                break;
            case 1:
                name = "WAP";
                break;
            case 3:
                name = "NET";
                break;
            case -1:
                name = "";
        }
        return name;
    }

    /**
     * 保存bitmap到本地.
     */
    public File saveBitmapToFile(Bitmap bitmap, String filename) {
        // Writes the bitmap as a JPEG at quality 50 into a new file in the default temp directory.
        // Any exception is caught. The result is null if the file could not be created, and it is
        // still returned if writing into it failed.
        File file = null;
        FileOutputStream stream;
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        try {
            file = File.createTempFile(filename, ".jpg");
            stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    @TargetApi(19)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IMAGE_PICKER && resultCode == RESULT_OK) {

            // From API 19 the picker may return document uris, which need the branching in
            // handleImageIntent; older systems get a direct query of the returned uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                handleImageIntent(data);
            } else {
                handleLegacyImage(data);
            }
        }
    }

    /**
     * 传统图片处理方式
     */
    private void handleLegacyImage(Intent data) {
        // Reads the path straight from the returned uri's data column, with no selection.
        String imagePath = queryDataPath(data.getData(), null);
        addPhoto(imagePath);
    }

    /**
     * 通过图片的路径获取图片, 更新adapter
     */
    private void addPhoto(String imagePath) {
        // Turns a path into a media uri and then a bitmap. A null path gives a null uri, then a
        // null bitmap, so the failure toast shows and no photo is added.
        Uri uri = getMediaUri(this, imagePath);
        Bitmap bitmap = loadBitmap(this, uri);
        if (bitmap != null) {
            PhotoItem item = new PhotoItem(bitmap);
            photos.add(item);
            adapter.setPhotos(photos);
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从系统图库选择图片获得路径
     */
    private String queryDataPath(Uri uri, String selection) {
        // Queries all columns with an inline selection and no arguments. It returns the first
        // row's DATA value, or null when there is no cursor, no row or no such column.
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            // a provider other than the media store may have no data column, and so no path
            if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 处理系统图片的Intent
     */
    private void handleImageIntent(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是document类型的uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id such as image:35 splits into image and 35, giving the
                // selection _id=35 against the external images table.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = queryDataPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Only a numeric downloads document id names a public download; newer systems also
                // give ids such as "msf:42" or "raw:/storage/...", which leave no path.
                if (TextUtils.isDigitsOnly(docId)) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = queryDataPath(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是content类型的uri，则通过普通方式处理
            imagePath = queryDataPath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        // Runs even when no branch found a path, such as for a document from another provider; the
        // null path then ends in addPhoto's failure toast.
        addPhoto(imagePath);
    }

    /**
     * 提交反馈
     */
    void submitFeedback(String url) {
        // Each call starts its own thread; onClick passes an empty url when no photos were picked.
        new Thread(new FeedbackSubmitTask(this, url)).start();
    }

    /**
     * Tells the game that the submit failed, then has the handler close the loading dialog.
     */
    void submitFailed() {
        // Only a message crosses threads here, so a worker can call this; the dialog closes when
        // the main thread handles 3.
        SdkConfig.getInstance().getCallback().onFailure();
        mHandler.sendEmptyMessage(3);
    }

    @Override
    public void onClick(View v) {
        // A 9-character text shows the alert and sends nothing, while 10 characters go on to the
        // photo check.
        int id = v.getId();
        //提交点击事件
        if (id == IdRes.bt_put) {
            content = userInput.getText().toString();
            phone = userPhone.getText().toString();
            if (TextUtils.isEmpty(content) || content.length() < 10) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("反馈内容10-300字之间");
                // 添加选择按钮并注册监听
                builder.setNegativeButton("OK", new DialogDismissListener(this));
                AlertDialog alertDialog1 = builder.create();
                // 显示对话框
                alertDialog1.show();
            } else if (photos.size() == 0) {
                // With no photos the submit goes ahead with an empty url. The loading dialog is
                // kept in alertDialog so the handler can close it on success or failure.
                submitFeedback("");
                alertDialog = LoadingDialogHelper.show(this, "加载中...");
            } else {
                // Passes the photos field itself, and uploadPhotos hands that same list to the
                // upload worker.
                uploadPhotos(photos);
            }
        } else if (id == IdRes.iv_back) {//返回点击事件
            finish();
        }
    }

    /**
     * Only the first result decides whether the gallery opens, and CameraClickListener puts write
     * permission first; an empty result array, as from an interrupted request, counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                Toast.makeText(CommitsActivity.this, "你拒绝了权限申请，可能无法打开相册哟", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 上传一组图片
     */
    private void uploadPhotos(final List<PhotoItem> items) {
        // The dialog is shown before the thread starts, so message 2 or 3 always has a dialog to close.
        alertDialog = LoadingDialogHelper.show(this, "加载中...");
        new Thread(new UploadTask(this,items)).start();
    }
}
