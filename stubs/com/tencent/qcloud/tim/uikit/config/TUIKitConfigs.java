package com.tencent.qcloud.tim.uikit.config;

/**
 * Stand-in for TUIKit's settings (see TUIKit): the signed-in user.
 */
public class TUIKitConfigs {
    private static final TUIKitConfigs configs = new TUIKitConfigs();
    private final GeneralConfig generalConfig = new GeneralConfig();

    public static TUIKitConfigs getConfigs() {
        return configs;
    }

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public static class GeneralConfig {
        private String userId;
        private String userSig;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserSig() {
            return userSig;
        }

        public void setUserSig(String userSig) {
            this.userSig = userSig;
        }
    }
}
