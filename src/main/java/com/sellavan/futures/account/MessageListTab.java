/*
 * Shows one category of user messages in a pull-to-refresh list that pages through server results.
 * createView builds the list and asks for page 1. Pulling up asks for the next page. Pulling down,
 * or marking a message read, reloads everything already shown in one request starting at page 1.
 * Every list reply reaches the handler as code 126; there the loading flag decides whether old
 * items are dropped first, and noMoreData is set once the last page arrives.
 */
package com.sellavan.futures.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.activity.MessageDetailActivity;
import com.sellavan.futures.activity.MessageListActivity;
import com.sellavan.futures.adapter.MessageAdapter;
import com.sellavan.futures.bean.Message2;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.net.ApiRequests;

import java.util.ArrayList;

// 消息列表信息选项卡
public final class MessageListTab {

    private LayoutInflater inflater; // 布局填充器
    private View rootView; // 根视图
    /**
     * Assigned in createView; the handler and listeners use it, so createView must run before any
     * reply arrives.
     */
    PullToRefreshListView listView; // 列表视图
    private RelativeLayout emptyView; // 空白内容提示
    MessageAdapter adapter; // 列表适配器
    MessageListActivity activity; // 当前活动
    /**
     * Handed to MessageAdapter in createView; the handler adds to it and then calls
     * notifyDataSetChanged.
     */
    ArrayList<Message2> messages = new ArrayList<Message2>(); // 消息列表
    /**
     * Starts at 1 and is increased only by pull-up; pull-down does not reset it, so reloads ask
     * for pageIndex*pageSize items.
     */
    int pageIndex = 1;
    int pageSize = 10;
    int messageType; // 消息类别
    /**
     * Set by the handler when the last page is seen; it is cleared only by pull-down, and while it
     * is set pull-up sends no request.
     */
    boolean noMoreData = false; // 没有更多数据
    /**
     * Set just before a full reload; the next 126 reply clears messages first and then resets it.
     */
    boolean loading = false; // 正在加载

    /**
     * Stores the arguments only; views are built later in createView.
     */
    public MessageListTab(MessageListActivity activity, LayoutInflater inflater, int messageType) {
        this.activity = activity;
        this.inflater = inflater;
        this.messageType = messageType;
    }

