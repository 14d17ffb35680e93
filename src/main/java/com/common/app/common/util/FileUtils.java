package com.common.app.common.util;

import android.content.Context;

import com.common.app.App;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Cache directories and their sizes.
 */
public class FileUtils {

    /**
     * The app's external cache directory, or its internal cache directory when no external
     * storage is mounted.
     */
    public static File getCacheDirPreferExternal() {
        Context context = App.getContext();
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * The total size of the files and directory trees in megabytes, e.g. "0M", "12.35M".
     */
    public static String getFileListSizeText(List<File> files) {
        long bytes = 0;
        for (File file : files) {
            bytes += sizeOf(file);
        }
        return new DecimalFormat("0.##").format(bytes / (1024.0 * 1024.0)) + "M";
    }

    /**
     * Deletes the file, or the directory with everything under it. A null file does nothing.
     */
    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
