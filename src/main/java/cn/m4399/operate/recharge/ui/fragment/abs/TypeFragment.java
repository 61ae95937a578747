/*
 * Base for a channel's pay page. initNavBar titles the nav bar with the channel's name, or leaves
 * it empty while channelInfo is unset; its left button goes back and its right button opens help.
 * initStatusView wires the "goto_pay" button to the subclass's onGotoPay. Both methods look up
 * views through rootView, so they only work after the subclass has set it.
 */
package cn.m4399.operate.recharge.ui.fragment.abs;

import android.view.View;

import cn.m4399.operate.RechargeFlow;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.recharge.model.ChannelConfig;
import cn.m4399.operate.recharge.ui.fragment.other.HelpFragment;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;

/** A pay page of one channel (argument "channel"), with the nav bar and the pay button "goto_pay". */
public abstract class TypeFragment extends BaseFragment {
    protected int channelId;
    protected ChannelConfig channelInfo;
    protected RechargeFlow payPresenter;
    protected boolean supportsCoupon;

    protected int loadChannelId() {
        // This throws NullPointerException if the page was made without arguments; a missing
        // "channel" key reads as 0.
        return getArguments().getInt("channel");
    }

    protected void initNavBar() {
        navBar = findView(ResourceUtils.id("nav"));
        navBar.setLeftText(channelInfo != null ? channelInfo.channel.name : "");
        navBar.setRightText(ResourceUtils.getString(ResourceUtils.string("m4399_rec_help_title")));
        navBar.setOnClickListener(new RechargeNavBarView.NavClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().onBackPressed();
            }

            @Override
            public void onRightClick() {
                // Help replaces this page in the container directly, not through the router, and
                // goes on the back stack so that back returns here. Plain commit throws
                // IllegalStateException if the activity's state is already saved.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(ResourceUtils.id("frag_content"), new HelpFragment())
                        .addToBackStack(HelpFragment.class.getName()).commit();
            }
        });
    }

    protected void initStatusView() {
        findView(ResourceUtils.id("goto_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGotoPay();
            }
        });
    }

    protected abstract void onGotoPay();
}
