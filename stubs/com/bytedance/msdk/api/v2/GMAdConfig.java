package com.bytedance.msdk.api.v2;

/** Stand-in for the GroMore SDK's start configuration. */
public class GMAdConfig {
    private String appId;
    private GMPrivacyConfig privacyConfig;
    private boolean openAdnTest;

    public String getAppId() {
        return appId;
    }

    public GMPrivacyConfig getPrivacyConfig() {
        return privacyConfig;
    }

    public boolean isOpenAdnTest() {
        return openAdnTest;
    }

    public static class Builder {
        private final GMAdConfig config = new GMAdConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        /**
         * The stub drops the app name, debug flag, publisher id, user segment and Pangle options;
         * the SDK's builder keeps them in its config.
         */
        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setPublisherDid(String did) {
            return this;
        }

        public Builder setOpenAdnTest(boolean open) {
            config.openAdnTest = open;
            return this;
        }

        public Builder setConfigUserInfoForSegment(GMConfigUserInfoForSegment userInfo) {
            return this;
        }

        public Builder setPrivacyConfig(GMPrivacyConfig privacyConfig) {
            config.privacyConfig = privacyConfig;
            return this;
        }

        public Builder setPangleOption(GMPangleOption option) {
            return this;
        }

        public GMAdConfig build() {
            return config;
        }
    }
}
