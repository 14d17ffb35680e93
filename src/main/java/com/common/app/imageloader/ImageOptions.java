package com.common.app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.common.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options for ImageLoader: the given placeholder shows while loading and when the image
 * is missing or fails; images are cached in memory and on disk.
 */
public class ImageOptions {

    public static DisplayImageOptions getOptions(Context context, int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static DisplayImageOptions build(Context context, int placeholderRes) {
        return getOptions(context, placeholderRes);
    }

    public static DisplayImageOptions create(Context context, int placeholderRes) {
        return getOptions(context, placeholderRes);
    }

    /**
     * Options with the large placeholder (banners, top news) or the small one (list icons).
     */
    public static DisplayImageOptions getOptions(Context context, boolean large) {
        return getOptions(context, getPlaceholderRes(context, large));
    }

    public static DisplayImageOptions getDisplayOptions(Context context, boolean large) {
        return getOptions(context, large);
    }

    public static int getPlaceholderRes(Context context, boolean large) {
        return large ? R.drawable.img_loading_large : R.drawable.img_loading_small;
    }
}
