/*
 * Posts the feedback text, contact details, device facts and optional image paths as one JSON body
 * from a worker thread, then reads the server's reply. handleSubmitResponse decides the outcome. A
 * code of "0" fires the configured success callback, posts message 2 to the activity's handler and
 * clears the first-start preference. Any other code, an unparsable reply or a network IOException
 * calls activity.submitFailed(). content and phone are read from the activity when the task runs,
 * so they must be set before it starts.
 */
package com.example.zyghfeedback.commits;

import android.text.TextUtils;

import com.umeng.umzid.pro.DeviceInfo;
import com.umeng.umzid.pro.PrefsHelper;
import com.umeng.umzid.pro.SdkConfig;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackSubmitTask implements Runnable {
    final CommitsActivity activity;
    final String imageUrls;

    FeedbackSubmitTask(CommitsActivity activity, String imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;

    }

    /**
     * 提交反馈信息
     */
    @Override
    public void run() {
        try {
            MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

            JSONObject json = new JSONObject();
            // A JSONException here is only printed, and the request still goes out with whichever
            // fields were added before it.
            try {
                json.put("zyno", SdkConfig.getInstance().getZyNo());
                json.put("userId", DeviceInfo.getUserId(activity));
                json.put("model", DeviceInfo.getModel());
                json.put("osVersion", DeviceInfo.getOsVersion());
                json.put("language", DeviceInfo.getLanguage());

                json.put("network", activity.getNetworkName(DeviceInfo.getNetworkType(activity)));
                json.put("appVersion", DeviceInfo.getAppVersion(activity));
                // content字段为反馈内容
                json.put("content", activity.content);
                json.put("contactInformation", activity.phone);
                json.put("des", SdkConfig.getInstance().getDes());
                // TextUtils.isEmpty covers both null and empty, so feedback without pictures
                // leaves out imgs entirely.
                if (!TextUtils.isEmpty(imageUrls)) {
                    // imgs字段为图片路径
                    json.put("imgs", imageUrls);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(jsonMediaType, String.valueOf(json));
            Request request = new Request.Builder()
                    .url("http://game-server.example/GameServer/app/v2/feedback")
                    .post(body)
                    .build();

            // execute() blocks this thread until the reply arrives, which is why the task runs on
            // its own thread and not on the main thread.
            Response response = okHttpClient.newCall(request).execute();
            String responseData = response.body().string();

            handleSubmitResponse(responseData);
        } catch (IOException e) {
            e.printStackTrace();
            activity.submitFailed();
        }

    }

    /**
     * 解析提交反馈的结果
     *
     * @param json 反馈结果
     */
    private void handleSubmitResponse(String json) {

        try {
            PrefsHelper sharedpreferences = PrefsHelper.getInstance(activity);

            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");
            // Only the exact text "0" counts as success; every other code is reported as a
            // failure.
            if ("0".equals(code)) {
                SdkConfig.getInstance().getCallback().onSuccess();
                // 通知页面
                activity.mHandler.sendEmptyMessageDelayed(2, 0X00);
                // The first-start flag is cleared only after a successful submit.
                sharedpreferences.putBoolean(activity.isFirstStartKey, false);
            } else {
                activity.submitFailed();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.submitFailed();
        }
    }
}
