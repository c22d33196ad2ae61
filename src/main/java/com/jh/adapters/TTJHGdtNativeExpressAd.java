/*
 * Marked as an express ad in the constructor, so the ad is given as the GDT view itself rather
 * than as texts and images. render and onDestroy act directly on that same view.
 */
package com.jh.adapters;

import android.view.View;

import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * A GDT express ad handed to GroMore: its view is the GDT view; rendering and destroying go to it,
 * and TTJHGdtCustomerNativeAdapter reports its render, exposure and clicks.
 */
public class TTJHGdtNativeExpressAd extends GMCustomNativeAd {
    private final NativeExpressADView expressView;

    public TTJHGdtNativeExpressAd(NativeExpressADView view, GMAdSlotNative slot) {
        expressView = view;
        setExpressAd(true);
    }

    @Override
    public View getExpressView() {
        return expressView;
    }

    @Override
    public void render() {
        expressView.render();
    }

    @Override
    public void onDestroy() {
        expressView.destroy();
    }
}
