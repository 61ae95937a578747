package cn.m4399.operate;

import cn.m4399.operate.recharge.ui.fragment.abs.FragmentFactory;
import cn.m4399.operate.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.operate.recharge.ui.fragment.concrete.MultiCardMissFragment;

public class MultiCardMissFragmentFactory implements FragmentFactory {
    @Override
    public TypeFragment createFragment(boolean multiCard, boolean directPlayer) {
        // This message is built but never used; the fragment is created for any flags.
        String errorMessage = "Impossible to create such fragment: [ MulitCard, "
                + multiCard + ", " + directPlayer + "]";
        return new MultiCardMissFragment();
    }
}
