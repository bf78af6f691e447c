/*
 * Checks under Robolectric that opening and closing the network speed screen starts and then stops
 * NetworkQualityService, and that the main screen does the same with WiFiListenerService.
 * Robolectric's shadows only record service intents, so the test reads each recorded start or stop
 * in order and creates the sampling service by hand.
 */
package com.sellavan.futures.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.sellavan.futures.TestSupport;
import com.sellavan.futures.activity.CheckNetWorkSpeedActivity;
import com.sellavan.futures.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** The speed screen runs the bandwidth sampling service; the main screen runs the Wi-Fi service. */
@RunWith(RobolectricTestRunner.class)
public class NetworkServicesTest extends TestSupport {

	@Test
	public void speedScreenSamplesBandwidthWhileOpenAndMainRunsTheWifiService() {
		startApp();
		ActivityController<CheckNetWorkSpeedActivity> speed = Robolectric.buildActivity(CheckNetWorkSpeedActivity.class).setup();
		Intent started = shadowOf(speed.get()).getNextStartedService();
		assertEquals(NetworkQualityService.class.getName(), started.getComponent().getClassName());
		// Creates the service from the intent the activity actually sent, because a recorded start
		// request never runs the service.
		ServiceController<NetworkQualityService> service = Robolectric.buildService(NetworkQualityService.class, started).create();
		// The bandwidth sampler is a process-wide singleton, so this polls the state that creating
		// the service should have switched on.
		waitFor(() -> DeviceBandwidthSampler.getInstance().isSampling());
		speed.destroy();
		// Destroying the activity must record a stop request naming the same service class it
		// started.
		assertEquals(NetworkQualityService.class.getName(), shadowOf(speed.get()).getNextStoppedService().getComponent().getClassName());
		service.destroy();

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// setup() drives the activity through creation to resumed, so the Wi-Fi service start must
		// already be recorded.
		assertEquals(WiFiListenerService.class.getName(), shadowOf(main.get()).getNextStartedService().getComponent().getClassName());
		main.destroy();
		assertEquals(WiFiListenerService.class.getName(), shadowOf(main.get()).getNextStoppedService().getComponent().getClassName());
	}
}
