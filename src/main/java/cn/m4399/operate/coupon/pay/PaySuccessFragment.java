package cn.m4399.operate.coupon.pay;

import cn.m4399.operate.recharge.ui.fragment.other.PayResultFragment;

/** The end of a paid recharge: its description is the game's mark of the order. */
public class PaySuccessFragment extends PayResultFragment {
    public static final String KEY_MARK = "mark";

    @Override
    protected String description() {
        // Needs arguments to be set. Without KEY_MARK in them, the description is null.
        return getArguments().getString(KEY_MARK);
    }
}
