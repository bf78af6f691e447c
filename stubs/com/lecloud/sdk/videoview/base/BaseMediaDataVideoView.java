// Stand-in for the LeCloud player SDK (not served by any registry): the player's view. It owns the player made by initPlayer()
// and sorts the player's reports: media data 6001/6003 go to onInterceptMediaDataSuccess (or ...Error
// when they carry no "data"), all other events to notifyPlayerEvent, which passes them to the VideoViewListener.
package com.lecloud.sdk.videoview.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lecloud.sdk.player.base.BaseMediaDataPlayer;
import com.lecloud.sdk.videoview.VideoViewListener;

import java.util.List;

public abstract class BaseMediaDataVideoView extends FrameLayout {
    protected Context context;
    protected BaseMediaDataPlayer player;
    private VideoViewListener videoViewListener;

    public BaseMediaDataVideoView(Context context) {
        super(context);
        this.context = context;
        initPlayer();
        player.setPlayerListener(new VideoViewListener() {
            @Override
            public void onStateResult(int event, Bundle bundle) {
                if (event != 6001 && event != 6003) notifyPlayerEvent(event, bundle);
                else if (bundle.containsKey("data")) onInterceptMediaDataSuccess(event, bundle);
                else onInterceptMediaDataError(event, bundle);
            }
        });
    }

    protected abstract void initPlayer();

    public void notifyPlayerEvent(int event, Bundle bundle) {
        if (videoViewListener != null) videoViewListener.onStateResult(event, bundle);
    }

    public void onInterceptMediaDataSuccess(int type, Bundle bundle) {}

    protected void onInterceptMediaDataError(int type, Bundle bundle) {}

    /** The default rate when offered, else the first one. */
    protected String onInterceptSelectDefiniton(List<String> vtypes, String defaultVtype) {
        return defaultVtype != null && vtypes.contains(defaultVtype) || vtypes.isEmpty() ? defaultVtype : vtypes.get(0);
    }

    public void setVideoViewListener(VideoViewListener listener) { videoViewListener = listener; }

    public void setDataSource(Bundle source) { player.setDataSource(source); }

    public void setCacheWatermark(int high, int low) { player.setCacheWatermark(high, low); }
    public void setMaxDelayTime(int time) { player.setMaxDelayTime(time); }
    public void setCachePreSize(int size) { player.setCachePreSize(size); }
    public void setCacheMaxSize(int size) { player.setCacheMaxSize(size); }

    public void onStart() { player.start(); }

    public void onResume() { if (player.getStatus() == BaseMediaDataPlayer.STATUS_PAUSED) player.start(); }

    public void onPause() { player.pause(); }

    public void onDestroy() { player.release(); }
}
