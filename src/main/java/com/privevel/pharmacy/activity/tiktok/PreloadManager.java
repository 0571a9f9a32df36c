package com.privevel.pharmacy.activity.tiktok;

import android.content.Context;

/**
 * Preloading of the videos of the pages around the one playing. Nothing is fetched ahead (the
 * player stand-in plays nothing), so the tasks hold nothing, pausing and resuming hold nothing
 * back and every video plays from its own URL.
 */
public class PreloadManager {
    private static PreloadManager instance;

    public static synchronized PreloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreloadManager();
        }
        return instance;
    }

    public void addPreloadTask(String url, int position) {
    }

    public void removePreloadTask(String url) {
    }

    public void removeAllPreloadTask() {
    }

    public void pausePreload(int curPos, boolean isReverseScroll) {
    }

    public void resumePreload(int curPos, boolean isReverseScroll) {
    }

    public String getPlayUrl(String url) {
        return url;
    }
}
