/*
 * Rewarded-video events of one adapter, from load and load failure through start, completion,
 * reward, click and close. Every callback passes the adapter.
 */
package com.jh.listenser;

import com.jh.adapters.DAUVideoAdapter;

/**
 * Adapter-side events of one rewarded-video adapter, heard by the video controller.
 */
public interface DAUVideoCoreListener {
    void onVideoAdLoaded(DAUVideoAdapter adapter);

    void onVideoAdFailedToLoad(DAUVideoAdapter adapter, String error);

    void onVideoStarted(DAUVideoAdapter adapter);

    void onVideoCompleted(DAUVideoAdapter adapter);

    void onVideoRewarded(DAUVideoAdapter adapter, String rewardName);

    void onVideoAdClosed(DAUVideoAdapter adapter);

    void onVideoAdClicked(DAUVideoAdapter adapter);
}
