/*
 * A one-off ActionDialog subclass shows the captcha image above a text field, and each of its two
 * buttons dismisses it and answers the callback. The dialog is built with cancelable(false). Each
 * button press makes exactly one callback: code 18 and failure on cancel, or code 0 and success
 * carrying the typed text on confirm. Decoding the image waits for initView, so nothing is decoded
 * until the dialog is shown.
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;

import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

/**
 * Shows the server's captcha (a Base64 image) and asks what it reads. Confirm gives the text;
 * cancel fails as the user's cancel (18).
 */
public class CaptchaVerifier {

    public void verify(Activity activity, final String captchaData, String uid, final ActionCallback<CaptchaResult> callback) {
        new ActionDialog(activity, new AbsDialog.Builder()
                .content(ResourceUtils.layout("m4399_ope_captcha"))
                .title(ResourceUtils.string("m4399_ope_captcha_title"))
                .cancelable(false)
                .negative(ResourceUtils.string("m4399_ope_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Code 18 with failure marks the user's cancel and carries the
                        // cancelled-login message.
                        callback.onResult(new ActionResult<CaptchaResult>(18, false,
                                ResourceUtils.string("m4399_ope_login_failed_user_cancelled")));
                    }
                })
                .positive(ResourceUtils.string("m4399_ope_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener sees only a DialogInterface, so it casts to ActionDialog to
                        // find the field in the dialog's layout.
                        EditText input = ((ActionDialog) dialog).findViewById(ResourceUtils.id("m4399_ope_id_edt_captcha"));
                        dialog.dismiss();
                        // The text is passed as typed: it is not trimmed and may be empty.
                        callback.onResult(new ActionResult<CaptchaResult>(0, true, "",
                                new CaptchaResult(input.getText().toString())));
                    }
                })) {
            @Override
            protected void initView() {
                // The Base64 text is decoded to bytes and then to a bitmap; BitmapFactory returns
                // null for bytes it cannot read as an image, which leaves the view without an
                // image.
                byte[] image = Base64.decode(captchaData, Base64.DEFAULT);
                ((ImageView) findViewById(ResourceUtils.id("m4399_ope_id_img_captcha")))
                        .setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
            }
        }.show();
    }
}
