/*
 * Uploads the picked image as multipart form data on a worker thread, then sends the path the
 * server returns as an image message. Success, a JSON error and an I/O error each send what=2, so
 * MessageHandler closes the loading dialog that uploadHeadImage opened.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

class UploadImageTask implements Runnable {
    final FeedbackDetails details;
    final File imageFile;

    UploadImageTask(FeedbackDetails details, File headFile) {
        this.details = details;
        imageFile = headFile;
    }

    private void handleUploadResponse(String str){
        try {
            Log.i("zyag",str);
            JSONObject jsonObject = new JSONObject(str);
            String url = jsonObject.getString("path");
            // Empty message text is what makes SendMessageTask send url as an image message of
            // type "1".
            details.sendMessage("",url);
            // A delay of 0 queues the close at once; it does not wait for the message send started
            // just before.
            details.handler.sendEmptyMessageDelayed(2, 0);
        } catch (JSONException e) {
            e.printStackTrace();
            details.handler.sendEmptyMessageDelayed(2, 0);
        }
    }

    @Override
    public void run() {
        try{
            OkHttpClient client = new OkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            // A null file still sends the request, only without a file part.
            if (imageFile != null){
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"),imageFile);
                // The form part is named "zyFile" and carries the temp file's own name.
                builder.addFormDataPart("zyFile",imageFile.getName(),requestBody);
            }

            RequestBody body = builder.build();

            Request request = new Request.Builder()
                    .url("http://game-server.example/GameServer/v1/upload/feedback")
                    .post(body)
                    .build();
            Call call = client.newCall(request);
            String str = call.execute().body().string();
            handleUploadResponse(str);

        }catch (IOException e){
            e.printStackTrace();
            details.handler.sendEmptyMessageDelayed(2, 0);
        }
    }
}
