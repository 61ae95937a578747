package cn.m4399.operate.support.app;

import android.content.Context;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.operate.ResourceUtils;

/**
 * A web page in a dialog: the Builder's content layout holds the WebView m4399_id_webview. The
 * height is in pixels; 0 lets the page fill the screen's height.
 */
public class HtmlDialog extends AbsDialog {
    private final String url;
    private final int height;

    public HtmlDialog(Context context, String url, int height, AbsDialog.Builder builder) {
        super(context, builder);
        this.url = url;
        this.height = height;
    }

    @Override
    protected void initView() {
        // Runs after AbsDialog applied the width, so it keeps that width and sets only the height.
        getWindow().setLayout(getWindow().getAttributes().width,
                height > 0 ? height : WindowManager.LayoutParams.MATCH_PARENT);
        WebView webView = findViewById(ResourceUtils.id("m4399_id_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links loading inside this WebView instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
