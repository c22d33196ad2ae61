package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Stand-in for a Pangle interstitial ("interaction") ad. */
public interface TTInteractionAd {
    void setAdInteractionListener(AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void showInteractionAd(Activity activity);

    interface AdInteractionListener {
        void onAdShow();

        void onAdDismiss();

        void onAdClicked();
    }
}
