// Stand-in for ShareSDK (not served by any registry): hands out the share platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    /** Nothing to start: no platform client app or network is reached from here. */
    public static void initSDK(Context context) {}

    public static void stopSDK() {}

    public static Platform getPlatform(String name) { return new Platform(name); }
}
