/*
 * Holds the accelerometer, the sensor manager and an OrientationListener that posts to the same
 * Handler the views use. Nothing here registers the listener with the manager; callers do that
 * with these public fields.
 */
package com.lecloud.skin.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;

/**
 * 方向传感器设备封装类
 */
public final class OrientationSensorHelper {

    private Activity activity;
    private Handler handler;
    public OrientationListener listener;//方向传感器数据变化监听器
    public Sensor sensor;//传感器
    public SensorManager sensorManager;//传感器管理器

    public OrientationSensorHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;

        this.sensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);//获取传感器服务
        // The accelerometer is fetched through the sensor manager and kept in sensor; a device
        // without one leaves it null.
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//获取加速度传感器
        this.listener = new OrientationListener(this.handler, this.activity);//实例化方向传感器数据变化监听器


    }

    /**
     * 用于发送Handler.obtainMessage(int).sendToTarget()
     *
     * @param what
     */
    public final void sendMessage(int what) {
        // Lets views post an orientation request to the listener's Handler. A null handler makes
        // this throw.
        this.handler.obtainMessage(what).sendToTarget();
    }
}
