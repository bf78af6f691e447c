package com.sellavan.futures.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Loads only when visible. The first load runs in onActivityCreated. Later visibility changes
 * run lazyLoad only if that first load has not happened yet.
 */
public abstract class LazyLoadFragment extends Fragment {
    private boolean viewCreated = false;
    private boolean loaded = false;

    protected abstract int getLayoutResId();
    protected abstract void initView(View view);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        initView(view);
        viewCreated = true;
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The loaded check means a fragment never visible at activity creation is loaded here once.
        if (isVisibleToUser && viewCreated && !loaded) {
            lazyLoad();
        }
    }

    public void lazyLoad() {
        loaded = true;
    }
}
