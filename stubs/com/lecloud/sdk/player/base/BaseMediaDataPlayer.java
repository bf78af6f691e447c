// Stand-in for the LeCloud player SDK (not served by any registry): the player state machine. There is no video server or decoder
// here, so it renders nothing; it reports its states on the main thread to its VideoViewListener:
// 202 source set, 208 prepared (a rate chosen), 206 with status_code 500006 playing.
package com.lecloud.sdk.player.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lecloud.sdk.player.IMediaDataPlayer;
import com.lecloud.sdk.videoview.VideoViewListener;

public abstract class BaseMediaDataPlayer implements IMediaDataPlayer {
    public static final int STATUS_IDLE = 0, STATUS_PREPARED = 2, STATUS_PLAYING = 3, STATUS_PAUSED = 4, STATUS_LOADING = 5;
    protected final Context context;
    protected Bundle source = new Bundle();
    protected String rateType;
    protected int status, waterMarkHigh, waterMarkLow, maxDelayTime, cachePreSize, cacheMaxSize;
    private VideoViewListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    protected BaseMediaDataPlayer(Context context) { this.context = context; }

    public void setPlayerListener(VideoViewListener listener) { this.listener = listener; }

    protected void report(final int event, final Bundle bundle) {
        main.post(new Runnable() { public void run() { if (listener != null) listener.onStateResult(event, bundle); } });
    }

    protected static Bundle bundle(String key, int value) {
        Bundle b = new Bundle();
        b.putInt(key, value);
        return b;
    }

    /** Loads the media data of the source; subclasses report it (6001/6003) when it is known. */
    public void setDataSource(Bundle source) {
        this.source = source;
        status = STATUS_LOADING;
        report(202, new Bundle());
    }

    @Override
    public void setDataSourceByRate(String rateType) {
        this.rateType = rateType;
        status = STATUS_PREPARED;
        report(208, new Bundle());
    }

    public void start() {
        if (status != STATUS_PREPARED && status != STATUS_PAUSED) return;
        status = STATUS_PLAYING;
        report(206, bundle("status_code", 500006));
    }

    public void pause() { if (status == STATUS_PLAYING) status = STATUS_PAUSED; }

    public void stop() { status = STATUS_IDLE; }

    public void reset() { stop(); rateType = null; }

    public void release() { reset(); }

    public void retry() { setDataSource(source); }

    public boolean isPlaying() { return status == STATUS_PLAYING; }

    public int getStatus() { return status; }

    public void setCacheWatermark(int high, int low) { waterMarkHigh = high; waterMarkLow = low; }
    public void setMaxDelayTime(int time) { maxDelayTime = time; }
    public void setCachePreSize(int size) { cachePreSize = size; }
    public void setCacheMaxSize(int size) { cacheMaxSize = size; }

    /** What a problem report sends: the source, the rate and the state. */
    public Bundle getReportParams() {
        Bundle b = new Bundle(source);
        b.putString("rateType", rateType);
        b.putInt("status", status);
        return b;
    }
}
