/*
 * Asks the remind address, sending the device id and the current user state, whether there is a
 * coupon message. When there is one, it is shown in a dialog with a single close button. The
 * answer is shown on whatever activity the SdkContext holds when the answer arrives, not on the
 * one that was current at the call.
 */
package cn.m4399.operate.coupon;

import android.app.Activity;
import android.content.DialogInterface;

import cn.m4399.operate.ActionResult;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.JsonResponse;
import cn.m4399.operate.ParamMap;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.network.HttpClient;

/**
 * Tells the signed-in player of the coupons the server holds for them and has not told of yet.
 * The server answers code 200 with the message to show when there are some.
 */
public class CouponManager {
    private static final String remindUrl = "https://m.api.example/openapiv2/coupon-remind.html";

    public static void show() {
        ParamMap<String, String> params = new ParamMap<String, String>()
                .with("device", SdkContext.getInstance().deviceId())
                .with("state", SdkContext.getInstance().userState().state);
        HttpClient.create().url(remindUrl).params(params).request(JsonResponse.class, new ActionCallback<JsonResponse>() {
            @Override
            public void onResult(ActionResult<JsonResponse> result) {
                // The activity is looked up only when the answer arrives, so no dialog is shown on
                // one that has finished in the meantime. A failed request, any code other than 200
                // or a dead activity all end silently.
                Activity activity = SdkContext.getInstance().getActivity();
                if (result.isSuccess() && result.getCode() == 200 && AppUtils.isAlive(activity)) {
                    new ConfirmDialog(activity, new AbsDialog.Builder()
                            .title(ResourceUtils.string("m4399_ope_coupon_title"))
                            .positive(ResourceUtils.string("m4399_ope_notice_close"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closing only dismisses the dialog; nothing tells the server
                                    // that the message was seen.
                                    dialog.dismiss();
                                }
                            }), result.getMessage()).show();
                }
            }
        });
    }
}
