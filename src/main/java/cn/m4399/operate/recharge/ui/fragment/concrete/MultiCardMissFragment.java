package cn.m4399.operate.recharge.ui.fragment.concrete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.recharge.ui.fragment.abs.TypeFragment;

/** The SMS pay page when the phone has no usable SIM card: it says so; its button closes the pay. */
public class MultiCardMissFragment extends TypeFragment {

    /**
     * This page reads no arguments.
     */
    @Override
    protected void initData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // When isSkipCreation holds, the base class's view is returned and this page's layout
        // isn't inflated.
        if (isSkipCreation()) {
            return super.onCreateView(inflater, container, savedState);
        }
        rootView = inflater.inflate(ResourceUtils.layout("m4399_rec_page_card_miss"), container, false);
        initContentViews();
        return rootView;
    }

    @Override
    protected void initContentViews() {
        initNavBar();
        initStatusView();
    }

    /**
     * There is no pay to go to from here, so the button ends the activity and with it the pay.
     */
    @Override
    protected void onGotoPay() {
        getActivity().finish();
    }
}
