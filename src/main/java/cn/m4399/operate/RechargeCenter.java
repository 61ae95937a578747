package cn.m4399.operate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.m4399.operate.deprecated.CommonActivity;
import cn.m4399.operate.recharge.model.PayChannelIcon;
import cn.m4399.operate.recharge.model.PayInfo;
import cn.m4399.operate.recharge.ui.fragment.concrete.confirm.WoCfmFragment;
import cn.m4399.operate.recharge.ui.fragment.other.ChannelSelectFragment;
import cn.m4399.operate.support.network.HttpClient;

import org.json.JSONObject;

/**
 * The recharge entry. A signed-in player's recharge loads the channel list from the pay server,
 * opens the pay activity on the channel chooser, and once a channel is chosen opens it again on
 * that channel's pay. The game's listener hears the end (a cancel is not told).
 */
public class RechargeCenter {
    /** Hears the end of the recharge under way. */
    public static OperateCenter.OnRechargeFinishedListener resultListener;

    /** Not signed in, the player is told to sign in again (606, as for an expired login). */
    public static void recharge(final Activity activity, int money, String mark, String subject,
                                OperateCenter.OnRechargeFinishedListener listener) {
        // Kept static so that the channel-list callback reports to the listener of the latest
        // recharge. A second recharge replaces the first one's listener.
        resultListener = listener;
        SdkContext sdk = SdkContext.getInstance();
        if (!sdk.isLogined()) {
            listener.onRechargeFinished(false, 606, ResourceUtils.getString(ResourceUtils.string("m4399_rec_login_expired")));
            return;
        }
        // The amount travels as a decimal string to both the server and PayInfo, so 10 becomes
        // "10".
        final String amount = String.valueOf(money);
        UserState user = sdk.getAccount();
        PayInfo.getInstance().reset(user, amount, mark, subject);
        HttpClient.post().url(PayApi.CHANNELS)
                .params(new ParamMap<String, String>().with("uid", user.uid).with("token", user.token)
                        .with("game_union", sdk.getGameInfo().unionId).with("money", amount))
                .request(JsonResponse.class, new ActionCallback<JsonResponse>() {
                    @Override
                    public void onResult(ActionResult<JsonResponse> result) {
                        // Reaching the server is not enough: its code must be 200. Otherwise the
                        // listener gets that code and message, and no page opens.
                        if (!result.isSuccess() || result.getCode() != 200) {
                            resultListener.onRechargeFinished(false, result.getCode(), result.getMessage());
                            return;
                        }
                        JSONObject body = result.getData().json();
                        JSONObject channels = body.optJSONObject("channels");
                        // Stays -1 when the list names no SMS channel, so a missing key clears the
                        // value from any earlier recharge.
                        SmsPayManager.getInstance().setChannelId(body.optInt("sms_channel", -1));
                        // The config store and the registry both read the same "channels" object.
                        // The registry is then cut to the channels that fit this amount.
                        ChannelConfigStore.load(channels);
                        new PayChannelRegistry().loadFromJson(channels);
                        PayChannelRegistry.filterByTarget(amount);
                        // The selection goes back to the default rank on each recharge, so an
                        // earlier choice does not carry over.
                        PayChannelRegistry.setSelectedRank(PayChannelRegistry.DEFAULT_RANK);
                        // Started with no channel extra; the pay activity shows its chooser.
                        activity.startActivity(new Intent(activity, CommonActivity.class));
                    }
                });
    }

    /** The pay activity's page: the chooser (no channel), the SMS captcha page, or the channel's pay. */
    public static void showPage(CommonActivity activity, int channelId) {
        // Any negative id means no channel has been chosen yet.
        if (channelId < 0) {
            activity.replace(new ChannelSelectFragment(), channelId);
        } else if (ChannelConfigStore.get(channelId).type == 6) {
            Bundle args = new Bundle();
            args.putInt("channel", channelId);
            args.putString("money", PayInfo.getInstance().getMoney());
            args.putString("subject", PayInfo.getInstance().getSubject());
            WoCfmFragment page = new WoCfmFragment();
            page.setArguments(args);
            activity.replace(page, channelId);
        } else {
            // Every other channel pays at once through its presenter; no page is replaced here.
            PresenterFactory.create(activity, channelId).pay(PayInfo.getInstance(), activity);
        }
    }

    /** The chooser closed: the chosen channel's pay opens; with none chosen the recharge ends there. */
    public static void onChannelChosen(Activity chooser) {
        // No channel at the selected rank means nothing opens. The listener is not told, as for a
        // cancel.
        PayChannelIcon channel = PayChannelRegistry.findByRank(PayChannelRegistry.getSelectedRank());
        if (channel != null) {
            chooser.startActivity(new Intent(chooser, CommonActivity.class).putExtra(CommonActivity.KEY_CHANNEL, channel.getId()));
        }
    }
}
