// Stand-in for the fraudmetrix device-fingerprint agent (not served by any registry): the fingerprint is a
// name-based UUID of this device's ANDROID_ID, build fingerprint and package.
package cn.fraudmetrix.android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class FMAgent {
    public static String a(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((device + Build.FINGERPRINT + context.getPackageName()).getBytes()).toString();
    }
}
