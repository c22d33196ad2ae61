package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

/** Stand-in for the GroMore SDK's rewarded video show events. */
public interface GMRewardedAdListener {
    void onVideoError();

    void onRewardedAdShowFail(AdError adError);

    void onRewardVerify(RewardItem item);

    void onSkippedVideo();

    void onRewardedAdShow();

    void onRewardClick();

    void onRewardedAdClosed();

    void onVideoComplete();
}
