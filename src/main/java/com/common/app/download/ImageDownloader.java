package com.common.app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.common.app.net.HttpHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the web for inline use. Downloaded images are kept in a memory cache shared
 * by all instances, so asking again for a loaded URL returns its drawable at once.
 */
public class ImageDownloader {

    /** Told on the main thread when an image has been downloaded. */
    public interface DownloadCallback {
        void onImageLoaded(Drawable drawable, String url);
    }

    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** URLs being downloaded, so that one URL is fetched once at a time. */
    private static final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the drawable of url when it is already loaded. Otherwise returns null and downloads
     * it in the background; when that succeeds the image is set on imageView (if not null) and the
     * callback (if not null) is told. A failed download tells no one.
     */
    public Drawable loadDrawable(final Context context, final String url, final ImageView imageView,
                                 final DownloadCallback callback) {
        if (url == null) {
            return null;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            return new BitmapDrawable(context.getResources(), cached);
        }
        if (pending.add(url)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = download(context, url);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            pending.remove(url);
                            if (bitmap == null) {
                                return;
                            }
                            cache.put(url, bitmap);
                            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                            if (imageView != null) {
                                imageView.setImageDrawable(drawable);
                            }
                            if (callback != null) {
                                callback.onImageLoaded(drawable, url);
                            }
                        }
                    });
                }
            });
        }
        return null;
    }

    private static Bitmap download(Context context, String url) {
        InputStream in = HttpHelper.openStream(context, url);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // Nothing left to read.
            }
        }
    }
}
