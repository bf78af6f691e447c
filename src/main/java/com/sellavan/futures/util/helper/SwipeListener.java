/*
 * A callback that receives the view holder of a swiped list row.
 */
package com.sellavan.futures.util.helper;

import android.support.v7.widget.RecyclerView;

public interface SwipeListener {
    void onViewSwiped(RecyclerView.ViewHolder holder);
}
