/*
 * Network helpers: a fire-and-forget HTTP download and a connectivity check. downloadFile returns
 * at once and does its work on a new thread. Callers learn of success only through the ConfigPrefs
 * entry it writes after the file is fully saved.
 */
package com.sellavan.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sellavan.futures.util.ConfigPrefs;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具类
 * 
 */
public final class NetworkUtils {

    /**
     * 下载文件
     * 
     * @param context
     * @param url
     * @param downloadFilePath
     */
    public static void downloadFile(final Context context, final String url,
            final String downloadFilePath, final String md5Name,
            final String configName) {
        // The work runs off the calling thread because blocking network I/O is not allowed on the
        // Android main thread; no result or callback is delivered.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL myFileUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    // Connecting and reading each time out after 10 seconds, and the resulting
                    // exception is logged and dropped.
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(10000);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    // Only HTTP 200 writes the file; any other status leaves both the target file
                    // and the stored preference untouched.
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        // FileOutputStream overwrites any existing file at downloadFilePath.
                        FileOutputStream fos = new FileOutputStream(
                                downloadFilePath);
                        int buf_Size = 2048;
                        byte[] buffer = new byte[buf_Size];
                        int length = -1;
                        while ((length = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, length);
                        }
                        fos.close();
                        if (is != null) {
                            is.close();
                        }
                        // md5Name is stored under configName only after the whole body has been
                        // written, so a stored value marks a completed download. commit writes
                        // synchronously, which is fine on this background thread.
                        ConfigPrefs configPrefs = ConfigPrefs.getInstance(context);
                        SharedPreferences.Editor editor = configPrefs.preferences.edit();
                        editor.putString(configName, md5Name);
                        editor.commit();
                    }
                    conn.disconnect();
                } catch (Exception ex) {
                    MiscUtils.logException(ex);
                }
            }
        }).start();
    }

    /**
     * 网络是否可用
     * 
     * @param context
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        // A null active network means there is no connection, and the method returns false.
        if (netInfo != null) {
            result = netInfo.isAvailable();
        }
        return result;
    }

}
