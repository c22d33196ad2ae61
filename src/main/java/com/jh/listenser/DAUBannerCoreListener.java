/*
 * Callbacks an adapter raises about its own banner. Each passes the adapter so that one listener
 * can tell several apart.
 */
package com.jh.listenser;

import com.jh.adapters.DAUBannerAdapter;

/**
 * Adapter-side events of one banner adapter, heard by its controller.
 */
public interface DAUBannerCoreListener {
    void onReceiveAdSuccess(DAUBannerAdapter adapter);

    void onReceiveAdFailed(DAUBannerAdapter adapter, String error);

    void onShowAd(DAUBannerAdapter adapter);

    void onClickAd(DAUBannerAdapter adapter);

    void onCloseAd(DAUBannerAdapter adapter);
}
