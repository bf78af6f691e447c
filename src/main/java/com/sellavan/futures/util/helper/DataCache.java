/*
 * Keeps one process-wide cache object, created lazily by `getInstance`, that holds key/value maps,
 * rows, item groups and a loaded flag. `init` keeps the first context it receives and that
 * context's content resolver; later calls leave both unchanged.
 */
package com.sellavan.futures.util.helper;

import android.content.ContentResolver;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 缓存
 */
public final class DataCache {
    public final String tag = getClass().getSimpleName();
    Context context;
    public ContentResolver resolver;
    private static DataCache instance;

    public static DataCache getInstance() {
        if (instance == null){
            instance = new DataCache();
        }
        return instance;
    }

    /**
     * 缓存集合
     */
    public HashMap<String,String> values = new HashMap<>();
    List<HashMap<String,String>> rows = new ArrayList<>();
    public HashMap<String,ItemGroup> groups = new HashMap<>();
    public boolean loaded = false;

    private DataCache(){
    }

    public final void init(Context context){
        // Only the first non-null context is kept, so later calls with other contexts have no
        // effect.
        if (this.context == null){
            this.context = context;
            resolver = context.getContentResolver();
        }
    }
}
