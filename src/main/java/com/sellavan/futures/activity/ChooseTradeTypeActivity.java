package com.sellavan.futures.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.d;
import android.support.v4.view.q;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.e;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavan.futures.R;
import com.sellavan.futures.adapter.TradeTypeAdapter;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.bean.ContractBean;
import com.sellavan.futures.util.ConfigPrefs;
import com.sellavan.futures.util.helper.SwipeListener;
import com.sellavan.futures.util.helper.SwipeTouchCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick trade types from the supplied contracts. The swipe callback starts a drag on
 * the touched row.
 */
public class ChooseTradeTypeActivity extends EmptyBaseActivity implements SwipeListener {

    private ImageView backArrow;
    private TextView titleView;
    private TradeTypeAdapter adapter;
    RecyclerView tradeTypeList;
    private TextView confirmButton;
    private List<String> selectedTypes;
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
        tradeTypeList.setLayoutManager(new e());
        SwipeTouchCallback callback = new SwipeTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        // 将拖拽助手绑定到列表上
        ItemTouchHelper helper = itemTouchHelper;
        RecyclerView recyclerView = tradeTypeList;
        // Binds itemTouchHelper to tradeTypeList. Nothing happens when it is already bound to this
        // same list.
        if (helper.o != recyclerView) {
            // Detach work runs only when a different list was bound before.
            if (helper.o != null) {
                RecyclerView oldView = helper.o;
                if (oldView.e != null) {
                    // This reports a decoration change made during a scroll or layout.
                    oldView.e.a("Cannot remove item decoration during a scroll  or layout");
                }
                oldView.f.remove(helper);
                if (oldView.f.isEmpty()) {
                    oldView.setWillNotDraw(q.a(oldView) == 2);
                }
                oldView.i();
                oldView.requestLayout();
                RecyclerView listenerView = helper.o;
                RecyclerView.k touchListener = helper.u;
                listenerView.g.remove(touchListener);
                if (listenerView.h == touchListener) {
                    listenerView.h = null;
                }
                RecyclerView stateView = helper.o;
                if (stateView.k_3 != null) {
                    stateView.k_3.remove(helper);
                }
                for (int i = helper.m.size() - 1; i >= 0; i--) {
                    ItemTouchHelper.c animation = helper.m.get(0);
                    helper.j_3.a(helper.o, animation.h);
                }
                helper.m.clear();
                helper.r = null;
                helper.s = -1;
                helper.b();
            }
            helper.o = recyclerView;
            if (helper.o != null) {
                // Touch slop is read from the new list's context.
                helper.n = ViewConfiguration.get(helper.o.getContext()).getScaledTouchSlop();
                RecyclerView newView = helper.o;
                if (newView.e != null) {
                    newView.e.a("Cannot add item decoration during a scroll  or layout");
                }
                if (newView.f.isEmpty()) {
                    // The first decoration added turns drawing on for the list.
                    newView.setWillNotDraw(false);
                }
                newView.f.add(helper);
                newView.i();
                newView.requestLayout();
                RecyclerView listenerView = helper.o;
                RecyclerView.k touchListener = helper.u;
                listenerView.g.add(touchListener);
                RecyclerView stateView = helper.o;
                if (stateView.k_3 == null) {
                    stateView.k_3 = new ArrayList<>();
                }
                stateView.k_3.add(helper);
                if (helper.t == null) {
                    helper.t = new d(helper.o.getContext(), helper.new b((byte) 0));
                }
            }
        }
    }

    @Override
    public final void initViews() {
        selectedTypes = ConfigPrefs.getInstance(this).getTradeTypes();
        @SuppressWarnings("unchecked")
        List<ContractBean> contractBeans = (ArrayList<ContractBean>)
                getIntent().getSerializableExtra("contract_beans_constant");
        TradeTypeAdapter tradeTypeAdapter = adapter;
        List<String> types = selectedTypes;
        // The data must be assigned before initItems builds the rows.
        tradeTypeAdapter.data = contractBeans;
        // 没有保存的品种时使用默认品种
        if (types == null) {
            types = new ArrayList<>();
            types.add("美原油");
            types.add("美白银");
            types.add("美黄金");
        }
        tradeTypeAdapter.tradeTypes = types;
        tradeTypeAdapter.initItems();
        // 通知列表刷新
        adapter.a.a();
    }

    @Override
    public final void initData() {
        super.initData();
        backArrow.setOnClickListener(this);
        // The listener is empty; it only fills the adapter's slot.
        adapter.onSelectListener = new OnSelectListener() {};
        confirmButton.setOnClickListener(this);
    }

    @Override
    public final void onViewSwiped(RecyclerView.v viewHolder) {
        // 通知 framework 开始处理拖拽事件
        ItemTouchHelper helper = itemTouchHelper;
        // A refused drag is only logged and the row stays where it is.
        if (!ItemTouchHelper.a_3.a(helper.j_3, helper.o)) {
            Log.e("ItemTouchHelper", "Start drag has been called but swiping is not enabled");
        } else if (viewHolder.a.getParent() != helper.o) {
            Log.e("ItemTouchHelper",
                    "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
        } else {
            helper.a();
            // Offsets are zeroed before the drag starts, so no earlier movement carries over.
            helper.f = 0.0F;
            helper.e = 0.0F;
            helper.a(viewHolder, 2);
        }
    }

    @Override
    public void doClick(View view) {
        switch (view.getId()) {
        case R.id.img_left_arrow_view_top_blue_bar:
            finish();
            break;
        case R.id.tv_confirm_trade_type:
            List<String> choose = new ArrayList<>();
            selectedTypes = adapter.tradeTypes;
            List<ContractBean> contractBeans = adapter.data;
            // The saved order follows the contract list, not the order of selection, and names
            // missing from the contracts are dropped. With contracts [A, B, C] and selection [C,
            // A, X], the result is [A, C].
            for (int i = 0; i < contractBeans.size(); i++) {
                String type = contractBeans.get(i).contractName;
                if (selectedTypes.contains(type)) {
                    choose.add(type);
                }
            }
            ConfigPrefs prefs = ConfigPrefs.getInstance(this);
            // The choice is stored as JSON under "trade_type". commit() writes synchronously, so
            // the value is on disk before finish().
            String json = com.a.a.a_2.a(choose);
            SharedPreferences.Editor editor = prefs.preferences.edit();
            editor.putString("trade_type", json);
            editor.commit();
            finish();
            break;
        }
    }

    public interface OnSelectListener {
    }
}
