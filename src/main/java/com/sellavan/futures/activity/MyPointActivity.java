/*
 * Shows the user's point balances and a paged list of point records in a pull-to-refresh list. The
 * first page is requested when the screen starts. Pull-up asks for the next page, while pull-down
 * re-requests every row already shown as one large page. Replies are parsed in handleMessage2,
 * which updates both balances, appends records to items and decides whether paging is finished.
 * The fields pageIndex, loadedAll and resetRequested are shared between the refresh listener and
 * that handler and carry the paging state from one request to the next.
 */
package com.sellavan.futures.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.PointRecordAdapter;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.PointRecord;
import com.sellavan.futures.net.ApiRequests;

import java.util.ArrayList;

public class MyPointActivity extends EmptyBaseActivity {

    private ImageView backArrow;
    private TextView titleView;

    private TextView availablePointView;
    private TextView freezePointView;
    private PullToRefreshListView pointListView;
    private RelativeLayout emptyView;

    private PointRecordAdapter adapter;
    /**
     * The adapter is built on this list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<PointRecord> items = new ArrayList<PointRecord>();

    /**
     * Number of the last page requested, starting at 1; pageIndex times pageSize is how many rows
     * are on screen.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Once set by the handler, pull-up sends no more requests; only pull-down clears it again.
     */
    private boolean loadedAll = false;
    /**
     * Tells the next handled reply to clear items first, so a pull-down replaces the rows instead
     * of appending duplicates.
     */
    private boolean resetRequested = false;

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        // 下拉刷新：重新加载已显示的全部数据
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (NetworkUtils.isNetworkAvailable(MyPointActivity.this)) {
                try {
                    resetRequested = true;
                    loadedAll = false;

                    // Asks for page 1 with a size of pageSize times pageIndex, so one reply covers
                    // every row shown. For example, after three pages of 10 it asks for 30 rows,
                    // and pageIndex stays 3, so the next pull-up fetches page 4.
                    ApiRequests.queryGoldLogList(MyPointActivity.this, 1, pageSize * pageIndex,
                            DialogUtils.createLoadingDialog(MyPointActivity.this, 1), handler);
                } catch (Exception e) {
                    MiscUtils.logException(e);
                }
            } else {
                // Without a network the refresh indicator stays for two seconds, then it is closed
                // and a toast reports the lost connection.
                pointListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pointListView.onRefreshComplete();
                        ToastUtils.showToast(MyPointActivity.this, "当前网络已断开，请检查网络设置");
                    }
                }, 2 * 1000);
            }
        }

        // 上拉加载下一页
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (NetworkUtils.isNetworkAvailable(MyPointActivity.this)) {
                if (!loadedAll) {
                    // pageIndex is raised before the request and becomes the page number sent.
                    pageIndex++;
                    try {
                        ApiRequests.queryGoldLogList(MyPointActivity.this, pageIndex, pageSize,
                                DialogUtils.createLoadingDialog(MyPointActivity.this, 1), handler);
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }
                } else {
                    // When everything is loaded no request is sent; after two seconds the
                    // indicator closes with a toast saying all data is loaded.
                    pointListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            pointListView.onRefreshComplete();
                            ToastUtils.showToast(MyPointActivity.this, "数据已加载完全");
                        }
                    }, 2 * 1000);
                }
            } else {
                pointListView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pointListView.onRefreshComplete();
                        ToastUtils.showToast(MyPointActivity.this, "当前网络已断开，请检查网络设置");
                    }
                }, 2 * 1000);
            }
        }
    };

    @Override
    public void initViews() {
        // Relies on readExtras having already bound titleView and the other view fields used here.
        titleView.setText(getString(R.string.my_point));

        // 设置刷新模式
        pointListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 下拉刷新标签
        ILoadingLayout startLabels = pointListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉进行刷新");
        startLabels.setRefreshingLabel("正在请求数据");
        startLabels.setReleaseLabel("释放立即刷新");

        // 上拉刷新更多标签
        ILoadingLayout endLabels = pointListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在载入数据");
        endLabels.setReleaseLabel("放开加载更多");

        // 获取对应的ListView
        ListView contentListView = pointListView.getRefreshableView();
        // 设置渐变色
        contentListView.setCacheColorHint(Color.TRANSPARENT);
        // 设置选中项目的Drawable对象
        contentListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        adapter = new PointRecordAdapter(this, items);
        pointListView.setAdapter(adapter);

        // The list shows this view whenever items is empty, for example after a reply whose Total
        // is 0.
        pointListView.setEmptyView(emptyView);
    }

    @Override
    public void readExtras(Bundle savedInstanceState) {
        // The layout must be set before findViewById; every later init step uses the fields bound
        // here.
        setContentView(R.layout.activity_my_point);

        backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
        titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);

        availablePointView = (TextView) findViewById(R.id.tv_available_point_activity_my_point);
        freezePointView = (TextView) findViewById(R.id.tv_freeze_point_activity_my_point);
        pointListView = (PullToRefreshListView) findViewById(R.id.lv_data_activity_my_point);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty_view_activity_my_point);
    }

    @Override
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.img_left_arrow_view_top_blue_bar:
                finish();
                break;
        }
    }

    @Override
    public void handleMessage2(Message msg) {
        switch (msg.what) {
            case 157: {
                try {
                    // A pending pull-down clears the old rows only once its reply has arrived, so
                    // the list keeps its data while the request runs.
                    if (resetRequested) {
                        items.clear();
                        resetRequested = false;
                    }

                    JSONObject params = JSONObject.parseObject(msg.obj.toString());
                    JSONObject result = params.getJSONObject("ResultData");

                    // A missing or non-numeric Gold or GoldFrozen throws here and falls into the
                    // catch, which still ends the refresh.
                    double availablePoint = Double.parseDouble(result.getString("Gold"));
                    double freezePoint = Double.parseDouble(result.getString("GoldFrozen"));

                    availablePointView.setText(MiscUtils.formatDecimal(availablePoint));
                    freezePointView.setText(MiscUtils.formatDecimal(freezePoint));

                    int total = result.getIntValue("Total");

                    // A Total of zero or less, or an empty List below, marks everything loaded and
                    // ends the refresh without adding rows.
                    if (total <= 0) {
                        pointListView.onRefreshComplete();
                        loadedAll = true;
                        adapter.notifyDataSetChanged();
                        break;
                    }

                    JSONArray array = result.getJSONArray("List");
                    if (array.isEmpty()) {
                        pointListView.onRefreshComplete();
                        loadedAll = true;
                        adapter.notifyDataSetChanged();
                        break;
                    }

                    int size = array.size();
                    // A page shorter than pageSize is the last one: with pageSize 10, a reply of 7
                    // rows sets loadedAll. A full page also ends paging when Total equals
                    // pageSize, as with 10 rows and a Total of 10; with a Total of 25, paging
                    // continues.
                    if (size < pageSize) {
                        loadedAll = true;
                    } else if (total == pageSize) {
                        loadedAll = true;
                    }

                    PointRecord item;

                    JSONObject temp;
                    for (int i = 0; i < size; i++) {
                        temp = array.getJSONObject(i);

                        // Each record keeps its four values as strings: time, remark, change and
                        // remaining balance.
                        item = new PointRecord(temp.getString("CreateTime"), temp.getString("GoldRemark"),
                                temp.getString("GoldVariable"), temp.getString("ResidueGold"));

                        items.add(item);
                    }

                    adapter.notifyDataSetChanged();

                    pointListView.onRefreshComplete();
                } catch (Exception e) {
                    // On any parse error the list is still redrawn and the indicator closed, so
                    // the pull gesture does not stay stuck.
                    MiscUtils.logException(e);
                    adapter.notifyDataSetChanged();
                    pointListView.onRefreshComplete();
                }

                break;
            }
        }
    }

    @Override
    public void initData() {
        backArrow.setOnClickListener(this);
        pointListView.setOnRefreshListener(onRefreshListener);
    }

    @Override
    public void initListeners() {
        try {
            // Loads page 1 with 10 rows at start; later pages come only from pull-up.
            ApiRequests.queryGoldLogList(this, pageIndex, pageSize,
                    DialogUtils.createLoadingDialog(this, 1), handler);
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }
}
