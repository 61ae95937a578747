/*
 * Connects a Cocos2d-x JavaScript game to ChannelSdk for login, logout and payment, and to the
 * WeChat and QQ open SDKs for sharing. Results go back to the game as JavaScript calls such as
 * paySuccess, payFail, m4399LoginSuccess and logoutCallBack, run through
 * Cocos2dxJavascriptJavaBridge.evalString on the GL thread, with each text argument first passed
 * through escapeJsString. Login and payment calls are posted to the activity's UI thread, while
 * every share request is built on a new background thread. initSdk must run first, because it
 * stores the WeChat api, the Tencent instance and the QQ login listener in the GameLoginManager
 * singleton. The share methods and onActivityResult read those fields along with its logintype and
 * sharetype flags.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import cn.m4399.operate.User;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.umzid.pro.ChannelSdk;
import com.umeng.umzid.pro.Payment;
import com.umeng.umzid.pro.QqLoginActivity;
import com.umeng.umzid.pro.QqShareListener;
import com.caltetra.login.GameLoginManager;
import com.pellerex.gamename.m4399.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class FlavorAdapterM4399 extends FlavorAdapter {
    /**
     * One static ChannelSdk holds the channel session for the whole process, so login state and
     * getLastOrderNo are shared by every adapter instance and callback.
     */
    public static ChannelSdk channelAdapterM4399 = new ChannelSdk();

    @Override
    public void initSdk(Activity activity) {
        // Logout and account switch both end in logoutCallBack, so the game resets its UI the same
        // way in both cases; onInitFinished only logs.
        channelAdapterM4399.init(activity, "M4399_GAME_KEY", new ChannelSdk.InitListener() {
            public void onUserAccountLogout(boolean logined) {
                Log.d("js4399login2", String.valueOf(logined));

                //退出登录后,刷新游戏UI
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("logoutCallBack()");
                    }
                });
            }

            public void onInitFinished(boolean logined, User user) {
                Log.d("js4399login1", String.valueOf(logined) + user);
            }

            public void onSwitchUserAccountFinished(boolean logouted, User user) {
                Log.d("js4399login3", String.valueOf(logouted) + user);
                //切换用户,刷新游戏UI
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("logoutCallBack()");
                    }
                });
            }
        });
        // The WeChat and QQ handles are set up after the channel SDK, and the share and
        // activity-result methods read them from GameLoginManager.
        wechatInit("WECHAT_APP_ID", activity);
        qqInit("QQ_APP_ID", activity);
    }

    @Override
    public boolean isLogin() {
        return channelAdapterM4399.isLogin();
    }

    @Override
    public void login(final Activity activity, String json) {
        // The json argument is not read; login always goes through the channel SDK flow.
        m4399Login(activity);
    }

    @Override
    public void logout() {
        channelAdapterM4399.logout();
    }

    @Override
    public void pay(final Activity activity, final String productId, final String amount, final String title,final String description) {
        // The payment request and its callbacks start from the UI thread, and each result is
        // handed to the GL thread before it reaches JavaScript.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Payment.Request productInfo = new Payment.Request();
                productInfo.productId = productId;
                productInfo.amount = amount;
                productInfo.title = title;
                productInfo.description = description;
                channelAdapterM4399.pay(activity, productInfo, new Payment.Callback() {
                    @Override
                    public void onFailure(Payment.Request productInfo, final String errorMsg) {
                        Log.d("js4399pays", errorMsg);
                        // Only this exact error text starts a re-login; any other message,
                        // including a differently worded expiry, goes straight to payFail.
                        if ("606 支付失败: 登录信息已过期，请重新登录后再尝试".equals(errorMsg)) {
                            Log.d("js4399pays", "支付失败，重新登录");
                            // The retry login is posted to the UI thread again because the failure
                            // callback may arrive on another thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    channelAdapterM4399.login(activity, new Payment.LoginCallback() {
                                        @Override
                                        public void onSuccess() {
                                            // Re-enters pay with the captured arguments, so the
                                            // whole flow runs again, including this re-login
                                            // branch if the same message comes back.
                                            pay(activity, productId, amount, title, description);  // 重新登录成功后再次支付
                                        }

                                        @Override
                                        public void onFailure(final String error) {
                                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A failed re-login is reported to the game as a
                                                    // payment failure that carries the login error text.
                                                    Cocos2dxJavascriptJavaBridge.evalString("payFail('" + escapeJsString(error) + "')");
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }else {
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxJavascriptJavaBridge.evalString("payFail('" + escapeJsString(errorMsg) + "')");
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(final Payment.Request productInfo, final String summary) {
                        Log.d("js4399pays", String.valueOf(productInfo));
                        Log.d("js4399pays", summary);
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // The map becomes JSON text through JSON.toJSON and
                                // String.valueOf, for example
                                // {"payType":"2","productId":"p1",...}; HashMap does not keep the
                                // keys in insertion order.
                                Map map =new HashMap();
                                map.put("payType","2");
                                map.put("productId",productInfo.productId);
                                // The order number is read when the GL runnable runs, so it is
                                // whatever the channel SDK holds as its latest order at that
                                // moment.
                                map.put("tradeNO", channelAdapterM4399.getLastOrderNo());//订单号
                                map.put("gameMoney",summary);//香购买的游戏币
                                // The JSON uses double quotes, which can sit inside the
                                // single-quoted JS literal; escapeJsString still handles
                                // backslashes and any single quotes in the values.
                                Cocos2dxJavascriptJavaBridge.evalString("paySuccess('"+ escapeJsString(String.valueOf(JSON.toJSON(map)))+"')");
                            }
                        });

                    }
                });
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // logintype 1 does nothing and 3 forwards to the Tencent SDK; m4399Login sets it to 4, so
        // after a channel login neither branch runs.
        if (GameLoginManager.getInstance().logintype == 1) {

        } else if (GameLoginManager.getInstance().logintype == 3) {
            Tencent.onActivityResultData(requestCode, resultCode, data, GameLoginManager.getInstance().loginListener);
            // Only requestCode 10100 with resultCode 11101 is also passed to handleResultData.
            if (requestCode == 10100) {
                if (resultCode == 11101) {
                    Tencent.handleResultData(data, GameLoginManager.getInstance().loginListener);
                }
            }
        }
        // The QQ share methods set sharetype to 1, and it is cleared here, so only the first
        // activity result after a QQ share goes to a new QqShareListener.
        if (GameLoginManager.getInstance().sharetype == 1) {
            GameLoginManager.getInstance().sharetype = 0;
            Tencent.onActivityResultData(requestCode, resultCode, data, new QqShareListener());
        }
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onDestroy() {
        // Releases the shared channel SDK instance; later calls use the same static object.
        channelAdapterM4399.destroy();
    }

    @Override
    public void shareWXUrl(final Activity activity, final String url, final String text, final String title, final int text_type) {

        // The WeChat check, bitmap decoding and request building run off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // A missing WeChat app is reported through shareUrlToastAndroid, while the image
                // share uses shareToastAndroid.
                if (!GameLoginManager.getInstance().api.isWXAppInstalled()) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("shareUrlToastAndroid(\"未安装微信\")");
                        }
                    });
                    return;
                }

                int mTargetScene;
                // text_type 2 selects the chat session; any other value, such as 0 or 1, selects
                // the timeline.
                if (text_type == 2) {
                    mTargetScene = SendMessageToWX.Req.WXSceneSession;//设置分享到朋友。
                } else {
                    mTargetScene = SendMessageToWX.Req.WXSceneTimeline;//设置分享到朋友圈。
                }
                Bitmap thumb = null;
                // The icon is read from the app's internal files directory only when both the
                // WeChat API check and the Android version check pass; otherwise the bundled
                // R.drawable.image is used.
                if (checkVersionValid(activity) && checkAndroidNotBelowN()) {
                    thumb = BitmapFactory.decodeFile(activity.getFilesDir().getPath() + "/icon.png");
                } else {
                    thumb = BitmapFactory.decodeResource(GameLoginManager.getInstance().app.getResources(), R.drawable.image);
                }
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                // The text argument becomes the card title and the URL is repeated as its
                // description.
                msg.title = text;
                msg.description = url;
                // A 50x50 copy is made and the source bitmap is freed at once; bmpToByteArray then
                // frees the copy after encoding it.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 50, 50, true);
                thumb.recycle();
                //缩略图
                msg.thumbData = bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id is "webpage" followed by the current time in milliseconds,
                // which sets calls made in different milliseconds apart.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = mTargetScene;
                GameLoginManager.getInstance().api.sendReq(req);
            }
        }).start();
    }

    @Override
    public void shareQQUrl(final Activity activity, final String url, final String text, final String title, final int text_type) {
        // sharetype is set before the thread starts, so onActivityResult treats the next result as
        // a QQ share even if the QQ-installed check fails.
        GameLoginManager.getInstance().sharetype = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (!GameLoginManager.getInstance().mTencent.isQQInstalled(activity)) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("shareToastAndroid(\"未安装QQ\")");
                        }
                    });
                    return;
                }
                // The share card uses icon.png from the internal files directory, the same file
                // the WeChat URL share decodes.
                final String iconPath = activity.getFilesDir().getPath() + "/icon.png";
                final Bundle shareParams = new Bundle();
                shareParams.putInt("req_type", 1);
                shareParams.putString("title", text);
                shareParams.putString("summary", url);
                shareParams.putString("targetUrl", url);
                shareParams.putString("imageUrl", iconPath);
                // text_type 0 sends cflag 2, and any other value sends cflag 1.
                if (text_type == 0) {
                    shareParams.putInt("cflag", 2);
                } else {
                    shareParams.putInt("cflag", 1);
                }
                GameLoginManager.getInstance().mTencent.shareToQQ(activity, shareParams, new QqShareListener());
            }
        }).start();
    }

    @Override
    public void onClickShareWX(final Activity activity, final String path, final String title, final String content, final int shareType) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // This worker gets its own Looper, and the loop started at the end keeps the
                // thread alive after the request is sent.
                Looper.prepare();
                if (!GameLoginManager.getInstance().api.isWXAppInstalled()) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("shareToastAndroid(\"未安装微信\")");
                        }
                    });
                    return;
                }

                int mTargetScene;
                // shareType 2 selects the chat session; any other value selects the timeline.
                if (shareType == 2) {
                    mTargetScene = SendMessageToWX.Req.WXSceneSession;//设置分享到朋友。
                } else {
                    mTargetScene = SendMessageToWX.Req.WXSceneTimeline;//设置分享到朋友圈。
                }
                Bitmap thumb = null;
                if (checkVersionValid(activity) && checkAndroidNotBelowN()) {
                    // This path reads image.png, unlike the URL share, which reads icon.png; the
                    // same bundled drawable is the fallback.
                    thumb = BitmapFactory.decodeFile(activity.getFilesDir().getPath() + "/image.png");
                } else {
                    thumb = BitmapFactory.decodeResource(GameLoginManager.getInstance().app.getResources(), R.drawable.image);
                }
                WXImageObject imgObj = new WXImageObject(thumb);
                WXMediaMessage msg = new WXMediaMessage();

                msg.mediaObject = imgObj;
                // The thumbnail here is 100x100, larger than the 50x50 one used for URL shares.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
                thumb.recycle();
                //缩略图
                msg.thumbData = bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The id is "img" followed by the current milliseconds, and it is also stored in
                // GameLoginManager so other code can see the last image-share transaction.
                req.transaction = buildTransaction("img");
                Log.d("req.transaction",req.transaction);
                GameLoginManager.getInstance().transaction = req.transaction;

                req.message = msg;
                req.scene = mTargetScene;
                GameLoginManager.getInstance().api.sendReq(req);
                // Looper.loop blocks here and runs this thread's message queue until the Looper
                // quits.
                Looper.loop();
            }
        }).start();
    }

    @Override
    public void onClickQQShare(final Activity activity, final String path, final String title, final int shareType) {

        GameLoginManager.getInstance().sharetype = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (!GameLoginManager.getInstance().mTencent.isQQInstalled(activity)) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("shareToastAndroid(\"未安装QQ\")");
                        }
                    });
                    return;
                }

                Bundle params = new Bundle();
                // This QQ share sends a local image path, image.png in the internal files
                // directory, instead of a target URL; the path and title arguments are not read.
                params.putString("appName", activity.getPackageName());
                params.putString("title", "像素时代");
                params.putString("imageLocalUrl", activity.getFilesDir().getPath() + "/image.png");
                params.putInt("req_type", 5);
                // shareType 0 sends cflag 2, and any other value sends cflag 1.
                if (shareType == 0) {
                    params.putInt("cflag", 2);
                } else {
                    params.putInt("cflag", 1);
                }
                GameLoginManager.getInstance().mTencent.shareToQQ(activity, params, new QqShareListener());
            }
        }).start();
    }

    private void wechatInit(String mWeChatID, Activity activity) {
        //获取api
        GameLoginManager.getInstance().api = WXAPIFactory.createWXAPI(activity, mWeChatID, true);
        GameLoginManager.getInstance().api.registerApp(mWeChatID);
    }

    private void qqInit(String mQQID, Activity activity) {
        // The authority given to the Tencent SDK is the package name plus ".fileprovider".
        GameLoginManager.getInstance().mTencent = Tencent.createInstance(mQQID, activity, activity.getPackageName() + ".fileprovider");
        // onActivityResult forwards QQ login results to this listener when logintype is 3.
        GameLoginManager.getInstance().loginListener = new QqLoginActivity();
    }

    /**
     * Encodes the bitmap as PNG; the quality value is ignored for this lossless format. When
     * needRecycle is true the caller must not use the bitmap afterwards, and both callers pass
     * true with a scaled copy.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String buildTransaction(final String type) {
        // With a null type only the millisecond timestamp is returned; otherwise the type is used
        // as a prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    // 转义后可安全放入 JS 单引号字符串
    private static String escapeJsString(String value) {
        // A null result joined into the callers' strings gives the literal text null, so a null
        // error produces payFail('null').
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again; for example it's becomes it\'s and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    //检查微信支持的API版本
    private boolean checkVersionValid(Context context) {
        // Returns the API level reported by the installed WeChat app, which is compared with a
        // fixed minimum.
        int versionSupported = GameLoginManager.getInstance().api.getWXAppSupportAPI();
        // Lower supported API levels fall back to the bundled drawable.
        return versionSupported >= 0x27000D00;
    }

    //检测android 版本 7.0版本 分享图片到朋友圈
    private boolean checkAndroidNotBelowN() {
        // Needs Android 7.0 (API 24) or later; below that both share methods fall back to the
        // bundled drawable.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    private void m4399Login(Activity activity) {
        Log.d("js4399login", "开始的登录");

        // The login call is only posted to the UI thread, so this method returns before the result
        // arrives.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                channelAdapterM4399.login(activity, new Payment.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        //登录完成后,游戏端处理登录流程。
                        Log.d("js4399login", "登录成功");
                        // logintype 4 matches neither branch in onActivityResult, so results after
                        // a channel login are not sent to the Tencent SDK.
                        GameLoginManager.getInstance().logintype = 4;
                        Log.d("js4399login", channelAdapterM4399.getUserName());
                        Log.d("js4399login", channelAdapterM4399.getState());
                        Log.d("js4399login", channelAdapterM4399.getUid());
                        // The map is final because it is captured by the GL runnable. It contains
                        // only username and openid; the value from getState() is logged but not sent.
                        final   Map map =new HashMap();
                        map.put("username",channelAdapterM4399.getUserName());
                        map.put("openid",channelAdapterM4399.getUid());
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("m4399LoginSuccess('"+escapeJsString(String.valueOf(JSON.toJSON(map)))+"')");     // 通知游戏端账号登录数据。
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String error) {
                        // 登录失败，在游戏端提示信息
                        Log.d("js4399login", "登录失败" + error);
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // The failure text is escaped so a quote or line break in the SDK
                                // message keeps the JS call well formed.
                                Cocos2dxJavascriptJavaBridge.evalString("m4399LoginError('" + escapeJsString(error) + "')");  // 通知游戏端登录失败提示信息。
                            }
                        });
                    }
                });
            }
        });
        // This end message is logged right after posting, before the login has run or finished.
        Log.d("js4399login", "结束的登录");
    }
}
