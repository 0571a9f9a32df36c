/*
 * Reports a wake-up without waiting for its parameters: it runs the fetcher and discards the
 * answer.
 */
package com.pelnotec.xinstall.task;

import android.net.Uri;

import com.pelnotec.xinstall.core.util.LogUtils;
import com.pelnotec.xinstall.install.InstallManager;

/**
 * @Description 上报唤醒消息
 */
public final class WakeUpUriTask implements Runnable {

    private WakeUpUriFetcher fetcher;

    public WakeUpUriTask(Uri uri, InstallManager installCore) {
        this.fetcher = new WakeUpUriFetcher(uri, installCore);
    }

    @Override
    public void run() {
        try {
            fetcher.call();
        } catch (Exception e) {
            if (LogUtils.debug) LogUtils.warn("上报唤醒失败: " + e);
        }
    }
}
