package com.bytedance.msdk.api.v2.ad.custom.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.GMStandIn;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomStandIn;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the GroMore SDK's base of a custom network's native ads: the mediation calls load
 * with the unit's slot and takes the result from callLoadSuccess / callLoadFail (any thread).
 * Units are not bid on (bidding type 0).
 */
public abstract class GMCustomNativeAdapter {
    private GMAdSlotNative slot;
    private GMCustomStandIn.Sink sink;

    public abstract void load(Context context, GMAdSlotNative slot, GMCustomServiceConfig config);

    /** The mediation's side: the slot being loaded and where its result goes. */
    public final void host(GMAdSlotNative slot, GMCustomStandIn.Sink sink) {
        this.slot = slot;
        this.sink = sink;
    }

    public boolean isNativeAd() {
        return slot != null && slot.getAdStyleType() == 2;
    }

    public boolean isExpressRender() {
        return slot != null && slot.getAdStyleType() == 1;
    }

    public int getBiddingType() {
        return 0;
    }

    public void receiveBidResult(boolean win, double price, int reason, Map<String, Object> extra) {
    }

    public final void callLoadSuccess(final List<? extends GMCustomNativeAd> ads) {
        GMStandIn.post(new Runnable() {
            @Override
            public void run() {
                sink.loaded(ads);
            }
        }, 0);
    }

    public final void callLoadFail(final GMCustomAdError error) {
        GMStandIn.post(new Runnable() {
            @Override
            public void run() {
                sink.failed(error);
            }
        }, 0);
    }
}
