package com.bytedance.msdk.api.v2.ad.custom.bean;

/** Stand-in for the GroMore SDK's configuration of a custom network's unit: its slot id. */
public class GMCustomServiceConfig {
    private final String slotId;

    public GMCustomServiceConfig(String slotId) {
        this.slotId = slotId;
    }

    public String getADNNetworkSlotId() {
        return slotId;
    }
}
