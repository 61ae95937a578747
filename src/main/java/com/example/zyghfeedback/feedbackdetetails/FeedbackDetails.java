/*
 * Shows one feedback thread as a chat. The original feedback comes in through the intent and is
 * the first list item, and server messages are loaded page by page after it. The user can send
 * text, mark the issue solved or unsolved, or upload a picture. Network work runs on plain threads
 * in the *Task classes, which read and write this activity's package fields and return results
 * through handler. An image goes from the dialog to a permission check, the gallery intent, a path
 * lookup, a bitmap decode and a JPEG temp file, then is uploaded, and its returned path is sent as
 * a message.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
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
import android.os.Message;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.umzid.pro.IdRes;
import com.umeng.umzid.pro.LayoutRes;
import com.pellerex.gamename.m4399.R;
import com.umeng.umzid.pro.LoadingDialogHelper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FeedbackDetails extends Activity{
    RecyclerView recyclerView;
    FeedbackAdapter adapter;

    private TextView sendButton;
    private ImageView backButton;
    private ImageView photoButton;
    private  View toolbarView;
    /**
     * Static so AdapterActionHandler can reach it through the class; each initViews call reassigns
     * it, so it holds the view of the most recently created instance.
     */
    public static RelativeLayout inputLayout;

    private RefreshLayout refreshLayout;


    EditText inputField;

    /**
     * Backing list of the adapter: index 0 holds the original feedback and the chat items follow
     * it. MessageHandler, RefreshListener and SendMessageTask's posted runnable change it, all on
     * the main thread.
     */
    List<FeedbackItem> feedbackItems = new ArrayList<>();
    /**
     * Paging starts at page 1 with 10 items. RefreshListener moves to the next page only when
     * totalNum, as text, equals "10".
     */
    int pageNum = 1;
    int pageSize = 10;
    String totalNum;
    /**
     * Set true in initViews and false once the user marks the issue solved. It is copied into each
     * item built afterwards.
     */
    boolean canReply;
    /**上一页面传递的数据**/
    String serialNumber;
    long feedbackTime;
    String content;
    String image1;
    String image2;
    String image3;
    int  state;
    private File headFile = null;
    /**
     * Set by uploadHeadImage and closed by MessageHandler when UploadImageTask sends what=2.
     */
    Dialog loadingDialog;
    //主要从后台获得数据后，操作主线程中的控件
    Message message;
    /**
     * Created with the activity on the main thread, so messages and runnables that workers post to
     * it run there.
     */
    Handler handler = new MessageHandler(this);

    //权限申请部分的处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 is the request made by CameraClickListener, and results for any other code are
        // ignored.
        switch (requestCode){
            case 1:
                // An empty result array counts as a refusal, the same as a denied grant.
                if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    pickImage();
                }else{
                    Toast.makeText(this,"你拒绝了权限申请，可能无法打开相册哟",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }

    //相册传图部分的处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 matches pickImage's startActivityForResult. A cancelled pick arrives with another
        // result code and does nothing.
        if(requestCode==2 && resultCode== Activity.RESULT_OK){
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                handleDocumentResult(data);
            }else{
                handleLegacyResult(data);
            }
        }
    }

    //android4.4以上对媒体文件的处理
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleDocumentResult(Intent data){
        String imagePath = null;
        Uri uri = data.getData();
        // A document URI is resolved through its provider. A media document becomes a query on the
        // image store by row id, and a download document becomes a lookup in public downloads. Any
        // other document provider leaves imagePath null.
        if(DocumentsContract.isDocumentUri(this,uri)){
            String docId = DocumentsContract.getDocumentId(uri);
            if("com.android.providers.media.documents".equals(uri.getAuthority())){
                //解析出数字格式的id
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID+"="+id;

                imagePath = getDataPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,selection);
            }else if("com.android.providers.downloads.documents".equals(uri.getAuthority())){
                // only a numeric id names a public download; ids such as "msf:42" or "raw:/storage/..." leave no path
                if(TextUtils.isDigitsOnly(docId)){
                    Uri idUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),Long.valueOf(docId));

                    imagePath = getDataPath(idUri,null);
                }
            }
        }else if("content".equalsIgnoreCase(uri.getScheme())){
            imagePath = getDataPath(uri,null);
        }else if("file".equalsIgnoreCase(uri.getScheme())){
            imagePath = uri.getPath();
        }

        processImagePath(imagePath);//展示图片
    }

    //android4.4以下对媒体文件的处理
    private void handleLegacyResult(Intent data){
        Uri uri = data.getData();
        String imagePath = getDataPath(uri,null);

        processImagePath(imagePath);//展示图片
    }

    //通过Uri和selection来获得真实的图片路径
    private String getDataPath(Uri uri,String selection){
        // Stays null when the cursor is null, has no first row or has no data column.
        String path = null;
        Cursor cursor = getContentResolver().query(uri,null,selection,null,null);
        if(cursor != null){
            // a provider other than the media store may have no data column, and so no path
            if(cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0){
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    //读取从相册中选择的图片并上传
    private void processImagePath(String imagePath){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;

        Uri uri = getImageUri(this,imagePath);
        Bitmap bitmap = loadBitmapFromUri(this,uri);

        if(bitmap != null){
            headFile = saveBitmapToTempFile(bitmap,"head");
            uploadHeadImage(headFile);
        }else{
            Toast.makeText(this,"获取图片失败",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置无标题和上方电池的显示栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置软键盘的显示方式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //设置横竖屏显示
        int mOrientation = getResources().getConfiguration().orientation;
        // Both orientation branches load the same layout. The requested orientation locks the
        // screen to the one it had when the activity was created.
        if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){
            setContentView(LayoutRes.feedback_details);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if(mOrientation == Configuration.ORIENTATION_PORTRAIT){
            setContentView(LayoutRes.feedback_details);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // initViews must run first: setupAdapter uses the views it finds and the list it fills.
        initViews();
        setupAdapter();
    }

    //初始化控件和数据
    private void initViews(){
        Intent intent = getIntent();
        serialNumber = intent.getStringExtra("serialNumber");
        feedbackTime = intent.getLongExtra("feedbackTime",0);
        content = intent.getStringExtra("content");
        image1 = intent.getStringExtra("img1");
        image2 = intent.getStringExtra("img2");
        image3 = intent.getStringExtra("img3");
        state = intent.getIntExtra("state",0);

        refreshLayout = findViewById(IdRes.srl_layout);

        canReply = true;

        toolbarView = findViewById(IdRes.include);
        backButton = toolbarView.findViewById(IdRes.iv_back);
        sendButton = findViewById(IdRes.tv_send);
        photoButton = findViewById(IdRes.iv_photo);
        inputField = findViewById(IdRes.et_input);
        recyclerView = findViewById(IdRes.recycler_view);
        inputLayout = findViewById(IdRes.rl_input);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // The original feedback is built from the intent extras with type "0", read "0", source
        // "3", no serial number and state 0.
        feedbackItems.add(new FeedbackItem(content,"0","0","3",null,feedbackTime,image1,image2,image3,null,0,canReply));
        // the chat is fetched after the feedback itself is in place, so it stays first
        loadChatInfo();
    }

    //设置adapter
    private void setupAdapter(){
        adapter = new FeedbackAdapter(feedbackItems,this);
        recyclerView.setAdapter(adapter);
        //滚动消息框到最底部
        recyclerView.scrollToPosition(adapter.getItemCount()-1);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //刷新的监听器
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        //finish当前界面
        backButton.setOnClickListener(new FinishClickListener(this));

        //发送消息
        sendButton.setOnClickListener(new SendClickListener(this));

        //选择相册
        photoButton.setOnClickListener(new PhotoPickClickListener(this));

        /**列表项的点击监听事件**/
        adapter.setListener(new AdapterActionHandler(this));

    }

    //选择图片的在线程中上传
    private void uploadHeadImage(File headFile){
        // The dialog is kept in loadingDialog so MessageHandler can close it when UploadImageTask
        // reports what=2.
        loadingDialog = LoadingDialogHelper.show(this,"加载中...");
        new Thread(new UploadImageTask(this,headFile)).start();
    }

    //选择照片后弹出照相的dialog
    final void showPhotoDialog(){
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(LayoutRes.dialog_item, null);
        //初始化控件
        Button bt_camera = inflate.findViewById(IdRes.bt_camera);
        Button bt_cancel = inflate.findViewById(IdRes.bt_cancel);
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM );

        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With bottom gravity, y is an offset upward from the bottom edge, here 20 pixels.
        lp.y = 20;//设置Dialog距离底部的距离

        //将属性设置给窗体
        dialogWindow.setAttributes(lp);

        //取消
        bt_cancel.setOnClickListener(new DismissClickListener(this,dialog));
        //打开相册
        bt_camera.setOnClickListener(new CameraClickListener(this,dialog));
        //显示Dialog对话框
        dialog.show();
    }

    //将返回的结果图片bitmap转化为file类型，从而进行下一步图片上传
    public File saveBitmapToTempFile(Bitmap bm, String type) {
        // 获取SDCard指定目录
        Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File file = null;
        OutputStream outStream = null;
        try {
            // createTempFile puts the file in the system temp directory, named with the given
            // prefix, a generated middle part and a .jpg suffix. If it fails, file stays null and
            // null is returned.
            file = File.createTempFile(type, ".jpg");
            outStream = new FileOutputStream(file);
            // JPEG quality 50 out of 100 makes the upload smaller at the cost of detail.
            bm.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    //通过图片路径来获得uri
    public static Uri getImageUri(Context context, String filePath){
        // an image picked from a provider that gives no file path has no uri either
        if(filePath == null){
            return null;
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Files.FileColumns._ID},
                MediaStore.Files.FileColumns.DATA + "=? ",
                new String[]{filePath},
                null);
        if(cursor != null && cursor.moveToFirst()){
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri,""+id);
        }else{
            if(cursor != null){
                cursor.close();
            }
            // With no matching row, a file that exists is inserted into the image store and the
            // new row's URI is returned. A missing file gives null.
            File file =new File(filePath);
            if(file.exists()){
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA,filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,contentValues);
            }else{
                return null;
            }
        }
    }

    //使用uri获得图片
    public static Bitmap loadBitmapFromUri(Context activityContext, Uri uri) {
        // Any exception while opening the descriptor is caught and returns null.
        // decodeFileDescriptor also returns null for data it cannot decode, and processImagePath
        // answers either case with a toast.
        try {
            ParcelFileDescriptor parcelFileDescriptor = activityContext.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
            return image;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    //打开相册
    final void pickImage(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        startActivityForResult(intent ,2);
    }

    final void loadChatInfo(){
        // Each call starts its own thread, and the page is appended whenever its reply reaches the
        // handler.
        new Thread(new ChatInfoTask(this)).start();
    }

    public void sendMessage(String message, String url){
        // message sets the type SendMessageTask sends. Empty text means an image whose content is
        // url, "0" or "1" means a status reply, and any other text is a plain message.
        new Thread(new SendMessageTask(this,message,url)).start();
    }

}
