// Stand-in for ShareSDK (not served by any registry): a share target; share() reports on the main thread to the
// PlatformActionListener: completion (with the shared fields) when there is something to share, else an error.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;
    private final String name;
    private PlatformActionListener listener;

    Platform(String name) { this.name = name; }

    public String getName() { return name; }

    public void setPlatformActionListener(PlatformActionListener listener) { this.listener = listener; }

    /**
     * This stub reaches no platform app or network and never calls onCancel: it reports onComplete
     * when text, url, imagePath or imageUrl is set, and onError otherwise.
     */
    public void share(final ShareParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
            if (listener == null) return;
            if (params.fields.containsKey("text") || params.fields.containsKey("url") || params.fields.containsKey("imagePath") || params.fields.containsKey("imageUrl"))
                listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>(params.fields));
            else listener.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException("nothing to share to " + name));
        }});
    }

    public static class ShareParams {
        final HashMap<String, Object> fields = new HashMap<>();

        private void set(String key, Object value) { if (value != null) fields.put(key, value); }
        public void setShareType(int type) { set("shareType", type); }
        public void setTitle(String s) { set("title", s); }
        public void setText(String s) { set("text", s); }
        public void setImagePath(String s) { set("imagePath", s); }
        public void setImageUrl(String s) { set("imageUrl", s); }
        public void setUrl(String s) { set("url", s); }
        public void setTitleUrl(String s) { set("titleUrl", s); }
        public void setSite(String s) { set("site", s); }
        public void setSiteUrl(String s) { set("siteUrl", s); }
    }
}
