/*
 * start builds an AuthDialog whose buttons drive the flow: cancel dismisses and calls onCancel,
 * and submit hands the listener to AuthDialog.submit. submit posts the typed name and ID number,
 * with the session's state and the device, to AUTH_URL. Only a success with code 200 dismisses the
 * dialog and calls onSuccess. Any other answer shows its message as a toast and leaves the dialog
 * open for another try, so onSuccess may follow several refused submits.
 */
package cn.m4399.operate.aga.auth;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import cn.m4399.operate.ActionResult;
import cn.m4399.operate.ActionCallback;
import cn.m4399.operate.JsonResponse;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ParamMap;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.ToastUtil;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;
import cn.m4399.operate.support.network.HttpClient;

/**
 * Real-name auth of the signed-in player: a dialog asks the real name and ID number and sends them
 * with the session's state. The server's acceptance closes it as a success; its refusal is shown
 * and the dialog stays; closing it is a cancel.
 */
public class NameAuthFlow {
    private static final String AUTH_URL = "https://m.api.example/openapiv2/user-realname.html";

    public void start(Activity activity, final OperateCenter.NameAuthSuccessListener listener) {
        new AuthDialog(activity, new AbsDialog.Builder()
                .title(ResourceUtils.string("m4399_ope_name_auth_title"))
                .content(ResourceUtils.layout("m4399_ope_name_auth")).cancelable(false)
                .negative(ResourceUtils.string("m4399_ope_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onCancel();
                    }
                })
                .positive(ResourceUtils.string("m4399_ope_name_auth_submit"), new DialogInterface.OnClickListener() {
                    // This listener does not dismiss: submit decides, because a refused entry has
                    // to stay open for editing.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((AuthDialog) dialog).submit(listener);
                    }
                })).show();
    }

    /**
     * Its fields are found in initView, and submit reads them, so submit relies on the dialog
     * having been shown first.
     */
    static class AuthDialog extends ActionDialog {
        private EditText name;
        private EditText idCard;

        AuthDialog(Activity activity, Builder builder) {
            super(activity, builder);
        }

        @Override
        protected void initView() {
            name = findViewById(ResourceUtils.id("m4399_ope_id_edt_name"));
            idCard = findViewById(ResourceUtils.id("m4399_ope_id_edt_idcard"));
        }

        void submit(final OperateCenter.NameAuthSuccessListener listener) {
            SdkContext context = SdkContext.getInstance();
            // Name and ID number are trimmed before sending; empty entries are sent as they are,
            // and the server decides whether to accept them.
            HttpClient.create().url(AUTH_URL).params(new ParamMap<String, String>()
                    .with("state", context.userState().state)
                    .with("realname", name.getText().toString().trim())
                    .with("idcard", idCard.getText().toString().trim())
                    .with("device", context.getDevice())).request(JsonResponse.class, new ActionCallback<JsonResponse>() {
                @Override
                public void onResult(ActionResult<JsonResponse> result) {
                    // A request that succeeds but answers any code other than 200 counts as a
                    // refusal.
                    if (result.isSuccess() && result.getCode() == 200) {
                        dismiss();
                        listener.onSuccess();
                    } else {
                        // Each further press of submit sends a new request with the fields as they
                        // stand.
                        ToastUtil.show(result.getMessage());
                    }
                }
            });
        }
    }
}
