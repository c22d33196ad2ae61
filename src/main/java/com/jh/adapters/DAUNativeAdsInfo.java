/*
 * Carries one loaded native ad from an adapter to the renderer. The adapter fills the content map,
 * and the renderer reports show, click and removal of the ad view back through this wrapper, which
 * passes each one to the adapter's listener.
 */
package com.jh.adapters;

import android.view.View;

import java.util.Map;

/**
 * One loaded native ad: its content map ("parent_view", "type" FeedAdsType, and for DATA_VIEW_ADMOB
 * the part views) and the adapter's listener for what the renderer does with it.
 */
public class DAUNativeAdsInfo {
    /**
     * May be null; each on... method then does nothing.
     */
    private final DAUNativeAdsInfoListener listener;
    private Map<String, Object> content;

    public interface DAUNativeAdsInfoListener {
        void onShowNativeAd(View adView);

        void onClickNativeAd(View adView);

        void onRemoveNativeAd(View adView);
    }

    public DAUNativeAdsInfo(DAUNativeAdsInfoListener listener) {
        this.listener = listener;
    }

    public void setContent(Map<String, Object> content) {
        this.content = content;
    }

    public Map<String, Object> getContent() {
        return content;
    }

    public void onShowNativeAd(View adView) {
        if (listener != null) {
            listener.onShowNativeAd(adView);
        }
    }

    public void onClickNativeAd(View adView) {
        if (listener != null) {
            listener.onClickNativeAd(adView);
        }
    }

    public void onRemoveNativeAd(View adView) {
        if (listener != null) {
            listener.onRemoveNativeAd(adView);
        }
    }
}
