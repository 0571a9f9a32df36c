/*
 * Deletes the files directly inside the cache's video-cache folder; a missing folder gives null
 * from listFiles, so nothing happens, and non-empty subfolders are not deleted.
 */
package com.privevel.pharmacy.activity.tiktok;

import android.content.Context;

import java.io.File;

/**
 * The video cache folder in the app's cache.
 */
public class ProxyVideoCacheManager {

    public static void clearAllCache(Context context) {
        File[] files = new File(context.getCacheDir(), "video-cache").listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
