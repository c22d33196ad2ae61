package com.bytedance.msdk.api.v2.slot;

/** Stand-in for the GroMore SDK's banner slot, as it hands it to a custom banner network. */
public class GMAdSlotBanner {
}
