// Stand-in for the LeCloud player SDK (not served by any registry): player state callback (event id, event data).
package com.lecloud.sdk.videoview;

import android.os.Bundle;

public interface VideoViewListener {
    void onStateResult(int event, Bundle bundle);
}
