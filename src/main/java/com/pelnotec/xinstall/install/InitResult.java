package com.pelnotec.xinstall.install;

import android.content.SharedPreferences;

/**
 * 初始化结果：the init answer's install params or its error, and the preferences the config is
 * saved in.
 */
public final class InitResult {
    public SharedPreferences preferences;
    String data;
    String error = "超时";

    public InitResult(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getError() {
        return error;
    }

    public String getData() {
        return data;
    }
}
