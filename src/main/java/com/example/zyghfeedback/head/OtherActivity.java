/*
 * Full-screen viewer for one image, and the image loader the feedback details list uses. loadImage
 * fetches a url over HTTP on a new thread, decodes the body into a bitmap and posts it back to the
 * view's UI thread. A tap on the picture closes the viewer.
 */
package com.example.zyghfeedback.head;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.umeng.umzid.pro.IdRes;
import com.umeng.umzid.pro.LayoutRes;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Shows a feedback image (the url in the "photo" extra) full screen; a tap closes it. */
public class OtherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.feedback_photo);
        ImageView photo = findViewById(IdRes.iv_big);
        loadImage(photo, getIntent().getStringExtra("photo"));
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the reverse shared-element transition if one opened this activity;
                // otherwise it simply finishes.
                finishAfterTransition();
            }
        });
    }

    /** Fetches the image at url on a worker thread and shows it in view. */
    public static void loadImage(final ImageView view, final String url) {
        // Each call makes its own thread and OkHttpClient and keeps no cache, so every bind
        // fetches the image again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    // decodeStream returns null for data it cannot decode, and the view then shows
                    // nothing.
                    final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    response.close();
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, such as a bad url, a network error or a missing body, is only
                    // printed. The view keeps whatever it showed, which after showImage is empty.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
