package com.tencent.qcloud.tim.uikit;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

/**
 * Stand-in for Tencent's IM kit (TUIKit), a sign-in service that can't be had here: init keeps the
 * settings, login signs in any user that has an id and a UserSig and keeps both in the settings.
 */
public class TUIKit {
    private static TUIKitConfigs configs;

    public static void init(Context context, int sdkAppId, TUIKitConfigs configs) {
        TUIKit.configs = configs;
    }

    public static void login(String userId, String userSig, IUIKitCallBack callBack) {
        if (configs == null) {
            callBack.onError("TUIKit", 6013, "not initialized");
        } else if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
            callBack.onError("TUIKit", 6017, "invalid userId or userSig");
        } else {
            configs.getGeneralConfig().setUserId(userId);
            configs.getGeneralConfig().setUserSig(userSig);
            callBack.onSuccess(null);
        }
    }
}
