/*
 * Callbacks of a native adapter. Unlike the other formats it has no close event, and a successful
 * load hands over the list of ad infos.
 */
package com.jh.listenser;

import com.jh.adapters.DAUNativeAdapter;
import com.jh.adapters.DAUNativeAdsInfo;

import java.util.List;

/**
 * Adapter-side events of one native adapter; a success carries the loaded ads.
 */
public interface DAUNativeCoreListener {
    void onReceiveAdSuccess(DAUNativeAdapter adapter, List<DAUNativeAdsInfo> list);

    void onReceiveAdFailed(DAUNativeAdapter adapter, String error);

    void onShowAd(DAUNativeAdapter adapter);

    void onClickAd(DAUNativeAdapter adapter);
}
