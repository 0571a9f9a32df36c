/*
 * Runnable that calls the manager's createPlayReferrer on whichever thread runs it.
 */
package com.pelnotec.xinstall.task;

import com.pelnotec.xinstall.install.InstallManager;

/**
 * @Description 连接 Google Play 安装来源
 */
public final class PlayReferrerTask implements Runnable {

    private InstallManager installCore;

    public PlayReferrerTask(InstallManager installCore) {
        this.installCore = installCore;
    }

    @Override
    public void run() {
        installCore.createPlayReferrer();
    }
}
