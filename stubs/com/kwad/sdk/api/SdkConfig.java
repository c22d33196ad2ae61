package com.kwad.sdk.api;

/** Stand-in for the Kuaishou ad SDK's init configuration. */
public class SdkConfig {
    public final String appId;
    public final KsCustomController customController;

    private SdkConfig(Builder builder) {
        appId = builder.appId;
        customController = builder.customController;
    }

    public static class Builder {
        private String appId;
        private KsCustomController customController;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * This flag and the one given to debug are both dropped here, while the Kuaishou SDK keeps
         * them in the built config.
         */
        public Builder showNotification(boolean show) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder customController(KsCustomController controller) {
            customController = controller;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
