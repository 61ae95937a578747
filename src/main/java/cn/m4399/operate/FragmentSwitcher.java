package cn.m4399.operate;

import androidx.fragment.app.Fragment;

import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;

/**
 * Shows the pay pages in the pay activity. The int is the pay channel (or request code) that the
 * page belongs to.
 */
public interface FragmentSwitcher {
    /** On top of the current page; back returns to it. */
    void add(Fragment fragment, int channelId);

    /** In place of the current page. */
    void replace(Fragment fragment, int channelId);

    /**
     * Takes the SDK's own BaseFragment and keys it by a request code rather than a channel id.
     */
    void show(BaseFragment fragment, int requestCode);
}
