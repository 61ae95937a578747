/*
 * Fetches one page of the user's feedback on a worker thread. It posts the app number, user id,
 * pageNum and pageSize as JSON, parses the data array into Feedback objects, and hands the page to
 * the activity's handler as message 100. The page number is read from the activity when the
 * fetcher runs, so callers set pageNum before starting the thread. A network or parse failure is
 * only printed: no message is sent, and the shown list stays as it was.
 */
package com.example.zyghfeedback.feebacklist;

import android.os.Message;

import com.umeng.umzid.pro.DeviceInfo;
import com.umeng.umzid.pro.SdkConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FeedbackFetcher implements Runnable {
    final FeedbackList activity;

    FeedbackFetcher(FeedbackList feedbackList) {
        this.activity = feedbackList;
    }

    @Override
    public void run() {
        try {
            MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

            JSONObject json = new JSONObject();
            // A JSONException while building is printed, and the request still goes out with the
            // fields added so far.
            try {
                json.put("zyno", SdkConfig.getInstance().getZyNo());
                json.put("userId", DeviceInfo.getUserId(activity));
                json.put("pageNum", activity.pageNum);
                json.put("pageSize", activity.pageSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            OkHttpClient okHttpClient = new OkHttpClient();
            RequestBody body = RequestBody.create(jsonMediaType, String.valueOf(json));
            Request request = new Request.Builder()
                    .url("http://game-server.example/GameServer/app/v2/getMyFeedbackByPage")
                    .post(body)
                    .build();

            // Blocks until the server answers, which is why loadFeedbacks starts the fetcher on a
            // new Thread.
            Response response = okHttpClient.newCall(request).execute();
            String responseData = response.body().string();

            parseFeedbackList(responseData);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析反馈列表
     */
    private void parseFeedbackList(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            // getJSONArray and getString throw when data or totalNum is missing, so such a reply
            // adds nothing to the list.
            JSONArray dataArrays = jsonObject.getJSONArray("data");
            String totalNum = jsonObject.getString("totalNum");
            List<Feedback> page = new ArrayList<>();

            // Every item must carry all twelve keys. One missing key throws and drops the whole
            // page, not just that item.
            for (int i = 0; i < dataArrays.length(); i++) {
                JSONObject item = dataArrays.getJSONObject(i);
                String serialNumber = item.getString("serialNumber");
                String createTime = item.getString("createTime");
                int state = item.getInt("state");
                // The adapter treats the text "null" in message and createTime as an absent value.
                String message = item.getString("message");
                String content = item.getString("content");
                String read = item.getString("read");
                String type = item.getString("type");
                String source = item.getString("source");
                long feedbackTime = item.getLong("feedbackTime");
                String img1 = item.getString("img1");
                String img2 = item.getString("img2");
                String img3 = item.getString("img3");

                page.add(new Feedback(serialNumber, createTime, state, message, content, read, type, source, feedbackTime, img1, img2, img3));
            }
            // The page is handed to the activity's handler so that the list is changed on the
            // handler's thread, not on this worker.
            Message msg = Message.obtain();
            msg.what = 100;
            msg.obj = page;
            activity.handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