    /**
     * Inflates the tab, sets up labels for both pull directions, binds the adapter and empty view,
     * then sends the first-page request before attaching the listeners.
     */
    public final View createView() {
        rootView = inflater.inflate(R.layout.tab_message, null);
        // 初始化下拉刷新控件
        listView = (PullToRefreshListView) ViewUtils.findViewCached(rootView, R.id.lv_data_tab_message);
        emptyView = (RelativeLayout) ViewUtils.findViewCached(rootView, R.id.rl_empty_tab_message);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);// 获取开始标签代理（下拉刷新）
        startLabels.setPullLabel("下拉进行刷新");// 拉动时显示的内容
        startLabels.setRefreshingLabel("正在请求数据");// 刷新时显示的内容
        startLabels.setReleaseLabel("释放立即刷新");// 释放时显示的内容
        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);// 获取结束标签代理（上拉加载）
        endLabels.setPullLabel("上拉加载更多");// 拉动时显示的内容
        endLabels.setRefreshingLabel("正在载入数据");// 刷新时显示的内容
        endLabels.setReleaseLabel("放开加载更多");// 释放时显示的内容
        // 设置缓存颜色为透明
        ListView actualListView = listView.getRefreshableView();
        actualListView.setCacheColorHint(0);
        // The selector is transparent as well, so tapped rows show no highlight.
        actualListView.setSelector(new ColorDrawable(0));
        // 实例化列表适配器
        adapter = new MessageAdapter(activity, messages, messageType);
        listView.setAdapter(adapter);
        // 设置没有数据提示
        listView.setEmptyView(emptyView);

        // 加载第一页消息
        try {
            // 执行分页查询
            ApiRequests.queryUserMessage(activity, messageType, pageIndex, pageSize,
                    DialogUtils.createLoadingDialog(activity, 1), handler);
        } catch (Exception e) {
            MiscUtils.logException(e);// log error message
        }
        // The listeners are attached after the first request has been sent.
        listView.setOnRefreshListener(refreshListener); // 设置下拉刷新、上拉加载监听事件
        listView.setOnItemClickListener(itemClickListener); // 设置列表项单击监听事件
        return rootView;
    }

    /**
     * 为listview控件进行数据填充，使用Handler进行消息的处理
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reply to the read-status update. For example, with pageIndex 3 and pageSize 10
                // it asks for page 1 with 30 items, and loading makes that reply replace the list.
                case 122: {// 更新消息状态后重新加载
                    try {
                        loading = true;
                        ApiRequests.queryUserMessage(activity, messageType, 1,
                                (pageIndex * pageSize), DialogUtils.createLoadingDialog(activity, 1), handler);
                    } catch (Exception ee) {
                        MiscUtils.logException(ee);// log error message
                    }
                    break;
                }
                case 126: {// 获取用户消息
                    try {
                        // 下拉刷新或重新加载时清空旧数据
                        if (loading) {
                            messages.clear();
                            loading = false;
                        }
                        // 转换为JSON数据对象
                        JSONObject dataRq = JSONObject.parseObject(msg.obj.toString()).getJSONObject("ResultData");
                        int total = dataRq.getIntValue("Total");
                        // A total of zero or less ends the refresh and marks the list complete,
                        // leaving it empty if this was a reload.
                        if (total <= 0) {
                            listView.onRefreshComplete();
                            noMoreData = true;
                            adapter.notifyDataSetChanged();
                            break;
                        }
                        JSONArray timelyItems = dataRq.getJSONArray("List");
                        if (!timelyItems.isEmpty()) {
                            // With pageSize 10, a reply of 7 items marks the last page; a total of
                            // exactly 10 also marks it even when 10 items come back. Reload
                            // replies are compared against the field pageSize, not the larger
                            // reload size.
                            int currentSize = timelyItems.size();
                            // 判断是否更改为没有更多数据状态
                            if (currentSize < pageSize || total == pageSize)
                                noMoreData = true;
                            for (int i = 0; i < currentSize; i++) {
                                JSONObject rq = timelyItems.getJSONObject(i);
                                Message2 message = new Message2(
                                        rq.getIntValue("Id"),// 主键
                                        rq.getString("MessageContent"),// 内容
                                        rq.getString("MessageDesc"),// 副标题
                                        rq.getString("MessageName"),// 主标题
                                        rq.getIntValue("MessageStatus"),// 消息状态（2、未读）
                                        rq.getIntValue("MessageType"),// 消息类别
                                        rq.getString("MessageTypeName"),// 消息类别名称
                                        rq.getString("SendTime"));// 消息发送时间
                                messages.add(message);
                            }
                            // 刷新数据显示
                            adapter.notifyDataSetChanged();
                            listView.onRefreshComplete();
                        } else {
                            // 设置为没有更多数据状态
                            listView.onRefreshComplete();
                            noMoreData = true;
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        MiscUtils.logException(e);// log error message
                        // Even on a parse failure, the spinner is stopped and the list redrawn.
                        listView.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    };

    // 下拉刷新、上拉加载监听事件
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // 下拉刷新
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 判断当前网络是否可用
            if (NetworkUtils.isNetworkAvailable(activity)) {
                // Marks a full reload and clears noMoreData, so pull-up works again after it.
                try {
                    loading = true;
                    noMoreData = false;
                    ApiRequests.queryUserMessage(activity, messageType, 1, (pageIndex * pageSize),
                            DialogUtils.createLoadingDialog(activity, 1), handler);
                } catch (Exception e) {
                    MiscUtils.logException(e);// log error message
                }
            } else {
                // Offline, the spinner keeps going for 2000 ms before it stops and the toast
                // appears; the pull-up branches below behave the same.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        ToastUtils.showToast(activity, "当前网络已断开，请检查网络设置");
                    }
                }, 2000);
            }
        }// end method

        // 上拉加载
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 判断当前网络是否可用
            if (NetworkUtils.isNetworkAvailable(activity)) {
                // The page number is raised before the request is sent.
                if (!noMoreData) {
                    // 判断是否有更多数据
                    pageIndex++;
                    try {
                        // 执行分页查询
                        ApiRequests.queryUserMessage(activity, messageType, pageIndex, pageSize,
                                DialogUtils.createLoadingDialog(activity, 1), handler);
                    } catch (Exception e) {
                        MiscUtils.logException(e);// log error message
                    }
                } else {
                    // All pages are loaded, so no request is made; only the spinner is stopped
                    // after the delay.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                            ToastUtils.showToast(activity, "数据已加载完全");
                        }
                    }, 2000);
                }
            } else {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                        ToastUtils.showToast(activity, "当前网络已断开，请检查网络设置");
                    }
                }, 2000);
            }
        }// end method
    };// end refresh listener

    // 列表项单击监听事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 获取选择的消息
            Message2 selectedMsg = messages.get(position);
            // 判断没有读取的消息
            if (selectedMsg.messageStatus == 2) {
                try {
                    // 更新未读消息
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        JSONObject params = new JSONObject();
                        params.put("Id", Integer.valueOf(selectedMsg.id));
                        // No button or dialog is passed; the reply arrives as code 122 and
                        // triggers the full reload.
                        ApiClient.getInstance().postRequest(activity, "User/UserUpdateMessage", params, true, 122,
                                null, null, handler);
                    }
                } catch (Exception e) {
                    MiscUtils.logException(e);// log error message
                }
            }
            // 跳转到消息详情页面
            Intent intent = new Intent(activity, MessageDetailActivity.class);
            intent.putExtra("msgContent", selectedMsg.messageContent);// 消息内容
            intent.putExtra("msgTitle", selectedMsg.messageName);// 消息标题
            intent.putExtra("sendTime", selectedMsg.sendTime);// 发送时间
            activity.startActivity(intent);
        }
    };
}// end class
