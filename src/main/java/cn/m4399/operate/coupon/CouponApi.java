/*
 * Sends a pay's coupon data to the PayApi notify address, with the "ac" query choosing the action.
 * coupon_consume hands the JSON answer to the caller, while coupon_result only logs it. Both
 * requests carry the same parameters, built by params.
 */
package cn.m4399.operate.coupon;

import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.JsonResponse;
import cn.m4399.operate.Logger;
import cn.m4399.operate.ParamMap;
import cn.m4399.operate.PayApi;
import cn.m4399.operate.recharge.model.PayInfo;
import cn.m4399.operate.support.network.HttpClient;

/** The coupon server: a pay's coupon is consumed before the pay, and told the pay's status after it. */
public class CouponApi {

    public static void consume(PayInfo payInfo, ActionCallback<JsonResponse> callback) {
        // Nothing here reads the answer, so the callback alone decides whether the pay may go on.
        HttpClient.post().url(PayApi.NOTIFY + "?ac=coupon_consume").params(params(payInfo))
                .request(JsonResponse.class, callback);
    }

    /** Status: 0 paid, 1 failed, 2 cancelled, 3 waiting for confirmation. */
    public static void notifyResult(PayInfo payInfo, int status) {
        HttpClient.post().url(PayApi.NOTIFY + "?ac=coupon_result")
                .params(params(payInfo).with("status", String.valueOf(status)))
                .request(JsonResponse.class, new ActionCallback<JsonResponse>() {
                    @Override
                    public void onResult(ActionResult<JsonResponse> result) {
                        Logger.debug("Coupon result told: %s", result);
                    }
                });
    }

    /**
     * A pay without a coupon sends the text "null", since String.valueOf turns a null Object into
     * that text.
     */
    private static ParamMap<String, String> params(PayInfo payInfo) {
        return new ParamMap<String, String>().with("uid", payInfo.getUid()).with("token", payInfo.getToken())
                .with("coupon", String.valueOf(payInfo.getCoupon())).with("money", payInfo.getMoney());
    }
}
