package com.kwad.sdk.api;

/** Stand-in for the Kuaishou ad SDK's native video play options. */
public class KsAdVideoPlayConfig {
    public static class Builder {
        /**
         * Both options are ignored here; the SDK's builder keeps them for playback.
         */
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public Builder dataFlowAutoStart(boolean start) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
