package cn.m4399.operate.recharge.control.payimpl.webpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.PayCallback;
import cn.m4399.operate.Logger;
import cn.m4399.operate.RechargeFlow;
import cn.m4399.operate.ApplicationInfoProvider;
import cn.m4399.operate.RequestTask;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.JsonOrderProvider;
import cn.m4399.operate.recharge.model.PayResult;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.WebPayChecker;

import org.json.JSONObject;

import java.util.List;

/**
 * To pay for WeChat payment.
 */
public class WechatPayImpl extends BaseWebPayImpl {
    public static class WechatPayFactory implements RechargeFlow.Factory {
        @Override
        public RechargeFlow create(FragmentActivity activity, int id) {
            return new WechatPayImpl(activity, id);
        }
    }

    public WechatPayImpl(FragmentActivity activity, int id) {
        super(activity, id);
        // Sets the same checker type that the base constructor already set.
        mPayChecker = new WebPayChecker();
    }


    /**
     * True when at least one activity matches with default-only matching; an empty list means no
     * app can open the intent.
     */
    private boolean canHandleIntent(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Joins the prefix string and the channel's SMS hint; it becomes the last field of results
     * sent from smsCallback.
     */
    private String buildSmsHint() {
        return ResourceUtils.getString(ResourceUtils.string("m4399_rec_sms_hint_prefix"))
                + mChannelConfig.channel.smsHint;
    }

    /**
     * Both the package lookup and the intent query must pass; either failure shows the install tip
     * and returns false.
     */
    private boolean isWechatSupported() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("weixin://"));

        // A null result means the package is not installed, which skips straight to the install
        // tip.
        PackageInfo pkgInfo = ApplicationInfoProvider.getPackageInfo("com.tencent.mm");

        if (pkgInfo != null) {
            Logger.debug("Wechat app installed: %s, %s, %s", pkgInfo.packageName, pkgInfo.versionName, pkgInfo.versionCode);
            if (canHandleIntent(mActivity, intent)) {
                Logger.debug("Support weixin:// protocol");
                return true;
            } else {
                Toast.makeText(mActivity,
                        ResourceUtils.string("m4399_rec_wx_install_tips"), Toast.LENGTH_LONG).show();
                Logger.debug("Do not Support weixin:// protocol");
                return false;
            }
        }
        Toast.makeText(mActivity,
                ResourceUtils.string("m4399_rec_wx_install_tips"), Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * The config check comes first and shows the SMS notice; otherwise SMS is chosen exactly when
     * checkPrecondition returns false.
     */
    private boolean shouldUseSms() {
        if (mChannelConfig.useSms()) {
            showConfirmDialog(mChannelConfig.channel.smsNotice);
            return true;
        }

        return !checkPrecondition();
    }

    @Override
    public void openUrl(int id, String url) {
        NormalPayWebDialog fragment = NormalPayWebDialog.newInstance(false, url, id);
        // smsCallback replaces the base callback, so a display URL is never fetched and
        // handleResult is not reached from the page.
        fragment.setCallback(smsCallback);
        fragment.show(mActivity.getSupportFragmentManager(), "GlassPayWebDialog");
    }

    @Override
    protected void handleResult(String url, JSONObject response) {
        // do nothing...
    }

    /**
     * Unlike the base callback, two of its three methods lead to showSmsTimer rather than a
     * PayResult.
     */
    protected PayCallback smsCallback = new PayCallback() {
        @Override
        public void onLeave() {
            showSmsTimer();
        }

        @Override
        public void onResult(int status, String statusMsg) {
            onPayFinished(new PayResult(mContainerId, status, statusMsg, mOrderId, buildSmsHint()));
        }

        @Override
        public void onDisplayUrl(String url) {
            showSmsTimer();
        }
    };

    @Override
    protected boolean onConsumeCompleted() {
        // No order is requested on the SMS path or when the handler app is unsupported; both
        // return true.
        if (shouldUseSms()) {
            return true;
        }

        if (!isWechatSupported()) {
            return true;
        }

        final RequestParams params = buildParams(String.valueOf(mContainerId), mPayInfo);
        RequestTask<JSONObject> task = new RequestTask<>(mActivity, new JsonOrderProvider(params),
                new RequestTask.Callback<JSONObject>() {
                    @Override
                    public void onResult(boolean ok, int code, String msg, JSONObject data) {
                        if (ok) {
                            // Unlike the base flow, the order id and page URL arrive as the
                            // separate JSON fields order and url.
                            mOrderId = data.optString("order");
                            recordOrder();
                            openUrl(mContainerId, data.optString("url"));
                        } else {
                            // The failure is logged with the raw response data before the code is
                            // checked; 4002 then ends with ORDER_REJECTED and any other code shows
                            // the message.
                            logOrderFailure(params, data, code);
                            if (code == 4002) {
                                onPayFinished(PayResult.ORDER_REJECTED);
                            } else {
                                showOrderError(msg);
                            }
                        }
                    }
                });
        task.execute(ResourceUtils.getString(ResourceUtils.string("m4399_rec_on_processing")));

        // Returns at once; the order outcome arrives later through the callback above.
        return true;
    }
}
