package com.privevel.pharmacy.activity.tiktok;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The videos of the pages around the one playing, by download URL and page. Nothing is fetched
 * ahead (the player stand-in plays nothing), so pausing and resuming hold nothing back and every
 * video plays from its own URL.
 */
public class PreloadManager {
    private static PreloadManager instance;
    private final Map<String, Integer> tasks = new LinkedHashMap<>();

    public static synchronized PreloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreloadManager();
        }
        return instance;
    }

    public void addPreloadTask(String url, int position) {
        tasks.put(url, position);
    }

    public void removePreloadTask(String url) {
        tasks.remove(url);
    }

    public void removeAllPreloadTask() {
        tasks.clear();
    }

    public void pausePreload(int curPos, boolean isReverseScroll) {
    }

    public void resumePreload(int curPos, boolean isReverseScroll) {
    }

    public String getPlayUrl(String url) {
        return url;
    }
}
