/*
 * Shows the list of abnormal recharge orders, fetched through RechargeOrderManager. initData gets
 * the manager, and initContentViews binds the progress bar and starts recoverAbnormalOrders with
 * this fragment as the listener. Progress callbacks move the bar. onRecoveryDone hides the bar and
 * shows either the order list or the "no record" view.
 */
package cn.m4399.operate.recharge.ui.fragment.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.m4399.operate.Logger;
import cn.m4399.operate.OrderRecoveryListener;
import cn.m4399.operate.RechargeOrderManager;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.recharge.model.RechargeOrder;
import cn.m4399.operate.recharge.thirdparty.smoothprogressbar.SmoothProgressBar;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.widget.OrderRecordRow;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;

public class HistoryRecordFragment extends BaseFragment implements OrderRecoveryListener {

    private SmoothProgressBar progressBar;

    private RechargeOrderManager presenter;
    private RechargeOrder[] records;

    private void initNavBar() {
        navBar = rootView.findViewById(ResourceUtils.getId("nav"));
        navBar.setLeftText(ResourceUtils.getString(ResourceUtils.getStringId("m4399_rec_my_order")));
        // The right nav button is hidden and its handler does nothing, so only back is offered.
        navBar.setRightButtonVisible(false);
        navBar.setOnClickListener(new RechargeNavBarView.NavClickListener() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        if (isSkipCreation()) {
            return super.onCreateView(inflater, container, savedState);
        }

        rootView = inflater.inflate(ResourceUtils.getLayoutId("m4399_rec_page_history_record"), container, false);

        initNavBar();
        initContentViews();

        return rootView;
    }

    @Override
    public void onRecoveryProgress() {
        // The bar is set to a random value from 0 to 99 on each callback, which is movement, not
        // measured progress.
        progressBar.setProgress((int) (Math.random() * 100));
    }

    @Override
    public void onRecoveryDone(int count) {
        progressBar.setProgress(100);
        progressBar.setVisibility(View.GONE);

        // The list comes from the manager, not from the count argument, and only non-empty results
        // replace the adapter.
        records = presenter.getAbnormalOrders();

        if (records != null && records.length > 0) {
            Logger.debug("After refresh, %d record found.", records.length);
            ListView lv = findView(ResourceUtils.getId("lv_order_list"));
            if (lv != null) {
                lv.removeAllViewsInLayout();
                lv.setAdapter(new RecordAdapter());
            }
        } else {
            // With no records, or a null array, the empty message is shown and the list container
            // is hidden.
            findView(ResourceUtils.getId("tv_no_record")).setVisibility(View.VISIBLE);
            findView(ResourceUtils.getId("ll_record_container")).setVisibility(View.GONE);
        }
    }

    @Override
    public void onOrderRecovered(RechargeOrder order) {

    }

    @Override
    protected void initData() {
        presenter = RechargeOrderManager.getInstance();
    }

    @Override
    protected void initContentViews() {
        progressBar = rootView.findViewById(ResourceUtils.getId("smooth_progressbar"));
        // presenter must already be set by initData, and progressBar is bound first because the
        // callbacks use it.
        presenter.recoverAbnormalOrders(this);
    }

    private class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the records field at call time, so it reflects the array loaded in
            // onRecoveryDone.
            return records.length;
        }

        @Override
        public Object getItem(int position) {
            return records[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new OrderRecordRow is built on every call, and convertView is never reused.
            return new OrderRecordRow(getActivity(), records[position], position);
        }
    }
}
