/*
 * Generic listener given a new value of type T and an old float value.
 */
package com.sellavan.futures.h;

public interface ValueListener<T> {
	void onValueChanged(T newValue, float oldValue);
}
