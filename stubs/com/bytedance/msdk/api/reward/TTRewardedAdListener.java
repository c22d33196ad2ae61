package com.bytedance.msdk.api.reward;

/** Stand-in for the GroMore SDK's (older API) rewarded video show events. */
public interface TTRewardedAdListener {
    void onRewardedAdShow();

    void onRewardClick();

    void onVideoComplete();

    void onRewardVerify(RewardItem item);

    void onRewardedAdClosed();
}
