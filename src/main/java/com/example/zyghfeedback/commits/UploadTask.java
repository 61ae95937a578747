/*
 * Sends every selected photo to the server in one multipart form request from a worker thread,
 * then hands the returned path on to the activity. Each bitmap is first written to a file through
 * the activity and attached as a zyFile part. The reply's path field then goes to
 * activity.submitFeedback. A network IOException, or a reply without path, calls
 * activity.submitFailed().
 */
package com.example.zyghfeedback.commits;

import com.umeng.umzid.pro.PhotoItem;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class UploadTask implements Runnable {
    final CommitsActivity activity;
    /**
     * A raw list whose elements are cast to PhotoItem one by one.
     */
    final List photos;

    UploadTask(CommitsActivity activity, List photos) {
        this.activity = activity;
        this.photos = photos;
    }

    /**
     * 上传图片
     */
    @Override
    public void run() {
        try {
            OkHttpClient okHttpClient = new OkHttpClient();

            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            // OkHttp refuses to build a multipart body with no parts, so the list is expected to
            // hold at least one photo.
            for (int i = 0; i < photos.size(); i++) {
                PhotoItem photoItem = (PhotoItem) photos.get(i);
                // Each photo is written to a file first because the request body below is built
                // from a File.
                File[] uploadFiles = {activity.saveBitmapToFile(photoItem.getBitmap(), "head")};
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), uploadFiles[0]);
                // All parts share the field name zyFile and carry the saved file's own name as the
                // upload filename.
                multipartBuilder.addFormDataPart("zyFile", uploadFiles[0].getName(), fileBody);
            }

            RequestBody requestBody = multipartBuilder.build();

            Request request = new Request.Builder()
                    .url("http://game-server.example/GameServer/v1/upload/feedback")
                    .post(requestBody)
                    .build();

            Response response = okHttpClient.newCall(request).execute();

            String responseBody = response.body().string();

            handleUploadResponse(responseBody);
        } catch (IOException e) {
            e.printStackTrace();
            activity.submitFailed();
        }
    }

    /**
     * 解析上传图片返回结果
     *
     * @param responseBody 返回结果
     */
    private void handleUploadResponse(String responseBody) {
        try {
            // A reply that is not a JSON object, or that has no path field, throws here and is
            // reported through the catch below.
            JSONObject json = new JSONObject(responseBody);

            // 上传到服务器上，返回服务器上的路径
            String path = json.getString("path");
            // the paths go with the feedback itself, whose task tells the page once it is taken
            activity.submitFeedback(path);
        } catch (JSONException e) {
            e.printStackTrace();
            activity.submitFailed();
        }
    }

}
