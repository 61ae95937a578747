/*
 * Fetches one page of chat for the current feedback on a worker thread. run posts serialNumber,
 * pageNum and pageSize as JSON and blocks for the reply. handleChatInfoResponse turns the "data"
 * array into FeedbackItem objects and hands the page to the main thread as a what=100 message,
 * where MessageHandler appends it to the list. I/O and JSON errors are only printed, so a failed
 * load adds nothing and sends no message.
 */
package com.example.zyghfeedback.feedbackdetetails;

import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChatInfoTask implements Runnable {
    final FeedbackDetails details;

    ChatInfoTask(FeedbackDetails details) {
        this.details = details;
    }

    /**
     * Each item takes serialNumber, state and canReply from the activity as they are when the
     * reply is parsed, and its three image fields stay null. totalNum is written here on the
     * worker thread and read later by RefreshListener to choose the next page.
     */
    private void handleChatInfoResponse(String str){
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONArray array = jsonObject.getJSONArray("data");
            details.totalNum = jsonObject.getString("totalNum");
            List<FeedbackItem> page = new ArrayList<>();
            for(int i = 0; i<array.length();i++){
                JSONObject object = array.getJSONObject(i);

                String message = object.getString("message");
                String type = object.getString("type");
                String read = object.getString("read");
                String source = object.getString("source");
                String isValid = object.getString("isValid");
                long createTime = object.getLong("createTime");

                page.add(new FeedbackItem(message,type,read,source,isValid,createTime,null,null,null,details.serialNumber,details.state,details.canReply));
            }
            // what=100 is the code MessageHandler treats as a new page, so the shared list is
            // changed only on the main thread and never from this worker.
            details.message = Message.obtain();
            details.message.what = 100;
            details.message.obj = page;
            details.handler.sendMessage(details.message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try{
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("serialNumber",details.serialNumber);
                jsonObject.put("pageNum",details.pageNum);
                jsonObject.put("pageSize",details.pageSize);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, String.valueOf(jsonObject));
            Request request = new Request.Builder()
                    .url("http://game-server.example/GameServer/app/v2/getChatInfoByPage")

                    .post(body)
                    .build();
            Call call = client.newCall(request);
            // execute blocks this thread until the server answers, which is why the task is always
            // started on its own Thread.
            String str = call.execute().body().string();
            handleChatInfoResponse(str);
        }catch (IOException e){
            e.printStackTrace();
        }
    }
}
