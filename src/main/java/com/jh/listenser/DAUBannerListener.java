/*
 * The same five banner events as the core listener, but without the adapter argument.
 */
package com.jh.listenser;

/**
 * Game-side banner events, told by DAUBannerController.
 */
public interface DAUBannerListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
