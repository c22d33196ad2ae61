package com.bytedance.msdk.api;

/** Stand-in for the GroMore SDK's price of a shown ad (getPreEcpm in cents). */
public class GMAdEcpmInfo {
    private final String preEcpm;

    public GMAdEcpmInfo(String preEcpm) {
        this.preEcpm = preEcpm;
    }

    public String getPreEcpm() {
        return preEcpm;
    }
}
