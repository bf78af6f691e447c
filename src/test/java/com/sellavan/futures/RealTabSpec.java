package com.sellavan.futures;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets the real TabHost.TabSpec run under Robolectric, together with RealTabHost. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
