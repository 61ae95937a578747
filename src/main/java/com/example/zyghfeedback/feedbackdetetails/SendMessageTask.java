/*
 * Posts one message for the current feedback on a worker thread. The type depends on the text:
 * empty text sends url as an image (type "1"), "0" and "1" are status replies (type "2"), and
 * anything else is plain text (type "0"). When the server answers with code "0", the chat is
 * rebuilt from page 1 on the main thread, because that touches the list and the adapter.
 */
package com.example.zyghfeedback.feedbackdetetails;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

class SendMessageTask implements Runnable {
    final FeedbackDetails details;
    final String message;
    final String url;

    SendMessageTask(FeedbackDetails feedbackDetails, String message, String url) {
        details = feedbackDetails;
        this.message = message;
        this.url = url;
    }

    /**
     * Any code other than "0", or a reply that is not valid JSON, leaves the list as it was.
     */
    private void handleSendResponse(String str){
        try {
            JSONObject jsonObject = new JSONObject(str);
            String code = jsonObject.getString("code");
            if(code.equals("0")){
                details.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared and the original feedback is re-created from the
                        // activity fields, so it is at index 0 again before loadChatInfo appends
                        // page 1. The new item takes the current canReply.
                        details.feedbackItems.clear();
                        details.pageNum = 1;
                        details.feedbackItems.add(new FeedbackItem(details.content,"0","0","3",null,details.feedbackTime,details.image1,details.image2,details.image3,null,0,details.canReply));
                        details.adapter.notifyDataSetChanged();
                        details.loadChatInfo();
                    }
                });
            }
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
                // Empty text is checked first, so an image message is told apart from text by its
                // empty message alone.
                if(message.isEmpty()){
                    jsonObject.put("message",url);
                    jsonObject.put("type","1");
                }else if(message.equals("0")){
                    jsonObject.put("message",message);
                    jsonObject.put("type","2");
                }else if(message.equals("1")){
                    jsonObject.put("message",message);
                    jsonObject.put("type","2");
                }else{
                    jsonObject.put("message",message);
                    jsonObject.put("type","0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, String.valueOf(jsonObject));
            Request request = new Request.Builder()
                    .url("http://game-server.example/GameServer/app/v2/sendMessage")

                    .post(body)
                    .build();
            Call call = client.newCall(request);
            // execute blocks until the response. An I/O failure is only printed and nothing is
            // reloaded.
            String str = call.execute().body().string();
            handleSendResponse(str);
        }catch (IOException e){
            e.printStackTrace();
        }
    }
}
