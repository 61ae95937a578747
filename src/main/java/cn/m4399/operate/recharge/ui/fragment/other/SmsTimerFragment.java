/*
 * Runs the wait after an SMS pay on the main looper. initContentViews shows the count and posts
 * tick one second later. tick counts down, reposts itself each second and asks the server at every
 * multiple of INQUIRY_SECONDS. Both the timeout and a paid answer from inquire go through finish,
 * whose finished flag lets the listener get only one PayResult. Tearing down the view removes the
 * pending tick.
 */
package cn.m4399.operate.recharge.ui.fragment.other;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.JsonResponse;
import cn.m4399.operate.PayApi;
import cn.m4399.operate.PayResultListener;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;

import org.json.JSONObject;

/**
 * Waits for an SMS pay's order (argument "porder") to be paid: counts down a minute and asks the
 * pay server about the order every 5 seconds. Paid gives 9000; the end of the wait gives 9001
 * (waiting for confirmation).
 */
public class SmsTimerFragment extends BaseFragment {
    private static final int WAIT_SECONDS = 60;
    private static final int INQUIRY_SECONDS = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PayResultListener listener;
    private String porder;
    /**
     * Starts at 60, which the first text shows; the first tick shows 59, and the 60th tick reaches
     * 0.
     */
    private int secondsLeft = WAIT_SECONDS;
    private boolean finished;
    private TextView timerText;

    /**
     * Ticks fire every 1000 ms. Inquiries fall at 55, 50, and so on down to 5 seconds left, which
     * makes 11 of them. At 0 the tick reports 9001 and returns before any inquiry.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            timerText.setText(ResourceUtils.format(ResourceUtils.string("m4399_rec_sms_timer"), secondsLeft));
            if (secondsLeft <= 0) {
                finish(9001);
                return;
            }
            if (secondsLeft % INQUIRY_SECONDS == 0) {
                inquire();
            }
            handler.postDelayed(this, 1000);
        }
    };

    public void setPayResultListener(PayResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initData() {
        porder = getArguments().getString("porder");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        if (isSkipCreation()) {
            return super.onCreateView(inflater, container, savedState);
        }
        rootView = inflater.inflate(ResourceUtils.layout("m4399_rec_page_sms_timer"), container, false);
        initContentViews();
        return rootView;
    }

    @Override
    protected void initContentViews() {
        timerText = findView(ResourceUtils.id("sms_timer_text"));
        timerText.setText(ResourceUtils.format(ResourceUtils.string("m4399_rec_sms_timer"), secondsLeft));
        handler.postDelayed(tick, 1000);
    }

    private void inquire() {
        cn.m4399.operate.support.network.HttpClient.get().url(PayApi.NOTIFY + "?ac=display&porder=" + porder)
                .request(JsonResponse.class, new ActionCallback<JsonResponse>() {
                    @Override
                    public void onResult(ActionResult<JsonResponse> result) {
                        // A missing answer or body gives null JSON, which counts as not yet paid.
                        // Only stat "success" together with order_stat "1" ends the wait.
                        JSONObject json = result.getData() != null ? result.getData().json() : null;
                        if (json != null && "success".equals(json.optString("stat"))
                                && "1".equals(json.optString("order_stat"))) {
                            finish(9000);
                        }
                    }
                });
    }

    private void finish(int code) {
        // An inquiry callback can arrive after the timeout or after another inquiry has already
        // finished; this guard keeps the listener to a single result.
        if (finished) return;
        finished = true;
        handler.removeCallbacks(tick);
        listener.onPayResult(new PayResult(0, code, PayResult.messageOf(code), porder, null));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(tick);
    }
}
