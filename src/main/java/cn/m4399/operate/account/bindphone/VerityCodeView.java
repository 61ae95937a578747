/*
 * Custom view that shows a picture captcha. It inflates a loading indicator and an image, starts a
 * load when it is built, and reloads when tapped. While a request is running the view is disabled,
 * so taps cannot start overlapping requests. On success the image carried in the result's message
 * is decoded from Base64 into a bitmap; on failure the indicator is hidden, the view is enabled
 * again and the error is shown as a toast.
 */
package cn.m4399.operate.account.bindphone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.ToastUtil;
import cn.m4399.operate.support.component.progress.ProgressStyler;

public class VerityCodeView extends RelativeLayout implements View.OnClickListener {

    private ImageView loadingView;
    private ImageView codeImage;

    public VerityCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View root = LayoutInflater.from(context).inflate(
                ResourceUtils.layout("m4399_ope_pic_code_loading"), this);

        loadingView = root.findViewById(ResourceUtils.id("m4399_ope_id_pb_loading"));
        ProgressStyler.apply(loadingView, ResourceUtils.getColor(ResourceUtils.color("m4399_color_progress")), 0);
        codeImage = root.findViewById(ResourceUtils.id("m4399_ope_id_img_verify_code"));
        setOnClickListener(this);

        // Loading starts in the constructor, so a captcha id is requested as soon as the view is
        // inflated into the bind form.
        reload();
    }

    private void hideLoading() {
        setEnabled(true);
        loadingView.setVisibility(GONE);
    }

    private void showCode(Bitmap bitmap) {
        setEnabled(true);
        codeImage.setImageBitmap(bitmap);
        codeImage.setVisibility(VISIBLE);
    }

    /**
     * Disabling the view stops its click listener from firing, so a tap during loading does
     * nothing.
     */
    private void showLoadingState() {
        setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        codeImage.setVisibility(GONE);
    }

    public void reload() {
        showLoadingState();
        BindPhoneManager.requestCaptcha(new ActionCallback<Void>() {
            @Override
            public void onResult(ActionResult<Void> result) {
                if (result.isSuccess()) {
                    hideLoading();
                    // 解码
                    byte[] image = Base64.decode(result.getMessage(), Base64.DEFAULT);
                    // 解析
                    showCode(BitmapFactory.decodeByteArray(image, 0, image.length));
                } else {
                    // On failure the loading indicator goes and the view is enabled again, so a
                    // tap retries.
                    hideLoading();
                    ToastUtil.show(result.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tap requests a new captcha, and the previous captcha id is sent along with it.
        reload();
    }
}
