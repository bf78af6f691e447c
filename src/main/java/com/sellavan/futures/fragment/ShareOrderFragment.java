/*
 * Builds one tab per trade type from a server list, with a row of radio buttons acting as the tab
 * strip while the TabHost holds the content. lazyLoad requests the types, and the case 175 reply
 * rebuilds the buttons, the tabs and types together in the same order, so a button's child index
 * is also its index in types. Each tab's view is created on demand by a ShareOrderTab for that
 * type's ID. Offline, an empty layout is shown whose text re-sends the request when clicked.
 */
package com.sellavan.futures.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.account.ShareOrderTab;
import com.sellavan.futures.bean.TradeTypeBean;
import com.sellavan.futures.net.ApiRequests;

import java.util.ArrayList;

public final class ShareOrderFragment extends LazyLoadFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup typeGroup;
    private TabHost tabHost;
    private TabHost.TabSpec tabSpec;
    private View lineView;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    /**
     * Kept in the same order as the radio buttons in typeGroup; onCheckedChanged relies on that to
     * map a button to its type.
     */
    private ArrayList<TradeTypeBean> types = new ArrayList<TradeTypeBean>();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_share_order;
    }

    @Override
    protected void initView(View view) {
        typeGroup = ViewUtils.findViewCached(view, R.id.rg_type_share_order_list);
        tabHost = ViewUtils.findViewCached(view, android.R.id.tabhost);
        lineView = ViewUtils.findViewCached(view, R.id.share_order_line);
        emptyLayout = ViewUtils.findViewCached(view, R.id.rl_share_order_no_data);
        emptyText = ViewUtils.findViewCached(view, R.id.tv_share_order_empty);

        // setup must run before any tab is added, because this TabHost is found by id rather than
        // hosted by a TabActivity.
        tabHost.setup();
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();

        try {
            ApiRequests.getTradeType(getActivity(), handler);

            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                tabHost.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                // Tapping the empty text repeats the request through onClick; a later non-empty
                // reply hides this layout again.
                emptyText.setOnClickListener(this);
            }
        } catch (Exception e) {
            MiscUtils.logException(e);
        }

        // Case 175 checks the first button, which reaches onCheckedChanged if this listener is
        // attached by then.
        typeGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton rb = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
        // Position among typeGroup's children; e.g. checking the third button gives index 2 and
        // selects the tab tagged with types.get(2)'s name.
        int index = group.indexOfChild(rb);

        tabHost.setCurrentTabByTag(types.get(index).tradeTypeName);
    }

    @Override
    public void onClick(View v) {
        try {
            ApiRequests.getTradeType(getActivity(), handler);
        } catch (Exception e) {
            MiscUtils.logException(e);
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // One try covers the whole rebuild, so any exception stops it at that point and is
                // only logged.
                switch (msg.what) {
                    // trade type list: one radio button and one tab per type
                    case 175:
                        JSONArray jArray = JSONObject.parseObject(msg.obj.toString()).getJSONArray("ResultData");
                        int num = jArray.size();

                        // All three are emptied before refilling, so a repeated reply replaces the
                        // old buttons and tabs instead of adding to them.
                        types.clear();
                        typeGroup.removeAllViews();
                        tabHost.clearAllTabs();

                        // An empty list leaves the current visibility as it was.
                        if (num != 0) {
                            tabHost.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        }

                        for (int i = 0; i < num; i++) {
                            JSONObject jsonObject = jArray.getJSONObject(i);
                            TradeTypeBean tradeType = new TradeTypeBean(jsonObject.getIntValue("ID"),
                                    jsonObject.getString("Name"));
                            types.add(tradeType);
                        }

                        final LayoutInflater inflater = LayoutInflater.from(getActivity());

                        for (int i = 0; i < types.size(); i++) {
                            final TradeTypeBean tradeType = types.get(i);
                            RadioButton radioButton = new RadioButton(getActivity());
                            radioButton.setText(tradeType.tradeTypeName);
                            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            radioButton.setTextColor(getContext().getResources().getColorStateList(R.color.rb_share_order));
                            radioButton.setGravity(Gravity.CENTER);
                            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                            radioButton.setBackgroundResource(R.drawable.share_order_variety_bg_selector);

                            // Width 0 with weight 1 gives every button an equal share of the row;
                            // e.g. four types each get a quarter of the width left after margins.
                            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                                    0, RadioGroup.LayoutParams.WRAP_CONTENT, 1);
                            radioButton.setPadding(25, 20, 25, 20);
                            // Each button gets a 30-pixel right gap and the first also a 20-pixel
                            // left gap, insetting the row on the left.
                            params.setMargins(0, 0, 30, 0);

                            if (i == 0) {
                                params.leftMargin = 20;
                            }

                            typeGroup.addView(radioButton, params);

                            // The type name is the tab tag, and lookups go by name alone, so two
                            // types sharing a name cannot be told apart.
                            tabSpec = tabHost.newTabSpec(tradeType.tradeTypeName);
                            final ShareOrderTab tab = new ShareOrderTab(getActivity(), ShareOrderFragment.this, tradeType.tradeTypeId);
                            // The factory defers building the tab view until the TabHost first
                            // needs it. createView then inflates it and starts its data load.
                            tabSpec.setContent(new TabHost.TabContentFactory() {
                                @Override
                                public View createTabContent(String tag) {
                                    return tab.createView(inflater, R.layout.share_order_variety_view);
                                }
                            });
                            tabSpec.setIndicator(tradeType.tradeTypeName);
                            tabHost.addTab(tabSpec);

                        }
                        //默认选中第一个
                        tabHost.setCurrentTabByTag(types.get(0).tradeTypeName);
                        // Child 0 is the first type's button; checking it also fires
                        // onCheckedChanged when attached, which selects the same tab again.
                        RadioButton rb = (RadioButton) typeGroup.getChildAt(0);
                        rb.setChecked(true);

                        lineView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                MiscUtils.logException(e);
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passing null removes every pending message and callback, so no queued reply reaches the
        // handler after the views are gone.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

}
