/*
 * Shows a full-screen dialog fragment that loads a payment page in a WebView and reports the
 * outcome to a PayCallback by watching the addresses the page starts loading. A
 * pay_info_display.php address gives result 4000, an ac=display address goes back through
 * onDisplayUrl, and a load error gives 7001. Each of these closes the dialog and sets payFinished.
 * Cancelling before payFinished, or confirming the back-key prompt, reports onLeave. setCallback
 * must be called before the page loads, since these paths use callback without a null check.
 */
package cn.m4399.operate.recharge.control.payimpl.webpay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import cn.m4399.operate.AppUtils;
import cn.m4399.operate.Logger;
import cn.m4399.operate.PayCallback;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.UrlUtils;
import cn.m4399.operate.EventReporter;
import cn.m4399.operate.recharge.model.PayResult;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.app.ProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalPayWebDialog extends DialogFragment {

    private View rootView;
    /**
     * Shown while pages load, hidden when one finishes, and dismissed and cleared when the view
     * closes.
     */
    private ProgressDialog progressDialog;
    private PayCallback callback;
    /**
     * Set once a result or leave has been reported; it stops onCancel and the back-key prompt from
     * reporting again, and closes the view if another page starts.
     */
    private boolean payFinished = false;

    /**
     * Stores the url and container id as fragment arguments, which initWebView and the error
     * reports read back later.
     */
    public static NormalPayWebDialog newInstance(boolean isSms, String url, int containerId) {
        Bundle args = new Bundle();
        args.putBoolean("card_type", isSms);
        args.putString("url", url);
        args.putInt("id", containerId);
        NormalPayWebDialog fragment = new NormalPayWebDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Configures the WebView and starts loading the page while it is invisible; it stays hidden
     * until onPageFinished, so the user first sees the progress dialog.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        WebView view = rootView.findViewById(ResourceUtils.id("pay_webview"));
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // setMixedContentMode exists from API 21, the first level above KITKAT_WATCH.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The client below drives all result detection from page starts.
        view.setWebViewClient(new WebPayViewClient());
        view.setVisibility(View.INVISIBLE);
        view.loadUrl(getArguments().getString("url"));
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    private boolean urlContains(String url, String substr) {
        return UrlUtils.contains(url, substr);
    }

    /**
     * A cancel before any result reports onLeave; once payFinished is set, a cancel reports
     * nothing.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (!payFinished) {
            callback.onLeave();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent full-screen theme without a title bar, so the page fills the screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the host activity is gone, the default view is returned and no page is loaded or key
        // listener set.
        if (!AppUtils.isAlive(getActivity())) return super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(ResourceUtils.layout("m4399_rec_page_pay_web"), container, false);

        // The progress dialog needs the activity, so it is created only when one is attached;
        // later uses check it for null.
        if (getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity(), ResourceUtils.string("m4399_rec_on_opening_web"));
            progressDialog.show();
        }
        initWebView();

        // Catches a single back-key release while the pay is open and asks for confirmation
        // instead of closing; other keys and repeats fall through to default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface webDialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && event.getRepeatCount() == 0 && !payFinished) {
                    // 按下返回键，需要提示果断要退出支付
                    AbsDialog.Builder builder = new AbsDialog.Builder()
                            .setTitle(ResourceUtils.string("m4399_rec_pay_web_promot"))
                            .setNegative(ResourceUtils.string("m4399_rec_pay_web_cancel"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                            // Keeps the payment page open.
                                            dialog.dismiss();
                                        }
                                    })
                            .setPositive(ResourceUtils.string("m4399_rec_pay_web_ok"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                            dialog.dismiss();
                                            // Cancels the payment dialog itself; the prompt was
                                            // already dismissed on the line above.
                                            webDialog.cancel();

                                            callback.onLeave();
                                            // Marks the flow finished, so later page starts close
                                            // the view and the back key no longer prompts.
                                            payFinished = true;
                                        }
                                    });
                    ConfirmDialog promotDialog = new ConfirmDialog(getActivity(), builder,
                            ResourceUtils.getString(ResourceUtils.string("m4399_rec_pay_web_message")));

                    promotDialog.show();
                    // Consuming the key stops the dialog's own back handling from cancelling it.
                    return true;
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the loading indicator along with the view, so it does not outlive the fragment.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private class WebPayViewClient extends WebViewClient {
        /**
         * Stops the page, closes both the loading indicator and this fragment, and marks the pay
         * finished; callers report their result before calling it.
         */
        private void closeWebView(WebView view) {
            // Stopping the load keeps the intercepted address from rendering while the fragment
            // closes.
            view.stopLoading();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // Cleared so that later null checks skip it and onDestroyView does not dismiss it
                // again.
                progressDialog = null;
            }
            dismiss();
            payFinished = true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The page is revealed on its first finished load; hide rather than dismiss keeps the
            // progress dialog for the next page start.
            view.setVisibility(View.VISIBLE);
            if (progressDialog != null) {
                progressDialog.hide();
            }

            // Focus moves to the page so its inputs receive keys.
            view.requestFocus();
        }

        /** The H5 pay hands the payer over to WeChat with a weixin:// address. */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("weixin://")) {
                // The address is opened by whichever app handles the scheme, and returning true
                // keeps the WebView from loading it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("onPageStarted: " + url);
            // After a result, any further navigation just closes the view again without reporting.
            if (payFinished) {
                closeWebView(view);
                return;
            }
            // This check comes first, so a pay_info_display.php address yields 4000 even if it
            // also contains ac=display.
            if (urlContains(url, "pay_info_display.php")) {
                callback.onResult(4000, PayResult.messageOf(4000));

                closeWebView(view);
                return;
            }

            // An ac=display address goes back to the flow to be fetched as JSON, and the WebView
            // stops loading it. Any other address reopens the loading indicator until it finishes.
            if (urlContains(url, "ac=display")) {
                callback.onDisplayUrl(url);

                closeWebView(view);
            } else {
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            JSONObject json = new JSONObject();
            try {
                json.put("url", failingUrl);
                RequestParams params = new RequestParams();
                // The description is optional; the status code is always sent.
                if (description != null) {
                    params.put("errorResponse", description);
                }
                params.put("statusCode", errorCode);
                json.put("response", params.toString());
                // The event name carries the container id, so id 5 gives pay.third.5.load_url.
                EventReporter.report(String.format("pay.third.%s.load_url", String.valueOf(getArguments().getInt("id"))), json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reported through onResult like a page result, so the flow's own callback decides the
            // outcome.
            callback.onResult(7001, ResourceUtils.getString(ResourceUtils.string("m4399_rec_result_error_load_wap")));

            closeWebView(view);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // Logs the current URL and the error text under the same event name as load errors,
            // before the prompt is shown.
            JSONObject json = new JSONObject();
            try {
                json.put("url", view.getUrl());
                RequestParams params = new RequestParams();
                if (error != null) {
                    params.put("errorResponse", error.toString());
                }
                json.put("response", params.toString());
                EventReporter.report(String.format("pay.third.%s.load_url", String.valueOf(getArguments().getInt("id"))), json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle(ResourceUtils.getString(ResourceUtils.string("m4399_ope_ssl_error")));
            builder.setMessage(ResourceUtils.getString(ResourceUtils.string("m4399_ope_ssl_error_code")));
            builder.setPositiveButton(
                    ResourceUtils.getString(ResourceUtils.string("m4399_ope_continue")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A page whose certificate fails is not loaded, whichever button is tapped.
                            handler.cancel();
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(
                    ResourceUtils.getString(ResourceUtils.string("m4399_ope_cancel")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }
}
