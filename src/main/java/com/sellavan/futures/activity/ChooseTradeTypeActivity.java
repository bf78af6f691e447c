/*
 * Lets the user pick which trade types to keep from a contract list passed in the starting intent,
 * and saves the picks. readExtras sets up the RecyclerView with TradeTypeAdapter and an
 * ItemTouchHelper built on SwipeTouchCallback over that adapter. initViews hands the adapter the
 * contracts and the previously saved names, and onViewSwiped lets the adapter start a drag through
 * the shared helper. Confirming writes the picked names to preferences as JSON, in contract-list
 * order.
 */
package com.sellavan.futures.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sellavan.futures.R;
import com.sellavan.futures.adapter.TradeTypeAdapter;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.ContractBean;
import com.sellavan.futures.util.ConfigPrefs;
import com.sellavan.futures.util.helper.SwipeListener;
import com.sellavan.futures.util.helper.SwipeTouchCallback;

import java.util.ArrayList;
import java.util.List;

public class ChooseTradeTypeActivity extends EmptyBaseActivity implements SwipeListener {

    private ImageView backArrow;
    private TextView titleView;
    private TradeTypeAdapter adapter;
    RecyclerView tradeTypeList;
    private TextView confirmButton;
    private List<String> selectedTypes;
    /**
     * Kept as a field because onViewSwiped must start drags through the same helper that was
     * attached to the list in readExtras.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    public final void readExtras(Bundle bundle) {
        super.readExtras(bundle);
        setContentView(R.layout.activity_choose_trade_type);
        titleView = (TextView) findViewById(R.id.tv_title_view_top_blue_bar);
        titleView.setText(getString(R.string.select_trade_type));
        backArrow = (ImageView) findViewById(R.id.img_left_arrow_view_top_blue_bar);
        confirmButton = (TextView) findViewById(R.id.tv_confirm_trade_type);
        tradeTypeList = (RecyclerView) findViewById(R.id.rv_choose_trade_type);
        adapter = new TradeTypeAdapter(this, this);
        tradeTypeList.setHasFixedSize(true);
        tradeTypeList.setAdapter(adapter);
        tradeTypeList.setLayoutManager(new LinearLayoutManager(this));
        SwipeTouchCallback callback = new SwipeTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        // 将拖拽助手绑定到列表上
        itemTouchHelper.attachToRecyclerView(tradeTypeList);
    }

    @Override
    public final void initViews() {
        selectedTypes = ConfigPrefs.getInstance(this).getTradeTypes();
        // The contract list comes from the starting intent's serializable extra and is cast to an
        // ArrayList without a check; it becomes adapter.data, which the confirm tap later
        // iterates.
        @SuppressWarnings("unchecked")
        List<ContractBean> contractBeans = (ArrayList<ContractBean>)
                getIntent().getSerializableExtra("contract_beans_constant");
        List<String> types = selectedTypes;
        adapter.data = contractBeans;
        // 没有保存的品种时使用默认品种
        if (types == null) {
            // Only a null saved list gets the three default names; an empty saved list is kept as
            // it is and selects nothing.
            types = new ArrayList<>();
            types.add("美原油");
            types.add("美白银");
            types.add("美黄金");
        }
        // The same tradeTypes list object is what the confirm tap reads back, so selections the
        // adapter makes on it are what get saved.
        adapter.tradeTypes = types;
        adapter.initItems();
        // 通知列表刷新
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void initData() {
        super.initData();
        backArrow.setOnClickListener(this);
        // The installed listener is an empty implementation, since OnSelectListener declares no
        // methods.
        adapter.onSelectListener = new OnSelectListener() {};
        confirmButton.setOnClickListener(this);
    }

    /**
     * Receives a row's view holder and hands it to the attached helper, so the user can drag that
     * row to a new position.
     */
    @Override
    public final void onViewSwiped(RecyclerView.ViewHolder viewHolder) {
        // 通知 framework 开始处理拖拽事件
        // A refused drag is only logged and the row stays where it is.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void doClick(View view) {
        switch (view.getId()) {
        case R.id.img_left_arrow_view_top_blue_bar:
            finish();
            break;
        case R.id.tv_confirm_trade_type:
            List<String> choose = new ArrayList<>();
            // Reads the adapter's current selection back, which also replaces selectedTypes.
            selectedTypes = adapter.tradeTypes;
            List<ContractBean> contractBeans = adapter.data;
            // Keeps each contract name that appears in the selection, in contract-list order: with
            // contracts [A, B, C] and selection [C, A] the result is [A, C]; selected names that
            // match no contract are dropped.
            for (int i = 0; i < contractBeans.size(); i++) {
                String type = contractBeans.get(i).contractName;
                if (selectedTypes.contains(type)) {
                    choose.add(type);
                }
            }
            ConfigPrefs prefs = ConfigPrefs.getInstance(this);
            String json = JSON.toJSONString(choose);
            SharedPreferences.Editor editor = prefs.preferences.edit();
            editor.putString("trade_type", json);
            // commit writes synchronously, so the JSON is stored before finish closes the screen.
            editor.commit();
            finish();
            break;
        }
    }

    /**
     * Declares no methods, so the instance set in initData has nothing to handle.
     */
    public interface OnSelectListener {
    }
}
