package com.common.app.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * Decoded images of local files, kept in memory by path.
 */
public class ImageCache {

    private static final ImageCache instance = new ImageCache();

    /** Up to an eighth of the heap, counted in bytes. */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static ImageCache getInstance() {
        return instance;
    }

    /**
     * Decodes the file at path into the cache unless a usable copy is already there. A file that
     * cannot be decoded leaves the cache as it was.
     */
    public void preload(String path) {
        if (path == null) {
            return;
        }
        Bitmap cached = cache.get(path);
        if (cached == null || cached.isRecycled()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                cache.put(path, bitmap);
            }
        }
    }

    /**
     * The cached image of path, or null when none was loaded.
     */
    public Bitmap getBitmap(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = cache.get(path);
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }
}
