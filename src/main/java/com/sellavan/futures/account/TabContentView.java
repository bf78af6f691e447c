/*
 * Base for tab bodies: createView inflates the layout with no parent, then calls four hooks in a
 * fixed order, finding views, configuring them, starting the data load and attaching listeners
 * last.
 */
package com.sellavan.futures.account;

import android.view.LayoutInflater;
import android.view.View;

public abstract class TabContentView {

    public final View createView(LayoutInflater inflater, int layoutResId) {
        View view = inflater.inflate(layoutResId, null);

        bindViews(view);
        setupViews();
        loadData();
        bindListeners();
        return view;
    }
    
    /**
     * 获得子View
     */
    protected abstract void bindViews(View view);

    protected abstract void setupViews();

    /**
     * 加载初始数据
     */
    protected abstract void loadData();


    protected abstract void bindListeners();

}
