/*
 * Static helpers that read the default display's height and switch an activity's window in and out
 * of full screen. They keep no state between calls.
 */
package com.lecloud.skin.display;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 显示器工具类
 */
public final class DisplayUtils {

    /**
     * 获得当前手机的高
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        // The height is read from the default display's metrics on every call and is not cached.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        return height;
    }


    /**
     * 设置全屏
     * @param activity
     * @param fullScreen
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            // 全屏显示
            WindowManager.LayoutParams attrs = activity.getWindow()
                    .getAttributes();
            // Full screen uses two flags. FLAG_FULLSCREEN is OR'ed into the window attributes and
            // written back, and FLAG_LAYOUT_NO_LIMITS is added. The else branch clears both of
            // them in the same pairing.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            // 取消全屏显示
            WindowManager.LayoutParams attrs = activity.getWindow()
                    .getAttributes();
            // Clearing ANDs with the complement, so every other window flag stays as it was.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attrs);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }


    }

}
