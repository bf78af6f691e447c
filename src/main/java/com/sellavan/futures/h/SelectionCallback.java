/*
 * Receives four selected strings and one float value from a selection.
 */
package com.sellavan.futures.h;

public interface SelectionCallback {
	void onSelected(String first, String second, String third, String fourth, float value);
}
