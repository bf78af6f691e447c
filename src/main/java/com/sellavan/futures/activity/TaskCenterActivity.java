/*
 * Shows a task list with two tabs, new and daily, each backed by its own task list and adapter.
 * Tasks are requested through ApiRequests.queryTaskCenter with type 1 or 2, and the JSON replies
 * arrive in handleMessage2. Replies under 155 fill the new list and replies under 156 fill the
 * daily list, from ResultData.List. A tab switch reuses a list that already has rows and otherwise
 * requests it again. Message 160 shows a confirmation dialog and reloads the checked tab.
 */
package com.sellavan.futures.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.DismissListener40;
import com.sellavan.common.DismissListener41;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.TaskAdapter;
import com.sellavan.futures.bean.Task;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.net.ApiRequests;

import java.util.ArrayList;

/**
 * 任务中心
 */
public class TaskCenterActivity extends EmptyBaseActivity {

    private ImageView imgLeftArrow;

    private TextView titleView;

    private TextView rightTextView;

    private RadioButton newTaskRadio;

    private RadioButton dailyTaskRadio;

    private ListView listView;

    /**
     * Each adapter is rebuilt whenever its list is reloaded, and is null until the first reply for
     * that tab.
     */
    private TaskAdapter newTaskAdapter;
    private TaskAdapter dailyTaskAdapter;
    /**
     * These lists serve as the per-tab cache: a size above zero means that tab can be shown
     * without a request.
     */
    private ArrayList<Task> newTasks = new ArrayList<Task>();
    private ArrayList<Task> dailyTasks = new ArrayList<Task>();

    @Override
    public final void readExtras(Bundle extras) {
        setContentView(R.layout.activity_task_center);
        imgLeftArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
        titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
        rightTextView = (TextView) findViewById(R.id.tv_right_view_top_blue_bar);
        newTaskRadio = (RadioButton) findViewById(R.id.rb_new_task_activity_task_center);
        dailyTaskRadio = (RadioButton) findViewById(R.id.rb_daily_task_activity_task_center);
        listView = (ListView) findViewById(R.id.lv_data_activity_task_center);
    }

    @Override
    public final void initViews() {
        titleView.setText(getString(R.string.task_center));
        rightTextView.setText(getString(R.string.rules));
        rightTextView.setVisibility(View.VISIBLE);

        // The new tab is the starting tab, which matches the type 1 request made in initListeners.
        newTaskRadio.setChecked(true);
    }

    @Override
    public final void initListeners() {
        try{
            // This is the first load of the new tab; its reply arrives as message 155.
            ApiRequests.queryTaskCenter(this, 1,
                    DialogUtils.createLoadingDialog(this, 1), handler);
        }catch(Exception e){
            MiscUtils.logException(e);
        }
    }

    @Override
    public final void initData() {
        imgLeftArrow.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        newTaskRadio.setOnCheckedChangeListener(this);
        dailyTaskRadio.setOnCheckedChangeListener(this);
    }

