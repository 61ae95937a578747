package cn.m4399.operate.recharge.ui.fragment.abs;

/** Makes the pay page for a phone's SIM cards (several cards, a direct player). */
public interface FragmentFactory {
    TypeFragment createFragment(boolean multiCard, boolean directPlayer);
}
