/*
 * Connects `ItemTouchHelper` gestures to an `ItemActionListener`: swipes report the dismissed
 * position and moves report from and to positions. Grid layouts can be dragged in four directions
 * and cannot swipe, while other layouts drag vertically and swipe horizontally. Long-press
 * dragging is off, so drags must be started elsewhere, e.g. through `ItemTouchHelper.startDrag`.
 * View holders that implement `SelectionListener` are told when they are picked up and released.
 */
package com.sellavan.futures.util.helper;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public final class SwipeTouchCallback extends ItemTouchHelper.Callback {

    private final ItemActionListener listener;

    public SwipeTouchCallback(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        int swipeFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Grid layouts drag in all four directions and do not swipe
            dragFlags = 15;  // up | down | left | right
            swipeFlags = 0;
        } else {
            dragFlags = 3;   // up | down
            swipeFlags = 48; // start | end
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }


    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        // 1: swiping
        if (actionState == 1) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1.0f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Notify the listener of the move
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The listener's return value is ignored; once the view types match, the move is always
        // accepted.
        listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemDismissed(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item (0: idle)
        if (actionState != 0 && viewHolder instanceof SelectionListener) {
            SelectionListener itemView = (SelectionListener) viewHolder;
            itemView.onItemSelected();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView,
                               RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // This restores full opacity, because a swipe fade can leave the view partly transparent
        // when it is reused.
        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof SelectionListener) {
            SelectionListener itemView = (SelectionListener) viewHolder;
            itemView.onItemReleased();
        }
    }
}
