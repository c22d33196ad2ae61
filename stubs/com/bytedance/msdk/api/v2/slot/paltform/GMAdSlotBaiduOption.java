package com.bytedance.msdk.api.v2.slot.paltform;

/** Stand-in for the GroMore SDK's options for its Baidu network; the stand-in serves no Baidu ads. */
public class GMAdSlotBaiduOption {
    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
