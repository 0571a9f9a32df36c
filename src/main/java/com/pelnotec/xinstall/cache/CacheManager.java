/*
 * Process-wide entry point that picks the storage backend once and reads values through it.
 */
package com.pelnotec.xinstall.cache;

import android.content.Context;
import android.os.Build;

public final class CacheManager {

    private static final Object lock = new Object();
    private static CacheManager instance;
    public CacheStore store;

    private CacheManager(Context context) {
        // From Android 10 (API 29) the value is kept in the shared media store, and below that in
        // a file on external storage.
        this.store = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new MediaStoreCache(context) : new FileCache(context);
    }

    public static CacheManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // The application context is held so that the singleton does not keep an activity
                // alive.
                instance = new CacheManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    public final String get(String key) {
        return store.get(key);
    }

    /**
     * The install id is the stored value under the app key.
     */
    public final String getInstallId(String appKey) {
        return get(appKey);
    }
}
