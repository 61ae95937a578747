/*
 * Shows the user's feedback history as a pull-to-refresh, paged list and opens the submit and
 * detail screens. initViews binds the refresh header, toolbar and list view, and setupList
 * installs the adapter and the refresh, load-more and click listeners. loadFeedbacks starts a
 * FeedbackFetcher thread whose page comes back through ListHandler and is appended to feedbacks.
 * Refresh, load-more and returning from the detail screen all steer paging through pageNum, which
 * the fetcher reads when it runs. feedbacks is the list the adapter displays, and each change to
 * it here and in the listeners is followed by a notify call.
 */
package com.example.zyghfeedback.feebacklist;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.umeng.umzid.pro.IdRes;
import com.umeng.umzid.pro.LastUpdateFormat;
import com.umeng.umzid.pro.LayoutRes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeedbackList extends Activity implements AdapterView.OnItemClickListener {
    private View toolbar;
    private ImageView backButton;
    private ImageView addButton;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private ClassicsHeader header;

    /**
     * Static, so it survives across instances of this activity within the process, and only the
     * first creation takes the first-load branch in initViews.
     */
    private static boolean firstLoad = true;
    String firstStartKey = "is_first_start";

    /**
     * A 1-based page index sent to the server. It is reset to 1 on refresh and on return from the
     * detail screen, and incremented on load-more.
     */
    int pageNum = 1;
    int pageSize = 10;  // 每页数据条数

    Date lastUpdate = null;

    List<Feedback> feedbacks = new ArrayList<>();
    FeedbackAdapter adapter;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, which is
     * the main thread, so ListHandler may touch the adapter.
     */
    Handler handler = new ListHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Locks the activity to the orientation it was created in; both cases use the same layout.
        switch (this.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                setContentView(LayoutRes.feedback_list);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                setContentView(LayoutRes.feedback_list);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }

        initViews();
        setupList();
    }

    /**
     * 加载反馈列表
     */
    final void loadFeedbacks() {
        // Each load runs on its own new thread because the fetcher blocks on the network call.
        new Thread(new FeedbackFetcher(this)).start();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        refreshLayout = findViewById(IdRes.srl_layout);
        // The refresh header must be a ClassicsHeader, or this cast throws.
        header = (ClassicsHeader) refreshLayout.getRefreshHeader();

        Date date = new Date(System.currentTimeMillis());
        // The first creation in the process stamps the header with the current time and records it
        // in lastUpdate.
        if (firstLoad) {
            header.setLastUpdateTime(date);
            lastUpdate = date;
            firstLoad = false;
        } else {
            if (lastUpdate == null) {
                header.setLastUpdateTime(date);
                lastUpdate = date;
            } else {
                lastUpdate = new Date(System.currentTimeMillis() - lastUpdate.getTime());
                header.setLastUpdateTime(lastUpdate);
            }
        }

        header.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
        header.setTimeFormat(new LastUpdateFormat("最后更新： %s"));

        /**
         * 初始化工具条
         */
        toolbar = findViewById(IdRes.include);
        // The back button is looked up inside the included toolbar, while the add button is looked
        // up on the whole layout.
        backButton = toolbar.findViewById(IdRes.iv_back);
        addButton = findViewById(IdRes.iv_add);
        /**
         * 初始化列表
         */
        recyclerView = findViewById(IdRes.recycler_view);
        // 设置列表为垂直滚动
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * 设置列表渲染与刷新监听器
     */
    private void setupList() {
        /**
         * 设置Adapter
         */
        adapter = new FeedbackAdapter(feedbacks);
        recyclerView.setAdapter(adapter);

        refreshLayout.autoRefresh();

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshLayout.setOnRefreshListener(new FeedbackRefreshListener(this));

        refreshLayout.setOnLoadMoreListener(new FeedbackLoadMoreListener(this));

        backButton.setOnClickListener(new BackClickListener(this));

        addButton.setOnClickListener(new AddFeedbackClickListener(this));

        // 监听反馈列表项点击
        adapter.setListener(new OpenDetailsListener(this));
    }

    /**
     * 关闭详情页后重新加载列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one OpenDetailsListener uses, so any return from the detail screen
        // reloads from page 1, whatever the result code.
        if (requestCode == 1) {
            // Clearing and notifying before the reload empties the list at once; the fresh first
            // page arrives later through ListHandler.
            feedbacks.clear();
            adapter.notifyDataSetChanged();
            pageNum = 1;
            loadFeedbacks();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
