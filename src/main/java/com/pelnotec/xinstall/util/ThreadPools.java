package com.pelnotec.xinstall.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The shared executor; it grows as needed, since tasks wait on the init.
 */
public final class ThreadPools {
    private static final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    public static ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