    @Override
    public void doClick(View view) {
        switch(view.getId()){
            case R.id.tv_right_view_top_blue_bar:
                // The rules dialog is built again on each tap of the right title text; the close
                // image dismisses it.
                Dialog ruleDialog = new Dialog(this, R.style.CustomDialogStyle);
                View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_task_rule, null);
                ImageView closeView = ViewUtils.findViewCached(view1, R.id.img_close_dialog_task_rule);
                TextView pointTextView = ViewUtils.findViewCached(view1, R.id.tv_point_dialog_task_rule);
                TextView couponTextView = ViewUtils.findViewCached(view1, R.id.tv_money_coupon_dialog_task_rule);
                TextView rangeTextView = ViewUtils.findViewCached(view1, R.id.tv_range_dialog_task_rule);
                TextView directedTextView = ViewUtils.findViewCached(view1, R.id.tv_directed_dialog_task_rule);
                closeView.setOnClickListener(new DismissListener40(ruleDialog));
                // Html.fromHtml renders the <b> tags, so only the label before the colon shows in
                // bold.
                pointTextView.setText(Html.fromHtml("<b>积分</b>：可进行现金券兑换（仅限100的倍数使用，" +
                        "如100积分，200积分），以及在会员俱乐部进行商品兑换，有效期为一个自然年；"));
                couponTextView.setText(Html.fromHtml("<b>现金券</b>：可抵扣用户操盘所产生的交易综合费；"));
                String appName = getString(R.string.app_name);
                rangeTextView.setText("积分、现金券仅限" + appName + "平台内使用，可以和其他活动中获得奖励累积使用。" +
                        "在获取和使用积分过程中，如果出现违规行为（如作弊领取等），" + appName + "将取消您获得积分的资格，" +
                        "并有权撤销违规交易，收回活动中所得的积分（含已使用的积分及未使用的积分），" +
                        "必要时将追究法律责任。发放积分的相关税款已经由" + appName + "承担并支付。" +
                        "对于中奖积分换购商品，" + appName + "将不开具相应发票。");
                directedTextView.setText("本规则解释权归" + appName + "所有，如有疑问请拨打客服热线4000-123-456");
                DialogUtils.showCenteredDialog(ruleDialog, view1, this);
                break;
            case R.id.img_left_arrow_view_top_blue_bar:
                finish();
                break;
        }
    }

    @Override
    public final void onCompoundChecked(CompoundButton compoundButton, boolean isChecked) {
        // Switching tabs fires this for the button being unchecked as well; only the newly checked
        // button does any work.
        if(isChecked){
            try{
                if(compoundButton == newTaskRadio){
                    // A tab whose last reply had no rows counts as empty, so each visit to it
                    // sends a new request.
                    if(newTasks.size() > 0){
                        listView.setAdapter(newTaskAdapter);
                    }else{
                        ApiRequests.queryTaskCenter(this, 1,
                                DialogUtils.createLoadingDialog(this, 1), handler);
                    }
                }else if(compoundButton == dailyTaskRadio){
                    if(dailyTasks.size() > 0){
                        listView.setAdapter(dailyTaskAdapter);
                    }else{
                        ApiRequests.queryTaskCenter(this, 2,
                                DialogUtils.createLoadingDialog(this, 1), handler);
                    }
                }
            }catch(Exception e){
                MiscUtils.logException(e);
            }
        }
    }

    @Override
    public final void handleMessage2(Message msg) {
        switch(msg.what){
            // Id, PointsStatus and ActionType are read with getIntValue, which gives 0 when a key
            // is missing. A missing ResultData or List throws, and the error is logged with the
            // list left empty.
            case 155:
                try{
                    // The list is cleared before parsing, so a failed parse leaves it empty and
                    // the next switch to this tab refetches. An empty result list is set too, so
                    // the tab shows no rows of the other tab.
                    newTasks.clear();
                    JSONObject data = JSONObject.parseObject(msg.obj.toString());
                    JSONObject resultData = data.getJSONObject("ResultData");
                    JSONArray lists = resultData.getJSONArray("List");
                    int len = lists.size();
                    if(len > 0){
                        JSONObject temp;
                        Task task;
                        for(int i = 0; i < len; i++){
                            temp = lists.getJSONObject(i);
                            task = new Task(temp.getIntValue("Id"), temp.getString("Title"), temp.getString("Point"),
                                    temp.getIntValue("PointsStatus"), temp.getString("Detail"), temp.getIntValue("ActionType"));
                            newTasks.add(task);
                        }
                    }
                    newTaskAdapter = new TaskAdapter(this, newTasks);
                    // The adapter is set only if this tab is still checked, so a late reply does
                    // not replace the tab the user moved to.
                    if(newTaskRadio.isChecked())
                        listView.setAdapter(newTaskAdapter);
                }catch(Exception e){
                    MiscUtils.logException(e);
                }
                break;
            case 156:
                try{
                    // Same steps as message 155, for the daily list and its adapter.
                    dailyTasks.clear();
                    JSONObject data = JSONObject.parseObject(msg.obj.toString());
                    JSONObject resultData = data.getJSONObject("ResultData");
                    JSONArray lists = resultData.getJSONArray("List");
                    int len = lists.size();
                    if(len > 0){
                        JSONObject temp;
                        Task task;
                        for(int i = 0; i < len; i++){
                            temp = lists.getJSONObject(i);
                            task = new Task(temp.getIntValue("Id"), temp.getString("Title"), temp.getString("Point"),
                                    temp.getIntValue("PointsStatus"), temp.getString("Detail"), temp.getIntValue("ActionType"));
                            dailyTasks.add(task);
                        }
                    }
                    dailyTaskAdapter = new TaskAdapter(this, dailyTasks);
                    // The daily adapter is set only while the daily tab is checked, for the same
                    // reason as above.
                    if(dailyTaskRadio.isChecked())
                        listView.setAdapter(dailyTaskAdapter);
                }catch(Exception e){
                    MiscUtils.logException(e);
                }
                break;
            case 160:
                // The confirmation dialog appears first. The requests after it reload whichever
                // tab is checked, so that list matches the server again.
                Dialog receiveOKDialog = new Dialog(this, R.style.CustomDialogStyle);
                View receiveLayout = LayoutInflater.from(this).inflate(R.layout.dialog_receive_ok,
                        null);
                TextView okView = ViewUtils.findViewCached(receiveLayout, R.id.tv_ok_dialog_receive_ok);
                okView.setOnClickListener(new DismissListener41(receiveOKDialog));
                DialogUtils.showCenteredDialog(receiveOKDialog, receiveLayout, this);
                try{
                    if(newTaskRadio.isChecked()){
                        ApiRequests.queryTaskCenter(this, 1,
                                DialogUtils.createLoadingDialog(this, 1),
                                handler);
                    }

                    if(dailyTaskRadio.isChecked()){
                        ApiRequests.queryTaskCenter(this, 2,
                                DialogUtils.createLoadingDialog(this, 1),
                                handler);
                    }
                }catch(Exception e){
                    MiscUtils.logException(e);
                }
                break;
        }
    }
}
