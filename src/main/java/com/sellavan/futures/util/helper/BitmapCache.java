/*
 * Loads pictures for image views on a shared two-thread pool and keeps the results in a
 * process-wide memory cache. The cache key is the thumbnail path, or the picture path when there
 * is no thumbnail. load checks the cache first. On a miss it queues a decode, stores any bitmap it
 * gets and posts the callback through the main-looper handler.
 */
package com.sellavan.futures.util.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes album pictures off the UI thread (the thumbnail if there is one, else the picture cut down
 * to about 256 px) and keeps them in memory; the callback runs on the UI thread with the picture path.
 */
public final class BitmapCache {

    public interface ImageLoadCallback {
        void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... objects);
    }

    /**
     * The budget is 8 << 20 = 8 MiB. Because sizeOf returns each bitmap's byte count, the limit
     * counts bytes, not entries.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 << 20) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void load(final ImageView imageView, final String thumbPath, final String path, final ImageLoadCallback callback) {
        final String key = thumbPath != null ? thumbPath : path;
        Bitmap cached = key == null ? null : cache.get(key);
        // On a hit, or when both paths are null, the callback runs at once on the caller's thread
        // instead of being posted. With no key it gets a null bitmap.
        if (cached != null || key == null) {
            callback.onImageLoaded(imageView, cached, path);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = thumbPath == null ? null : BitmapFactory.decodeFile(thumbPath);
                if (bitmap == null && path != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass only reads the picture's size and allocates no pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    // The sample size is the shorter side divided by 256. A 4000×3000 photo gives
                    // 3000 / 256 = 11. Any side under 512 px gives 0 or 1, which max lifts to 1,
                    // meaning full size.
                    options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 256);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(path, options);
                }
                if (bitmap != null) {
                    // Only decoded bitmaps are cached, so a failed decode is tried again on the
                    // next load.
                    cache.put(key, bitmap);
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(imageView, result, path);
                    }
                });
            }
        });
    }
}
