/*
 * Shows a list of guide messages beside today's date, set up when the lazy-loading fragment first
 * becomes due. A first request yields the guide ID, which starts a fetch of its messages; later
 * fetches, from a pull-down or from a task repeating every five minutes, pass the ID of the newest
 * listed entry. Replies are prepended, so items stays newest first and items.get(0) is the
 * reference for the next fetch. onDestroy stops the repeating task.
 */
package com.sellavan.futures.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.OperateGuideAdapter;
import com.sellavan.futures.bean.OperateGuide;
import com.sellavan.futures.net.ApiRequests;

import java.util.ArrayList;
import java.util.Calendar;

public final class OperateGuideFragment extends LazyLoadFragment {

    private PullToRefreshListView listView;
    public OperateGuideAdapter adapter;
    private RelativeLayout emptyView;
    private TextView timeView, noDataView;
    /**
     * Zero-padded two-digit strings set by lazyLoad; the local month and day there shadow these
     * fields, hence the this. prefixes.
     */
    private String month;
    private String day;
    /**
     * Null until the case 172 reply; every tutor-advice request passes it.
     */
    private String guideId;
    private ArrayList<OperateGuide> items = new ArrayList<OperateGuide>();
    /**
     * Becomes true after the first non-empty message reply and stays true; until then the
     * repeating task only reschedules itself.
     */
    private boolean loaded2 = false;


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_operate_guide;
    }

    @Override
    protected void initView(View view) {
        listView = ViewUtils.findViewCached(view, R.id.lv_data_operate_guide);
        emptyView = ViewUtils.findViewCached(view, R.id.rl_empty_operate_guide);
        timeView = ViewUtils.findViewCached(view, R.id.tv_operate_guide_time);
        noDataView = ViewUtils.findViewCached(view, R.id.tv_operate_guide_no_data);
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();

        // Runs the task at once; while loaded2 is still false that run just queues the next one
        // five minutes later.
        handler.post(refreshTask);


        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; e.g. 7 March gives month 3 and day 7, padded
        // to "03" and "07", so the label reads "07" above "03月".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (month < 10) {
            this.month = "0" + month;
        } else {
            this.month = String.valueOf(month);
        }
        if (day < 10) {
            this.day = "0" + day;
        } else {
            this.day = String.valueOf(day);
        }

        timeView.setText(this.day + "\n" + this.month + "月");
        timeView.setGravity(Gravity.CENTER);
        noDataView.setGravity(Gravity.CENTER);

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        com.handmark.pulltorefresh.library.ILoadingLayout headerLayout = listView.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel("下拉进行刷新");
        headerLayout.setRefreshingLabel("正在请求数据");
        headerLayout.setReleaseLabel("释放立即刷新");

        ListView lv = listView.getRefreshableView();
        lv.setCacheColorHint(0);
        lv.setSelector(new ColorDrawable(0));

        adapter = new OperateGuideAdapter(items);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);

        try {
            // The reply comes back as case 172 on handler, which chains the first message fetch
            // starting from "0".
            ApiRequests.getChatroom(getActivity(), "", handler);
        } catch (Exception e) {
            MiscUtils.logException(e);
        }

        listView.setOnRefreshListener(refreshListener);

    }

    /**
     * ListView刷新监听
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                try {
                    // An empty list sends "0" as the reference; otherwise the first entry's ID,
                    // which is the newest because replies are inserted at the top.
                    if (items.size() == 0) {
                        ApiRequests.getTutorAdvices(getActivity(), guideId, "0", handler);
                    } else {
                        ApiRequests.getTutorAdvices(getActivity(), guideId, "" + (long) items.get(0).id, handler);
                    }
                } catch (Exception e) {
                    MiscUtils.logException(e);
                }
            } else {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        ToastUtils.showToast(getActivity(), "当前网络已断开，请检查网络设置");
                    }
                }, 2000);

            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

    };

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // response carrying the guide ID; load its messages from the start
                case 172:
                    try {
                        JSONObject obj = JSONObject.parseObject(msg.obj.toString()).getJSONObject("ResultData");
                        guideId = obj.getString("ID");

                        ApiRequests.getTutorAdvices(getActivity(), guideId, "0", handler);
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }
                    break;
                // message list; newer entries are put at the top
                case 174:
                    try {
                        JSONArray object = JSONObject.parseObject(msg.obj.toString()).getJSONArray("ResultData");
                        int messageNum = object.size();

                        if (messageNum != 0) {
                            // Walking from last to first and inserting each at index 0 keeps the
                            // reply's own order above the existing rows: reply [A, B, C] on list
                            // [X] gives [C, X], then [B, C, X], then [A, B, C, X].
                            for (int i = messageNum - 1; i >= 0; i--) {
                                JSONObject obj2 = object.getJSONObject(i);
                                OperateGuide guide = new OperateGuide(obj2.getString("Content"),
                                        obj2.getString("CreateTime"), obj2.getIntValue("ID"), obj2.getString("Name"));
                                items.add(0, guide);
                            }

                            // Set only when entries were added, and items is never shrunk, so the
                            // repeating task never reads items.get(0) from an empty list.
                            loaded2 = true;
                        }
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }

                    // Outside the try, so the list is redrawn and the spinner stopped even when
                    // the reply fails to parse.
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    break;

            }
        }
    };


    public Runnable refreshTask = new Runnable() {
        public void run() {
            try {
                if (loaded2) {
                    // The cast to long sends the ID as whole-number digits.
                    ApiRequests.getTutorAdvices(getActivity(), guideId, "" + (long) items.get(0).id, handler);
                }
                //每隔5分钟执行一次
                handler.postDelayed(this, 60000 * 5);
            } catch (Exception e) {
                MiscUtils.logException(e);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing the queued task first ends the five-minute cycle before the handler is dropped.
        handler.removeCallbacks(refreshTask);
        handler = null;
    }

}
