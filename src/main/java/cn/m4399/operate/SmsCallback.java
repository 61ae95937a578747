package cn.m4399.operate;

import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;

/** An SMS pay page: it shows the captcha check under way, and opens further pages. */
public interface SmsCallback {
    /**
     * Called while a captcha check is running.
     */
    void onValidating();

    void openFragment(BaseFragment fragment, int resultCode);

    void showFragment(BaseFragment fragment, int requestCode);
}
