package com.sellavan.futures.activity;

import android.app.Activity;
import android.os.Bundle;

import com.sellavan.futures.R;

/**
 * Only inflates the checknetworkspeed layout; it registers no listeners and loads nothing.
 */
public class CheckNetWorkSpeedActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checknetworkspeed);
    }
}
