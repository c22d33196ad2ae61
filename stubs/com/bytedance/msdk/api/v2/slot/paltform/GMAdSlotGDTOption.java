package com.bytedance.msdk.api.v2.slot.paltform;

import android.widget.FrameLayout;

/** Stand-in for the GroMore SDK's options for its GDT network (video length limits in seconds, 0 = none). */
public class GMAdSlotGDTOption {
    private int maxVideoDuration;
    private int minVideoDuration;

    public int getGDTMaxVideoDuration() {
        return maxVideoDuration;
    }

    public int getGDTMinVideoDuration() {
        return minVideoDuration;
    }

    public static class Builder {
        private final GMAdSlotGDTOption option = new GMAdSlotGDTOption();

        /**
         * Logo params are dropped here; the GroMore option keeps them.
         */
        public Builder setNativeAdLogoParams(FrameLayout.LayoutParams params) {
            return this;
        }

        public GMAdSlotGDTOption build() {
            return option;
        }
    }
}
