/*
 * Shows the final page of a pay. initData reads the PayResult from the fragment arguments, and
 * onCreateView inflates the result layout unless creation is skipped. initContentViews then fills
 * in the title, message and description and makes the close button finish the activity. A subclass
 * can change the description shown by overriding description().
 */
package cn.m4399.operate.recharge.ui.fragment.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;

/** The end of a pay that didn't succeed (yet): its state, message and description; the button closes the pay. */
public class PayResultFragment extends BaseFragment {
    /**
     * Set by initData from the "pay_result" argument; initContentViews dereferences it, so that
     * argument must be present.
     */
    protected PayResult result;

    @Override
    protected void initData() {
        result = getArguments().getParcelable("pay_result");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        if (isSkipCreation()) {
            return super.onCreateView(inflater, container, savedState);
        }
        rootView = inflater.inflate(ResourceUtils.layout("m4399_rec_page_pay_result"), container, false);
        initContentViews();
        return rootView;
    }

    @Override
    protected void initContentViews() {
        // Picks the suffix of the title string. Success wins over pending and anything else is
        // failed; for example, a pending result gives m4399_rec_result_title_pending.
        String state = result.isSuccess() ? "success" : result.isPending() ? "pending" : "failed";
        ((TextView) findView(ResourceUtils.id("result_title"))).setText(ResourceUtils.string("m4399_rec_result_title_" + state));
        ((TextView) findView(ResourceUtils.id("result_message"))).setText(result.getMessage());
        ((TextView) findView(ResourceUtils.id("result_desc"))).setText(description());
        findView(ResourceUtils.id("result_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    protected String description() {
        return result.getDesc();
    }
}
