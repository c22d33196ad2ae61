package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.GMStandIn;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

/** Stand-in for the GroMore SDK's interstitial of a unit: a "GM interstitial" over the activity, closed by its "x". */
public class GMInterstitialAd {
    private final String unitId;
    private boolean ready;
    private GMInterstitialAdListener listener;

    public GMInterstitialAd(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    /**
     * The slot is ignored here, while the SDK reads the load settings from it.
     */
    public void loadAd(GMAdSlotInterstitial slot, final GMInterstitialAdLoadCallback callback) {
        GMStandIn.answer(unitId, new Runnable() {
            @Override
            public void run() {
                ready = true;
                callback.onInterstitialLoad();
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onInterstitialLoadFail(GMStandIn.noFillError());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        ready = false;
        GMStandIn.showFullScreen(activity, "interstitial", false, new GMStandIn.FullScreenEvents() {
            @Override
            public void shown() {
                if (listener != null) {
                    listener.onInterstitialShow();
                }
            }

            @Override
            public void clicked() {
                if (listener != null) {
                    listener.onInterstitialAdClick();
                }
            }

            @Override
            public void completed() {
            }

            @Override
            public void closed() {
                if (listener != null) {
                    listener.onInterstitialClosed();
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
