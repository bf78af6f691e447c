/*
 * Shows APK download progress in a dialog and starts the package installer when the download
 * finishes. The constructor registers this object as the static callback on
 * `ActivityDownloadListener` and `DialogUtils`. The dialog, status text and progress bar then
 * arrive through the bind methods. They must be bound before any progress, success or failure
 * callback, because those callbacks use them without null checks.
 */
package com.sellavan.futures.util.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.sellavan.futures.R;
import com.sellavan.futures.download.ActivityDownloadListener;
import com.sellavan.futures.h.DownloadCallback;
import com.sellavan.futures.h.ViewBinder;
import com.sellavan.common.DialogUtils;

import java.io.File;

/**
 * 下载监听器
 */
public final class ApkDownloadListener implements DownloadCallback, ViewBinder {
    private NumberProgressBar progressBar;
    private TextView statusView;
    private Dialog dialog;
    private Context context;
    /**
     * This holds the time of the last bar refresh. It starts at 0, so the first progress call
     * always updates the bar.
     */
    private long lastUpdate = 0;
    private final int intervalMs = 1000;

    public ApkDownloadListener(Context context){
        this.context = context;
        ActivityDownloadListener.callback = this;
        new DialogUtils();
        DialogUtils.downloadListener = this;
    }

    @Override
    public final void onStart() {
        Log.i("hrcf","开始下载");
    }

    @Override
    public void onProgress(long currentByte, long totalByte) {
        // The percentage is computed in long arithmetic, so large files do not overflow; e.g. 512
        // of 2048 bytes gives 25. A total of 0 yields 0 instead of dividing by zero.
        int progress = totalByte == 0 ? 0 : (int)(currentByte * 100/ totalByte);
        // This limits bar refreshes to at most one per second.
        boolean shouldUpdate = (System.currentTimeMillis() - lastUpdate > intervalMs);

        if (shouldUpdate){
            lastUpdate = System.currentTimeMillis();
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void bindDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void bindTextView(TextView text) {
        statusView = text;
    }

    @Override
    public void bindProgressBar(NumberProgressBar bar) {
        progressBar = bar;
    }

    @Override
    public void onSuccess(String filePath) {
        // Only paths ending in ".temp" are handled; any other path leaves the dialog open and
        // installs nothing.
        if (filePath.endsWith(".temp")){
            File file = new File(filePath);
            // This drops the last extension, e.g. "/sd/app.apk.temp" becomes "/sd/app.apk".
            String destnationPath = filePath.substring(0,filePath.lastIndexOf("."));
            File destnFile =new File(destnationPath);
            file.renameTo(destnFile);
            // The result of `renameTo` is ignored; whether the target file exists decides if the
            // install starts.
            if (destnFile.exists()){
                // 安装下载好的 apk
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + destnationPath), "application/vnd.android.package-archive");
                // This flag is needed because the stored context need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dialog.dismiss();
            }
        }

    }

    @Override
    public void onFailure() {
        statusView.setTextColor(context.getResources().getColor(R.color.dark_red));
        statusView.setText("失败");
    }
}
