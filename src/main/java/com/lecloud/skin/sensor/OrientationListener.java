/*
 * Turns accelerometer samples into orientation requests, sent as Handler messages whose what is an
 * ActivityInfo orientation constant. At most one sample per 100 ms is handled. When the activity
 * requests sensor-driven orientation, the display's current rotation is forwarded directly.
 * Otherwise the tilt angle is computed and matched to one of four angle buckets. The public
 * pendingOrientation is shared with callers: while it is set, a sample in its own bucket sends
 * nothing, and a sample in any other bucket clears it.
 */
package com.lecloud.skin.sensor;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * 方向传感器数据变化监听器
 */
public final class OrientationListener implements SensorEventListener {

    /**
     * Bucket half-width in degrees. With 30, the 90-degree bucket spans 60 through 120.
     */
    private static final int THRESHOLD = 30;//旋转角度阈值（检测安卓终端设备的旋转）
    /**
     * -1 means nothing is pending. This class only ever resets it to -1; callers set it.
     */
    public int pendingOrientation;//将旋转的方向（上次方向变化时的方向）
    private Handler handler;//用于发送方向变化信息
    private Activity activity;//用于判断当前屏幕的方向

    /**
     * Time in ms of the last handled sample. Starting at 0 lets the first sample pass the 100 ms
     * gate.
     */
    private long lastSampleTime = 0;//记录更新时间

    /**
     * OrientationListener构造函数
     *
     * @param handler  用于发送方向变化信息
     * @param activity 用于判断当前屏幕的方向
     */
    public OrientationListener(Handler handler, Activity activity) {
        this.pendingOrientation = -1;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void onAccuracyChanged(Sensor paramSensor, int paramInt) {

    }

    /**
     * 在安卓终端设备旋转到不同方向时会调用本方法，然后调用handler.obtainMessage(int).sendToTarget()去更新UI界面，恢复或转换到竖屏/横屏观看模式
     *
     * @param event 方向传感器数据
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        // Samples arriving within 100 ms of the last handled one are dropped.
        if (now - lastSampleTime >= 100) {
            lastSampleTime = System.currentTimeMillis();
            int orientation = this.activity.getRequestedOrientation();//获取当前请求设置的屏幕方向（方向锁的状态）
            // In sensor mode, rotation index 0 to 3 maps to portrait, landscape, reverse portrait
            // and reverse landscape. The message is sent on every handled sample, even if it is
            // unchanged.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {//允许根据传感器旋转
                //获取默认显示器的旋转度
                final int origin = this.activity.getWindowManager().getDefaultDisplay().getRotation();
                if (origin == 0) {//未旋转
                    if (this.handler != null)
                        handler.obtainMessage(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).sendToTarget();//恢复到竖屏模式
                } else if (origin == 1) {//旋转90度
                    if (this.handler != null)
                        handler.obtainMessage(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).sendToTarget();//恢复到横屏模式
                } else if (origin == 2) {//旋转180度
                    if (this.handler != null)
                        handler.obtainMessage(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT).sendToTarget();//恢复到反向竖屏模式
                } else if (origin == 3) {//旋转270度
                    if (this.handler != null)
                        handler.obtainMessage(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE).sendToTarget();//恢复到反向横屏模式
                }
            } else {//不允许根据传感器旋转
                // The axis readings are negated before the angle is taken, and the bucket mapping
                // below depends on these signs.
                float values[] = new float[3];
                values[0] = -event.values[0];
                values[1] = -event.values[1];
                values[2] = -event.values[2];
                // Degrees stays -1 when the device lies nearly flat. That value matches no bucket,
                // so nothing is sent.
                int degrees = -1;
                //设备未接近水平放置时才计算旋转角度
                if ((values[0] * values[0] + values[1] * values[1]) * 4 >= values[2] * values[2]) {
                    double rad = Math.atan2(-values[1], values[0]);
                    int radDegree = Math.round((float) rad * 57.29578F);//弧度转角度
                    // For example, event values (-9.8, 0, 0) become (9.8, 0, 0) and atan2 gives 0.
                    // Degrees is then 90, so the sample lands in the reverse landscape bucket.
                    degrees = (90 - radDegree) % 360;//坐标转换
                    // Java's % keeps a negative result negative, so both loops are needed to bring
                    // the value into 0..359.
                    while (degrees >= 360)//坐标转换，保持在0-360度
                        degrees -= 360;
                    while (degrees < 0)//坐标转换，保持在0-360度
                        degrees += 360;
                }
                //根据旋转角度所在的区间和待定方向决定是否切换屏幕方向
                if ((degrees >= (90 - THRESHOLD)) && (degrees <= (90 + THRESHOLD))) {//约90度
                    // With nothing pending, a message goes out only if the requested orientation
                    // differs. This avoids repeats while the device is held still.
                    if (this.pendingOrientation == -1) {//没有待定方向时才切换
                        if (orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                            if (this.handler != null)
                                handler.obtainMessage(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE).sendToTarget();//恢复到反向横屏模式
                        }
                    } else {
                        // A pending value different from this bucket means the device was turned
                        // away, so it is cleared and the next sample here can send. A matching
                        // pending value keeps suppressing.
                        if (this.pendingOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                            this.pendingOrientation = -1;//切换方向，重置
                    }
                } else if ((degrees > (180 - THRESHOLD)) && (degrees < (180 + THRESHOLD))) {//约180度
                    if (this.pendingOrientation == -1) {
                        if (orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                            if (this.handler != null)
                                handler.obtainMessage(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT).sendToTarget();//恢复到反向竖屏模式
                        }
                    } else {
                        if (this.pendingOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
                            this.pendingOrientation = -1;
                    }
                } else if ((degrees > (270 - THRESHOLD)) && (degrees < (270 + THRESHOLD))) {//约270度
                    if (this.pendingOrientation == -1) {
                        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            if (this.handler != null)
                                handler.obtainMessage(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).sendToTarget();//恢复到横屏模式
                        }
                    } else {
                        if (this.pendingOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                            this.pendingOrientation = -1;
                    }
                } else if (((degrees > (360 - THRESHOLD)) && (degrees < 360)) || (degrees > 0 && (degrees < THRESHOLD))) {//约0度
                    if (this.pendingOrientation == -1) {
                        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            if (this.handler != null)
                                handler.obtainMessage(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).sendToTarget();//恢复到竖屏模式
                        }
                    } else {
                        if (this.pendingOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                            this.pendingOrientation = -1;
                    }
                }
            }
        }
    }
}
