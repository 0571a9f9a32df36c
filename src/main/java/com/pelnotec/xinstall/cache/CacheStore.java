/*
 * Contract for a store that keeps a string under a key.
 */
package com.pelnotec.xinstall.cache;

/**
 * 缓存数据
 */
public interface CacheStore {
    void put(String key, String value);

    String get(String key);
}
