package cn.m4399.operate.recharge.ui.fragment.abs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.m4399.operate.AppUtils;
import cn.m4399.operate.FragmentSwitcher;
import cn.m4399.operate.recharge.model.PayInfo;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;

/**
 * A page of the pay activity: its data is read in onCreate (initData), its views made in
 * onCreateView. It shows further pages through the activity (the router).
 */
public abstract class BaseFragment extends Fragment implements FragmentSwitcher {
    protected View rootView;
    protected RechargeNavBarView navBar;
    protected PayInfo payInfo;
    protected FragmentSwitcher router;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentSwitcher, or this cast throws
        // ClassCastException on attach.
        router = (FragmentSwitcher) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before any view exists, so it must not use rootView or findView.
        initData();
    }

    protected abstract void initData();

    protected abstract void initContentViews();

    /** No views are made for an activity that is going away. */
    protected boolean isSkipCreation() {
        return !AppUtils.isAlive(getActivity());
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Only after rootView is set in onCreateView. The cast is unchecked, so a wrong T fails
        // where the result is used.
        return (T) rootView.findViewById(id);
    }

    @Override
    public void add(Fragment fragment, int channelId) {
        router.add(fragment, channelId);
    }

    @Override
    public void replace(Fragment fragment, int channelId) {
        router.replace(fragment, channelId);
    }

    @Override
    public void show(BaseFragment fragment, int requestCode) {
        router.show(fragment, requestCode);
    }
}
