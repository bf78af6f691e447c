package com.sellavan.futures.util.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

public final class SwipeTouchCallback extends android.support.v7.widget.a.a_2.a_3 {

    private final ItemActionListener listener;

    public SwipeTouchCallback(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean c() {
        return false;
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public int a(RecyclerView recyclerView) {
        int dragFlags;
        int swipeFlags;
        if (recyclerView.getLayoutManager() instanceof android.support.v7.widget.d) {
            // Grid layouts drag in all four directions and do not swipe
            dragFlags = 15;  // up | down | left | right
            swipeFlags = 0;
        } else {
            dragFlags = 3;   // up | down
            swipeFlags = 48; // start | end
        }
        return b(dragFlags, swipeFlags);
    }


    @Override
    public void a(Canvas c, RecyclerView recyclerView, RecyclerView.v viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        // 1: swiping
        if (actionState == 1) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.a.getWidth();
            viewHolder.a.setAlpha(alpha);
            viewHolder.a.setTranslationX(dX);
        } else {
            super.a(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean a(RecyclerView.v source, RecyclerView.v target) {
        // Notify the listener of the move
        if (source.e != target.e) {
            return false;
        }
        listener.onItemMoved(source.d(), target.d());
        return true;
    }

    @Override
    public void a(RecyclerView.v viewHolder) {
        listener.onItemDismissed(viewHolder.d());
    }

    @Override
    public void a(RecyclerView.v viewHolder, int actionState) {
        // We only want the active item (0: idle)
        if (actionState != 0 && viewHolder instanceof SelectionListener) {
            SelectionListener itemView = (SelectionListener) viewHolder;
            itemView.onItemSelected();
        }

        super.a(viewHolder, actionState);
    }

    @Override
    public void a(RecyclerView recyclerView,
                               RecyclerView.v viewHolder) {
        super.a(recyclerView, viewHolder);
        viewHolder.a.setAlpha(1.0f);

        if (viewHolder instanceof SelectionListener) {
            SelectionListener itemView = (SelectionListener) viewHolder;
            itemView.onItemReleased();
        }
    }
}
