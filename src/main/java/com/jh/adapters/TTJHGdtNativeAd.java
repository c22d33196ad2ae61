/*
 * Wraps a GDT NativeUnifiedADData as a GroMore custom native ad. The constructor copies the ad's
 * title, description, image link and icon link into GroMore's fields. registerView moves the app's
 * views under a GDT NativeAdContainer and binds the ad to it, turning GDT's exposure and click
 * events into GroMore's show and click callbacks. onDestroy releases the GDT ad.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.jh.utils.DAULogger;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * A GDT self-rendered ad handed to GroMore: its title, description and images; bound to the app's
 * views inside a GDT container, its exposure and clicks reach GroMore.
 */
public class TTJHGdtNativeAd extends GMCustomNativeAd {
    private final Context context;
    private final NativeUnifiedADData adData;

    public TTJHGdtNativeAd(Context context, NativeUnifiedADData adData, GMAdSlotNative slot) {
        this.context = context;
        this.adData = adData;
        setTitle(adData.getTitle());
        setDescription(adData.getDesc());
        setImageUrl(adData.getImgUrl());
        setIconUrl(adData.getIconUrl());
    }

    /** Moves the app's views into a GDT container in its place and binds the ad to it. */
    @Override
    public void registerView(ViewGroup container, List<View> clickViews, List<View> creativeViews, GMViewBinder binder) {
        NativeAdContainer adContainer = new NativeAdContainer(context);
        // Always takes child 0 after removing it, so the loop moves every child in order and keeps
        // each child's own layout params.
        while (container.getChildCount() > 0) {
            View child = container.getChildAt(0);
            container.removeViewAt(0);
            adContainer.addView(child, child.getLayoutParams());
        }
        // The GDT container takes the children's place and fills the app's container.
        container.addView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                callNativeAdShow();
            }

            @Override
            public void onADClicked() {
                callNativeAdClick();
            }

            @Override
            public void onADError(com.qq.e.comm.util.AdError error) {
                // GDT errors are only logged, and status changes are ignored; neither reaches
                // GroMore.
                DAULogger.LogDByDebug("------GDT Custom native onADError " + error.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {
            }
        });
        // Only clickViews are made clickable; creativeViews and the binder are not passed to GDT.
        adData.bindAdToView(context, adContainer, null, clickViews);
    }

    @Override
    public void onDestroy() {
        adData.destroy();
    }
}
