// Stand-in for the RongCloud IM SDK (not served by any registry): writes and reads nullable strings of a Parcel.
package io.rong.push.common;

import android.os.Parcel;

public class ParcelUtils {
    public static void writeToParcel(Parcel dest, String value) { dest.writeString(value); }

    public static String readFromParcel(Parcel in) { return in.readString(); }
}
