/*
 * Caches findViewById results for each parent view in a SparseArray stored in that view's tag.
 */
package com.sellavan.common;

import android.util.SparseArray;
import android.view.View;

/**
 * 视图工具类
 * 
 */
public final class ViewUtils {
    /**
     * 通过缓存查找子视图
     * 
     * @param view
     * @param id
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewCached(View view, int id) {
        // The view's tag must be unset or already hold this cache; any other tag object causes a
        // ClassCastException.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // An id that is not found is stored as null, so it is searched again on each call. The
        // cast to T is unchecked, and a wrong type fails at the caller.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }

}
