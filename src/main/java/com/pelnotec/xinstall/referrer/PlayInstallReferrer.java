/*
 * Holds the outcome of a Play Install Referrer connection. The inner StateListener writes the
 * setup code and the referrer into the outer object's fields, where other threads read them.
 */
package com.pelnotec.xinstall.referrer;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.pelnotec.xinstall.core.util.LogUtils;

/**
 * Google Play 安装来源：the setup result of the connection and, once connected, the referrer.
 */
public final class PlayInstallReferrer {
    public InstallReferrerClient client;
    /**
     * Stays -1 until setup finishes; the field is volatile so other threads see the callback's
     * writes.
     */
    public volatile int responseCode = -1;
    public volatile String referrer;

    public final class StateListener implements InstallReferrerStateListener {

        @Override
        public void onInstallReferrerSetupFinished(int code) {
            responseCode = code;
            if (LogUtils.debug) {
                LogUtils.log("PlayInstallReferrer setup finished: " + code);
            }
            // client must be set before the connection starts. On OK the referrer is read once and
            // the connection is closed; a failed read leaves referrer null.
            if (code == InstallReferrerClient.InstallReferrerResponse.OK) {
                try {
                    referrer = client.getInstallReferrer().getInstallReferrer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                client.endConnection();
            }
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
            if (LogUtils.debug) {
                LogUtils.log("PlayInstallReferrer disconnected");
            }
        }
    }
}
