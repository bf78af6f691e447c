/*
 * Callback for an object that can be told to dismiss itself.
 */
package com.sellavan.futures.h;

public interface Dismissible {
	void dismiss();
}
