/*
 * Displays the checknetworkspeed layout and keeps NetworkQualityService running while this
 * activity exists. The service is started in onCreate once the layout is set, and stopped in
 * onDestroy before the superclass teardown runs.
 */
package com.sellavan.futures.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sellavan.futures.R;
import com.sellavan.futures.service.NetworkQualityService;

/**
 * Shows the checknetworkspeed layout and samples the bandwidth (NetworkQualityService) while open.
 */
public class CheckNetWorkSpeedActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checknetworkspeed);
        startService(new Intent(this, NetworkQualityService.class));
    }

    @Override
    protected void onDestroy() {
        stopService(new Intent(this, NetworkQualityService.class));
        super.onDestroy();
    }
}
