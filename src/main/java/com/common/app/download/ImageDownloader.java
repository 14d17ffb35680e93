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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

    /**
     * URLs being downloaded, each with the requests waiting for it, so that one URL is fetched
     * once at a time and every request is served when it arrives.
     */
    private static final Map<String, List<DownloadCallback>> pending = new HashMap<String, List<DownloadCallback>>();

    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the drawable of url when it is already loaded. Otherwise returns null and downloads
     * it in the background; when that succeeds the image is set on imageView (if not null) and the
     * callback (if not null) is told, for this request and for each one that asked for the same
     * URL meanwhile. A failed download tells no one.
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
        List<DownloadCallback> waiting;
        boolean first;
        synchronized (pending) {
            waiting = pending.get(url);
            first = waiting == null;
            if (first) {
                waiting = new ArrayList<DownloadCallback>();
                pending.put(url, waiting);
            }
            waiting.add(new DownloadCallback() {
                @Override
                public void onImageLoaded(Drawable drawable, String loadedUrl) {
                    if (imageView != null) {
                        imageView.setImageDrawable(drawable);
                    }
                    if (callback != null) {
                        callback.onImageLoaded(drawable, loadedUrl);
                    }
                }
            });
        }
        if (first) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = download(context, url);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<DownloadCallback> served;
                            synchronized (pending) {
                                served = pending.remove(url);
                            }
                            if (bitmap == null) {
                                return;
                            }
                            cache.put(url, bitmap);
                            for (DownloadCallback request : served) {
                                request.onImageLoaded(new BitmapDrawable(context.getResources(), bitmap), url);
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
