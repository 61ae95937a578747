/*
 * Fragment factory that returns a new MultiCardMissFragment on every call, whatever the multi-card
 * and direct-player flags are.
 */
package cn.m4399.operate;

import cn.m4399.operate.recharge.ui.fragment.abs.FragmentFactory;
import cn.m4399.operate.recharge.ui.fragment.abs.TypeFragment;
import cn.m4399.operate.recharge.ui.fragment.concrete.MultiCardMissFragment;

public class MultiCardMissFragmentFactory implements FragmentFactory {
    @Override
    public TypeFragment createFragment(boolean multiCard, boolean directPlayer) {
        return new MultiCardMissFragment();
    }
}
