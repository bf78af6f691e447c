/*
 * Click handler that dismisses the dialog and deletes the app's internal cache directory. When
 * external storage is mounted it also deletes the external cache directory, then shows a toast
 * saying the cache was cleared.
 */
package com.sellavan.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;

public final class CacheClearListener implements View.OnClickListener {
    final Activity activity;


    final Dialog dialog;

    public CacheClearListener(Dialog dialog, Activity activity) {
        super();
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        FileUtils.deleteRecursively(this.activity.getCacheDir());
        // getExternalCacheDir returns null when shared storage is unavailable, so the external
        // pass runs only in the "mounted" state.
        if (Environment.getExternalStorageState().equals("mounted")) {
            FileUtils.deleteRecursively(this.activity.getExternalCacheDir());
        }
        ToastUtils.showToast(this.activity, "清空成功");
    }
}
