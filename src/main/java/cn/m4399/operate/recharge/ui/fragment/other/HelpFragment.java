/*
 * Shows the recharge help page: a fixed list of six title and content pairs, a hotline entry and a
 * QQ entry. onCreateView inflates the layout, and initContentViews sets up the nav bar, binds the
 * two contact views and attaches HelpItemAdapter. bindClickListeners runs after that, because it
 * uses those views. The nav bar's right button opens HistoryRecordFragment in the same container
 * on the back stack, and its left button runs the activity's back handling.
 */
package cn.m4399.operate.recharge.ui.fragment.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.m4399.operate.ClipboardHelper;
import cn.m4399.operate.ResourceUtils;
import cn.m4399.operate.ToastUtil;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;

public class HelpFragment extends BaseFragment {
    private TextView clientPhone, customerQq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initNavBar() {
        navBar = rootView.findViewById(ResourceUtils.getId("nav"));
        navBar.setLeftText(ResourceUtils.getString(ResourceUtils.getStringId("m4399_rec_help_title")));
        navBar.setRightText(ResourceUtils.getString(ResourceUtils.getStringId("m4399_rec_my_order")));
        navBar.setOnClickListener(new RechargeNavBarView.NavClickListener() {
            @Override
            public void onRightClick() {
                HistoryRecordFragment fragment = new HistoryRecordFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Replacing frag_content and adding to the back stack lets back return to this
                // help page.
                transaction.replace(ResourceUtils.getId("frag_content"), fragment);
                transaction.addToBackStack(HistoryRecordFragment.class.getName());
                transaction.commit();
            }

            @Override
            public void onLeftClick() {
                // Routes through the activity so back goes through its normal handling, including
                // the back stack.
                getActivity().onBackPressed();
            }
        });
    }

    private void bindClickListeners() {
        clientPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hotline string is followed by ",3"; dialers treat a comma as a pause before
                // sending the extra digit.
                Intent serverService = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                        ResourceUtils.getString(ResourceUtils.getStringId("m4399_rec_hotline_4399")) + ",3"));
                // NEW_TASK is set on the dial intent before it is started.
                serverService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(serverService);
            }
        });
        customerQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the text shown in the view, so the copied value is whatever the layout or
                // resources put there.
                ClipboardHelper.copy(customerQq.getText().toString());
                ToastUtil.show(ResourceUtils.getString(ResourceUtils.getStringId("m4399_ope_copy_qq_success")));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // When creation is skipped, the base view is returned and no listeners are bound.
        if (isSkipCreation()) {
            return super.onCreateView(inflater, container, savedState);
        }

        rootView = inflater.inflate(ResourceUtils.getLayoutId("m4399_rec_help_layout"), container, false);

        // Must run before bindClickListeners, which uses clientPhone and customerQq found here.
        initContentViews();
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initContentViews() {
        initNavBar();
        clientPhone = rootView.findViewById(ResourceUtils.getId("client_phone"));
        customerQq = rootView.findViewById(ResourceUtils.getId("rec_customer_qq"));
        ListView lv = rootView.findViewById(ResourceUtils.getId("lv"));
        lv.setAdapter(new HelpItemAdapter());
    }

    class HelpItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Six rows, one for each case from 0 to 5 in getView; raising this count without
            // adding a case would give rows with the layout's default text.
            return 6;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so no row carries
            // state from another.
            convertView = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getLayoutId("m4399_rec_help_item"),
                    null);

            TextView title = convertView.findViewById(ResourceUtils.getId("title"));
            TextView content = convertView.findViewById(ResourceUtils.getId("content"));

            switch (position) {
                case 0:
                    title.setText(ResourceUtils.getString(ResourceUtils.getStringId("m4399_rec_one_card_pass")));
                    content.setText(ResourceUtils.getString(ResourceUtils.getStringId
                            ("m4399_rec_one_card_pass_content")));
                    break;
                case 1:
                    title.setText(ResourceUtils.getString(ResourceUtils.getStringId("m4399_rec_yidong_recharge")));
                    content.setText(ResourceUtils.getString(ResourceUtils.getStringId
                            ("m4399_rec_yidong_recharge_content")));
                    break;
                case 2:
                    title.setText(ResourceUtils.getString(ResourceUtils.getStringId("m4399_rec_liantong_recharge")));
                    content.setText(ResourceUtils.getString(ResourceUtils.getStringId
                            ("m4399_rec_liantong_recharge_content")));
                    break;
                case 3:
                    title.setText(ResourceUtils.getString(ResourceUtils.getStringId("m4399_rec_dianxin_recharge")));
                    content.setText(ResourceUtils.getString(ResourceUtils.getStringId
                            ("m4399_rec_dianxin_recharge_content")));
                    break;
                case 4:
                    title.setText(ResourceUtils.getString(ResourceUtils.getStringId("m4399_rec_junka_recharge")));
                    content.setText(ResourceUtils.getString(ResourceUtils.getStringId
                            ("m4399_rec_junka_recharge_content")));
                    break;
                case 5:
                    title.setText(ResourceUtils.getString(ResourceUtils.getStringId("m4399_rec_youbi_recahrge")));
                    content.setText(ResourceUtils.getString(ResourceUtils.getStringId
                            ("m4399_rec_youbi_recahrge_content")));
                    break;
                default:
                    break;
            }
            return convertView;
        }

    }
}
