package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.GMStandIn;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

/** Stand-in for the GroMore SDK's full-screen interstitial of a unit: a "GM full-screen interstitial" video. */
public class GMInterstitialFullAd {
    private final String unitId;
    private boolean ready;
    private GMInterstitialFullAdListener listener;

    public GMInterstitialFullAd(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    /**
     * The slot is ignored here, while the SDK reads the load settings from it. Loaded and cached
     * are reported back to back, where the SDK reports cached only once the video has been
     * downloaded.
     */
    public void loadAd(GMAdSlotInterstitialFull slot, final GMInterstitialFullAdLoadCallback callback) {
        GMStandIn.answer(unitId, new Runnable() {
            @Override
            public void run() {
                ready = true;
                callback.onInterstitialFullAdLoad();
                callback.onInterstitialFullCached();
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onInterstitialFullLoadFail(GMStandIn.noFillError());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        ready = false;
        GMStandIn.showFullScreen(activity, "full-screen interstitial", true, new GMStandIn.FullScreenEvents() {
            @Override
            public void shown() {
                if (listener != null) {
                    listener.onInterstitialFullShow();
                }
            }

            @Override
            public void clicked() {
                if (listener != null) {
                    listener.onInterstitialFullClick();
                }
            }

            @Override
            public void completed() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void closed() {
                if (listener != null) {
                    listener.onInterstitialFullClosed();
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
