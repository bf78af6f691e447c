package com.sellavan.futures.h;

public interface Lifecycle {
	void onPause3();
	void onResume3();
}
