/*
 * Hosts the recharge pages and routes them. Only the first creation asks RechargeCenter for the
 * page of the intent's channel. A back press goes to the page's listener when one is set, and
 * otherwise to the activity. Added pages join the back stack; replaced ones do not.
 */
package cn.m4399.operate.deprecated;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.FragmentSwitcher;
import cn.m4399.operate.RechargeCenter;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;

/**
 * The SDK's pay activity: its pages live in "frag_content". Without the extra "channel" it is the
 * channel chooser; with it, the pay through that channel.
 */
public class CommonActivity extends FragmentActivity implements FragmentSwitcher {
    public static final String KEY_CHANNEL = "channel";

    private BackPressListener backPressListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.layout("m4399_rec_activity_common"));
        // A recreated activity gets its fragments back from the saved state, so showing the page
        // again would stack a second copy.
        if (savedInstanceState == null) {
            RechargeCenter.showPage(this, getIntent().getIntExtra(KEY_CHANNEL, -1));
        }
    }

    public void setBackPressListener(BackPressListener listener) {
        backPressListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (backPressListener != null) {
            backPressListener.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /** The chooser's end is the choice: the recharge goes on with the channel chosen. */
    @Override
    public void finish() {
        super.finish();
        // A missing extra reads as -1, so only the chooser reports a choice; a pay page with
        // channel 0 or above finishes silently.
        if (getIntent().getIntExtra(KEY_CHANNEL, -1) < 0) {
            RechargeCenter.onChannelChosen(this);
        }
    }

    @Override
    public void add(Fragment fragment, int channelId) {
        // commitAllowingStateLoss lets a page be added even after the state is saved, but that
        // change is lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction().add(ResourceUtils.id("frag_content"), fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void replace(Fragment fragment, int channelId) {
        getSupportFragmentManager().beginTransaction().replace(ResourceUtils.id("frag_content"), fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void show(BaseFragment fragment, int requestCode) {
        add(fragment, requestCode);
    }

    public interface BackPressListener {
        void onBackPressed();
    }
}
