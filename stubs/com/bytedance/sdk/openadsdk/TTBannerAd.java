package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Stand-in for a Pangle banner: its view, shown once attached, a tap is a click. */
public interface TTBannerAd {
    View getBannerView();

    void setBannerInteractionListener(AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }
}
