package com.bytedance.msdk.api.v2.slot;

import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

/** Stand-in for the GroMore SDK's native slot: style 1 express (template), 2 self-rendered; size in dp. */
public class GMAdSlotNative {
    private GMAdSlotGDTOption gdtOption = new GMAdSlotGDTOption.Builder().build();
    private int adStyleType = 2;
    private int width;
    private int height;
    private int adCount = 1;

    public GMAdSlotGDTOption getGMAdSlotGDTOption() {
        return gdtOption;
    }

    public int getAdStyleType() {
        return adStyleType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAdCount() {
        return adCount;
    }

    public static class Builder {
        private final GMAdSlotNative slot = new GMAdSlotNative();

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            slot.gdtOption = option;
            return this;
        }

        public Builder setAdStyleType(int type) {
            slot.adStyleType = type;
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        /**
         * The bid flag is dropped here, while the GroMore slot keeps it.
         */
        public Builder setBidNotify(boolean notify) {
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public GMAdSlotNative build() {
            return slot;
        }
    }
}
