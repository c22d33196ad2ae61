package com.bytedance.msdk.api.v2.ad.custom.banner;

import android.content.Context;
import android.view.View;

import com.bytedance.msdk.api.GMStandIn;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomStandIn;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

import java.util.Collections;

/**
 * Stand-in for the GroMore SDK's base of a custom network's banner: the mediation calls load, takes
 * getAdView() after callLoadSuccess, and hears its shows and clicks.
 */
public abstract class GMCustomBannerAdapter {
    private GMCustomNativeAd hosted;
    private GMCustomStandIn.Sink sink;

    public abstract void load(Context context, GMAdSlotBanner slot, GMCustomServiceConfig config);

    public abstract View getAdView();

    public void onDestroy() {
    }

    /** The mediation's side: the ad it hands on for this banner and where the load result goes. */
    public final void host(GMCustomNativeAd hosted, GMCustomStandIn.Sink sink) {
        this.hosted = hosted;
        this.sink = sink;
    }

    public final void callLoadSuccess() {
        GMStandIn.post(new Runnable() {
            @Override
            public void run() {
                sink.loaded(Collections.singletonList(hosted));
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

    public final void callBannerAdShow() {
        hosted.callNativeAdShow();
    }

    public final void callBannerAdClicked() {
        hosted.callNativeAdClick();
    }
}
