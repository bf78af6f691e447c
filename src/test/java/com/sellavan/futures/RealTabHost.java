package com.sellavan.futures;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the real TabHost run under Robolectric, so that tab contents are attached and drawn. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
