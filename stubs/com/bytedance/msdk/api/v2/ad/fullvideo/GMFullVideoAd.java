package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.GMStandIn;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

/** Stand-in for the GroMore SDK's full-screen video of a unit: a "GM full-screen video". */
public class GMFullVideoAd {
    private final String unitId;
    private boolean ready;
    private GMFullVideoAdListener listener;

    public GMFullVideoAd(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    /**
     * The slot is ignored here, while the SDK reads the load settings from it. Loaded and cached
     * are reported back to back, where the SDK reports cached only once the video has been
     * downloaded.
     */
    public void loadAd(GMAdSlotFullVideo slot, final GMFullVideoAdLoadCallback callback) {
        GMStandIn.answer(unitId, new Runnable() {
            @Override
            public void run() {
                ready = true;
                callback.onFullVideoAdLoad();
                callback.onFullVideoCached();
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onFullVideoLoadFail(GMStandIn.noFillError());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setFullVideoAdListener(GMFullVideoAdListener listener) {
        this.listener = listener;
    }

    public void showFullAd(Activity activity) {
        ready = false;
        GMStandIn.showFullScreen(activity, "full-screen video", true, new GMStandIn.FullScreenEvents() {
            @Override
            public void shown() {
                if (listener != null) {
                    listener.onFullVideoAdShow();
                }
            }

            @Override
            public void clicked() {
                if (listener != null) {
                    listener.onFullVideoAdClick();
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
                    listener.onFullVideoAdClosed();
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
