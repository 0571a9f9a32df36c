/*
 * Base class for a single-value store: get reads storage through load until a put succeeds, then
 * answers from memory; put writes through save and skips null values and repeats of the stored
 * value.
 */
package com.pelnotec.xinstall.cache;

import android.content.Context;

public abstract class BaseCache implements CacheStore {
    private boolean cached;
    private String cachedValue;
    protected Context context;

    public BaseCache(Context context) {
        this.context = context;
    }

    @Override
    public final String get(String key) {
        // Once a save has succeeded, the remembered value is returned for any key without calling
        // load.
        return !cached ? load(key) : cachedValue;
    }

    @Override
    public final void put(String key, String value) {
        if (value == null) {
            return;
        }
        if (cached && value.equals(cachedValue)) {
            return;
        }
        // The value is remembered even when save fails, but cached stays false, so get keeps
        // reading storage.
        cached = save(key, value);
        cachedValue = value;
    }

    abstract String load(String key);

    abstract boolean save(String key, String value);
}
