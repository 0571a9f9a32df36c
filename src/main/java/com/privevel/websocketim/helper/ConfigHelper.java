package com.privevel.websocketim.helper;

import android.content.Context;

import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

/**
 * The IM kit's settings for this app: its defaults.
 */
public class ConfigHelper {

    public TUIKitConfigs getConfigs(Context context) {
        return TUIKitConfigs.getConfigs();
    }
}
