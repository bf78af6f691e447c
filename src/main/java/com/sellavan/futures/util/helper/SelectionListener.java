/*
 * Lets a view holder react when a touch gesture picks it up and releases it.
 */
package com.sellavan.futures.util.helper;

public interface SelectionListener {

    void onItemSelected();

    void onItemReleased();
}
