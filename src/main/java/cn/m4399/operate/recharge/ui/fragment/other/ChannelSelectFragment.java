/*
 * Lets the user pick a payment channel from a list, then closes the host activity and leaves the
 * choice in PayChannelRegistry as a rank. onCreateView resets SessionCache, starts a balance
 * request and binds the listeners. Only when that request returns does loadChannels refresh the
 * channel statuses for the rounded amount and fill the list, whether the request succeeded or
 * failed. ChannelAdapter draws each row from its status, from whether it is maintained and from
 * youbiBalance. Tapping a row, or pressing back, sets the selected rank. Pressing back can first
 * show a dialog that offers the special channel.
 */
package cn.m4399.operate.recharge.ui.fragment.other;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.m4399.operate.AccountState;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.BalanceRequest;
import cn.m4399.operate.PageTracker;
import cn.m4399.operate.PayChannelRegistry;
import cn.m4399.operate.RequestTask;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.SessionCache;
import cn.m4399.operate.deprecated.CommonActivity;
import cn.m4399.operate.recharge.model.PayChannelIcon;
import cn.m4399.operate.recharge.model.PayInfo;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.fragment.concrete.CommonAlertDialog;
import cn.m4399.operate.support.network.ImageRequest;
import cn.m4399.operate.support.network.NetworkImageView;

import java.util.List;

public class ChannelSelectFragment extends BaseFragment implements CommonActivity.BackPressListener {
    /**
     * The amount read from PayInfo in initData; loadChannels passes it to the registry so each
     * channel's status matches this amount.
     */
    private int roundedMoney;
    protected LinearLayout navigationLeft;
    private ListView channelList;
    /**
     * Stays null until the first balance request returns, and is replaced each time loadChannels
     * runs.
     */
    private List<PayChannelIcon> channels;

    private boolean supportsCoupon;
    /**
     * "-1" means the last balance request failed; in that state the balance row shows refresh text
     * and tapping the rank-0 row asks for the balance again.
     */
    private String youbiBalance = "0";

    // 点击导航左侧
    private void onNavigationLeftClick() {
        onBackPressed();
    }

