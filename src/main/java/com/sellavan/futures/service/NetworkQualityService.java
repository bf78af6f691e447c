/*
 * Samples device bandwidth in a background loop while the service lives. Each cycle runs the
 * sampler for five seconds, stops it, and logs the quality class and download speed the connection
 * manager then reports. onCreate registers the listener and starts the loop. onDestroy unregisters
 * and clears running, after which the loop exits at the end of its current cycle.
 */
package com.sellavan.futures.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.sellavan.common.MiscUtils;

public class NetworkQualityService extends Service implements ConnectionClassManager.ConnectionClassStateChangeListener {
	private ConnectionClassManager connectionManager;
	private DeviceBandwidthSampler bandwidthSampler;
	/**
	 * Volatile so the sampling thread sees the change made in onDestroy without locking.
	 */
	private volatile boolean running;
	private SamplingThread samplingThread;

	public NetworkQualityService() {
		this.running = true;
	}

	public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
	}

	/**
	 * Returning null makes the service start-only; it cannot be bound.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		this.connectionManager = ConnectionClassManager.getInstance();
		this.bandwidthSampler = DeviceBandwidthSampler.getInstance();
		this.connectionManager.register(this);
		this.samplingThread = new SamplingThread();
		this.samplingThread.start();
	}

	public void onDestroy() {
		super.onDestroy();
		this.connectionManager.remove(this);
		this.running = false;
	}

	private final class SamplingThread extends Thread {
		private SamplingThread() {
		}

		public final void run() {
			while (NetworkQualityService.this.running) {
				NetworkQualityService.this.bandwidthSampler.startSampling();

				try {
					sleep(5000L);
				} catch (InterruptedException e) {
					MiscUtils.logException(e);
				}
				NetworkQualityService.this.bandwidthSampler.stopSampling();
				MiscUtils.logVerbose("网络质量", String.valueOf(NetworkQualityService.this.connectionManager.getCurrentBandwidthQuality()));
				MiscUtils.logVerbose("网络速度", MiscUtils.formatNumber(NetworkQualityService.this.connectionManager.getDownloadKBitsPerSecond()) + "KB/s");
			}

		}
	}
}
