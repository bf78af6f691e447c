// Stand-in for the RongCloud IM SDK (not served by any registry): connection callback and error codes.
package io.rong.imlib;

public class RongIMClient {
    public enum ErrorCode { NOT_CONNECTED }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(Object userId);
        public abstract void onError(ErrorCode errorCode);
        public abstract void onTokenIncorrect();
    }
}
