/*
 * Single-method callback asking the implementer to refresh its content.
 */
package com.sellavan.futures.h;

public interface Refreshable {
	void refresh();
}
