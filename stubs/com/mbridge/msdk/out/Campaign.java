package com.mbridge.msdk.out;

/** Stand-in for one Mintegral native ad (campaign): its texts and image url. */
public class Campaign {
    /**
     * These values are fixed here, while a Mintegral Campaign carries the data of the ad that was
     * served.
     */
    public String getImageUrl() {
        return MBStandIn.IMAGE_URL;
    }

    public String getAppName() {
        return "MTG native";
    }

    public String getAppDesc() {
        return "MTG native ad";
    }

    public String getAdCall() {
        return "Install";
    }
}
