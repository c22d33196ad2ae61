package com.mbridge.msdk.mbbid.out;

import android.content.Context;

/** Stand-in for the Mintegral SDK's bidding helper: the buyer id of this device is empty. */
public class BidManager {
    public static String getBuyerUid(Context context) {
        return "";
    }
}
