/*
 * Callbacks an interstitial adapter raises for loading, showing, clicking and closing. Each passes
 * the adapter so the listener knows which one fired.
 */
package com.jh.listenser;

import com.jh.adapters.DAUInterstitialAdapter;

/**
 * Adapter-side events of one interstitial adapter, heard by its controller.
 */
public interface DAUInterstitialCoreListener {
    void onReceiveAdSuccess(DAUInterstitialAdapter adapter);

    void onReceiveAdFailed(DAUInterstitialAdapter adapter, String error);

    void onShowAd(DAUInterstitialAdapter adapter);

    void onClickAd(DAUInterstitialAdapter adapter);

    void onCloseAd(DAUInterstitialAdapter adapter);
}