    private void bindListeners() {
        navigationLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationLeftClick();
            }
        });
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PayChannelIcon item = channels.get(position);
                // Rows with status -1 or -2 do nothing when tapped.
                if (item.getStatus() != -1 && item.getStatus() != -2) {
                    // For example, after a failed request youbiBalance is "-1", so tapping the
                    // rank-0 row sends a new request rather than choosing that channel.
                    if (item.getRank() == 0 && youbiBalance.equals("-1")) {
                        fetchYoubiBalance();
                    } else {
                        // The chosen rank is read from PayChannelRegistry after the activity
                        // finishes.
                        PayChannelRegistry.setSelectedRank(item.getRank());
                        getActivity().finish();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        payInfo = PayInfo.getInstance();
        roundedMoney = payInfo.getRoundedMoney();
        supportsCoupon = payInfo.getDetail().supportsCoupon();
    }

    @Override
    protected void initContentViews() {
    }

    private void loadChannels() {
        // The status is refreshed for the current amount before reading the visible list, so
        // the labels and tap rules use up-to-date statuses.
        PayChannelRegistry.refreshStatus(roundedMoney);
        channels = PayChannelRegistry.getVisibleList();
        channelList.setAdapter(new ChannelAdapter(channels));
    }

    class ChannelAdapter extends BaseAdapter {
        private List<PayChannelIcon> items;

        public ChannelAdapter(List<PayChannelIcon> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PayChannelIcon item = items.get(position);

            // Rows are recycled, so every property changed below is set again on each branch, and
            // a reused row keeps none of another row's label, alpha or colour.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(ResourceUtils
                        .getLayoutId("m4399_rec_channel_item"), null);
            }

            // icon
            NetworkImageView icon = convertView.findViewById(ResourceUtils
                    .getId("item_image"));
            // Each row loads its icon over the network with a referer header, and shows the
            // default drawable while loading and on error.
            ImageRequest.create(1).url(item.iconUrl).header("referer", "4399")
                    .placeholder(ResourceUtils.getDrawableId("m4399_ope_img_default"))
                    .error(ResourceUtils.getDrawableId("m4399_ope_img_default")).into(icon);

            // remaind money
            TextView remaindMoney = convertView.findViewById(ResourceUtils.getId
                    ("item_remaind_money"));

            // text
            TextView text = convertView.findViewById(ResourceUtils.getId("item_text"));
            text.setText(item.name);

            // label
            TextView label = convertView.findViewById(ResourceUtils.getId("item_label"));

            // arrow
            View arrow = convertView.findViewById(ResourceUtils.getId("item_arrow"));

            // The label starts visible on every pass, and only the branch that has no text hides
            // it again.
            label.setVisibility(View.VISIBLE);

            // The balance line is shown only for a row whose name contains the youbi string; any
            // other row hides it.
            if (item.name.contains(ResourceUtils.getString(ResourceUtils.getStringId("m4399_rec_channel_youbi")))) {
                remaindMoney.setVisibility(View.VISIBLE);
                // "-1" shows refresh text; any other value is shown in orange between the prefix
                // and suffix strings, for example "12" plus the unit.
                remaindMoney.setText(youbiBalance.equals("-1") ? ResourceUtils.getString
                        (ResourceUtils.getStringId("m4399_rec_inquiry_refresh")) : Html
                        .fromHtml(ResourceUtils.getString(ResourceUtils.getStringId
                                ("m4399_rec_remaind_money_pre")) +
                                "<font color='#FD9615'>" + youbiBalance + ResourceUtils
                                .getString(ResourceUtils.getStringId
                                        ("m4399_rec_unit_youbi")) + "</font>" + ResourceUtils.getString(ResourceUtils.getStringId
                                ("m4399_rec_remaind_money_after"))));
            } else {
                remaindMoney.setVisibility(View.GONE);
            }

            // A maintained channel is greyed out with the maintenance label, whatever its status.
            if (item.isMaintained()) {
                arrow.setAlpha(0.5f);
                icon.setAlpha(0.5f);
                text.setAlpha(0.5f);
                text.setTextColor(ResourceUtils.getColor(ResourceUtils.getColorId("m4399_rec_color_gray_bbbbbb")));
                label.setText(ResourceUtils.getString(ResourceUtils.getStringId
                        ("m4399_rec_in_maintained")));
                label.setBackgroundResource(ResourceUtils.getDrawableId("m4399_rec_channel_label_gray_bg"));
            } else {
                // Status -1 greys the row and labels it as not supporting this amount; any other
                // status gives a normal row.
                if (item.getStatus() != -1) {
                    arrow.setAlpha(1.0f);
                    icon.setAlpha(1.0f);
                    text.setAlpha(1.0f);
                    text.setTextColor(ResourceUtils.getColor(ResourceUtils.getColorId("m4399_rec_color_black_333333")));
                    // Statuses 2 and 3 get their coupon labels only when the order supports
                    // coupons; otherwise the channel's own label is used, and the label is hidden
                    // if that is empty.
                    if (supportsCoupon && (item.getStatus() == 2)) {
                        label.setText(ResourceUtils.getString(ResourceUtils.getStringId
                                ("m4399_rec_unsupport_coupon")));
                        label.setBackgroundResource(ResourceUtils.getDrawableId("m4399_rec_channel_label_green_bg"));
                    } else if (supportsCoupon && (item.getStatus() == 3)) {
                        label.setText(ResourceUtils.getString(ResourceUtils.getStringId
                                ("m4399_rec_transform_coupon")));
                        label.setBackgroundResource(ResourceUtils.getDrawableId("m4399_rec_channel_label_green_bg"));
                    } else if (!TextUtils.isEmpty(item.getLabel())) {
                        label.setText(item.getLabel());
                        label.setBackgroundResource(ResourceUtils.getDrawableId("m4399_rec_channel_label_bg"));
                    } else {
                        label.setVisibility(View.GONE);
                    }
                } else {
                    arrow.setAlpha(0.5f);
                    icon.setAlpha(0.5f);
                    text.setAlpha(0.5f);
                    text.setTextColor(ResourceUtils.getColor(ResourceUtils.getColorId("m4399_rec_color_gray_bbbbbb")));
                    label.setText(ResourceUtils.getString(ResourceUtils.getStringId
                            ("m4399_rec_unsupport_money_recharge")));
                    label.setBackgroundResource(ResourceUtils.getDrawableId("m4399_rec_channel_label_gray_bg"));
                }
            }
            return convertView;
        }

    }

    protected void onGotoPay() {

    }

    // 获取游币余额
    private void fetchYoubiBalance() {
        // The request is built from the current account's uid and token and the game's union id.
        RequestParams param = new RequestParams();
        param.put("uid", SdkContext.getInstance().getAccount().uid);
        param.put("token", SdkContext.getInstance().getAccount().token);
        param.put("game_union", SdkContext.getInstance().getGameInfo().unionId);

        new RequestTask<String>(getActivity(), new BalanceRequest(param), new RequestTask
                .Callback<String>() {

            @Override
            public void onResult(boolean success, int code, String message, String result) {
                // 获取失败时余额置为 -1
                if (success) {
                    // Trailing ".00" is removed for display, so "100.00" becomes "100".
                    youbiBalance = result.replace(".00", "");
                } else {
                    youbiBalance = "-1";
                }
                // The list is rebuilt on success and on failure, and this is the only place it is
                // filled.
                loadChannels();
            }
        }).execute(RequestTask.MODE_DIALOG, ResourceUtils.getString(ResourceUtils.getStringId
                ("m4399_rec_fetching_youbi_balance")));
    }

    private void initTitleBar() {
        // Hides the coupon control and sets the channel-choice title.
        findView(ResourceUtils.getId("coupon_update")).setVisibility(View.GONE);
        ((TextView) findView(ResourceUtils.getId("title"))).setText(ResourceUtils.getString(ResourceUtils
                .getStringId("m4399_rec_choose_channel_title")));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // A dead activity gets the base view, and no listeners are bound and no request is sent.
        if (!AppUtils.isAlive(getActivity())) {
            return super.onCreateView(inflater, container, savedState);
        }

        rootView = inflater.inflate(
                ResourceUtils.getLayoutId("m4399_rec_channel_select_fragment"), container, false);

        // 设置对回退键的监听
        ((CommonActivity) getActivity()).setBackPressListener(this);

        PageTracker.getInstance().trackPage();

        navigationLeft = rootView.findViewById(ResourceUtils.getId("navigation_left"));

        // Bound before fetchYoubiBalance, because that request's callback fills this list.
        channelList = findView(ResourceUtils.getId("channel_lv"));

        // Clears the session before the channel list is shown, as showExitDialog does.
        SessionCache.reset();

        initTitleBar();
        fetchYoubiBalance();
        bindListeners();

        return rootView;
    }

    @Override
    public void onBackPressed() {
        // 判断是否显示退出支付提示对话框
        boolean noChannelChosen = PayChannelRegistry.getSelectedRank() == PayChannelRegistry.DEFAULT_RANK;
        boolean loggedIn = SessionCache.isLoggedIn();
        boolean specialChannel = PayChannelRegistry.hasSpecial();
        PayChannelIcon specialItem = PayChannelRegistry.findByRank(PayChannelRegistry.getSpecialRank());
        boolean specialReadyForView = specialItem != null && specialItem.getStatus() >= 0;
        boolean simMissing = AccountState.getInstance().getChannelCode() == -1;

        if (noChannelChosen && loggedIn && specialChannel && specialReadyForView && !simMissing) {
            showExitDialog();
        } else {
            // Leaving without choosing records DEFAULT_RANK so the caller can tell that no channel was
            // picked.
            PayChannelRegistry.setSelectedRank(PayChannelRegistry.DEFAULT_RANK);
            getActivity().finish();
        }
    }

    private void showExitDialog() {
        // Both buttons set a rank and finish the activity; cancelling the dialog sets neither and
        // leaves the page open.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());

        builder.setCancelable(true)
                .setRadius(ResourceUtils.dp(8))
                .setMessage(ResourceUtils.getString(ResourceUtils.getStringId("m4399_rec_pro_dialog_msg_rowa")) + "\n" +
                        ResourceUtils.getString(ResourceUtils.getStringId("m4399_rec_pro_dialog_msg_rowb")))
                .setPositiveButton(ResourceUtils.getString(ResourceUtils.getStringId
                        ("m4399_rec_ins_close")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closing records DEFAULT_RANK, so no channel counts as chosen.
                        PayChannelRegistry.setSelectedRank(PayChannelRegistry.DEFAULT_RANK);
                        dialog.dismiss();
                        getActivity().finish();
                    }
                })
                .setNegativeButton(ResourceUtils.getString(ResourceUtils.getStringId
                        ("m4399_rec_pro_dialog_pay")), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Paying records the special channel's rank as the choice.
                        PayChannelRegistry.setSelectedRank(PayChannelRegistry.getSpecialRank());
                        dialog.dismiss();
                        getActivity().finish();
                    }
                });
        builder.create().show();

        // 重置填写的手机号
        SessionCache.reset();
    }
}
