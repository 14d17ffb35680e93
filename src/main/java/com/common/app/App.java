/*
 * Stores the application context in a static field during Application.onCreate and gives
 * ImageLoader its default display options; getContext returns null if called before onCreate has
 * run.
 */
package com.common.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * The application: keeps the application context for helpers called without one, and sets up
 * ImageLoader with its disk cache in the app's cache directory.
 */
public class App extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // RGB_565 uses two bytes per pixel instead of four, halving bitmap memory but dropping
        // alpha; images are cached in memory and on disk unless a caller overrides these options.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .diskCache(new UnlimitedDiskCache(new File(getCacheDir(), "images")))
                .build();
        ImageLoader.getInstance().init(config);
    }
}
