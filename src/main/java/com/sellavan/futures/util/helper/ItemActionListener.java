/*
 * Receives reorder and dismiss events, given as adapter positions.
 */
package com.sellavan.futures.util.helper;

public interface ItemActionListener {

    boolean onItemMoved(int fromPosition, int toPosition);

    void onItemDismissed(int position);
}
