/*
 * Here a load answers after a delay, and each shown video rewards, then closes by itself.
 */
package com.bytedance.msdk.api.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.GMStandIn;

/**
 * Stand-in for the GroMore SDK's (older API) rewarded video of a unit: loads, then caches; shown,
 * it plays, rewards, then closes.
 */
public class TTRewardAd {
    private final String unitId;
    private boolean ready;

    public TTRewardAd(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    /**
     * The slot is ignored in this stub, unlike the SDK, which reads its settings from it.
     */
    public void loadRewardAd(AdSlot slot, final TTRewardedAdLoadCallback callback) {
        ready = false;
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

    public void showRewardAd(Activity activity, final TTRewardedAdListener listener) {
        ready = false;
        GMStandIn.showFullScreen(activity, "rewarded video", true, new GMStandIn.FullScreenEvents() {
            @Override
            public void shown() {
                listener.onRewardedAdShow();
            }

            @Override
            public void clicked() {
                listener.onRewardClick();
            }

            @Override
            public void completed() {
                listener.onVideoComplete();
                listener.onRewardVerify(new RewardItem() {
                });
            }

            @Override
            public void closed() {
                listener.onRewardedAdClosed();
            }
        });
    }

    public void destroy() {
        ready = false;
    }
}
