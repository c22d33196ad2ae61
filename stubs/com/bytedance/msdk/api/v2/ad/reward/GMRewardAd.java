package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.GMStandIn;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/** Stand-in for the GroMore SDK's rewarded video of a unit: a "GM rewarded video" that plays, rewards, then closes. */
public class GMRewardAd {
    private final String unitId;
    private boolean ready;
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    /**
     * The slot is ignored here, while the SDK reads its load settings from it.
     */
    public void loadAd(GMAdSlotRewardVideo slot, final GMRewardedAdLoadCallback callback) {
        GMStandIn.answer(unitId, new Runnable() {
            @Override
            public void run() {
                ready = true;
                callback.onRewardVideoAdLoad();
                callback.onRewardVideoCached();
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onRewardVideoLoadFail(GMStandIn.noFillError());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void showRewardAd(Activity activity) {
        ready = false;
        GMStandIn.showFullScreen(activity, "rewarded video", true, new GMStandIn.FullScreenEvents() {
            @Override
            public void shown() {
                if (listener != null) {
                    listener.onRewardedAdShow();
                }
            }

            @Override
            public void clicked() {
                if (listener != null) {
                    listener.onRewardClick();
                }
            }

            @Override
            public void completed() {
                if (listener != null) {
                    listener.onVideoComplete();
                    // The reward is always granted on completion, with an item that overrides none
                    // of RewardItem's methods; the SDK passes the verification result, amount and
                    // name.
                    listener.onRewardVerify(new RewardItem() {
                    });
                }
            }

            @Override
            public void closed() {
                if (listener != null) {
                    listener.onRewardedAdClosed();
                }
            }
        });
    }

    public GMAdEcpmInfo getShowEcpm() {
        return new GMAdEcpmInfo(GMStandIn.ECPM);
    }

    public void destroy() {
        ready = false;
    }
}
