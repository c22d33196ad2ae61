package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;
import android.view.View;

import com.mbridge.msdk.out.MBStandIn;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * Stand-in for the Mintegral SDK's interstitial video: load makes it ready (or answers no fill);
 * show plays it over the activity and closes it. The listener is read when each event fires.
 */
public class MBInterstitialVideoHandler {
    private final Context context;
    private final MBridgeIds ids;
    private InterstitialVideoListener listener;
    private boolean ready = false;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Offline here: fills unless MBStandIn.noFill rejects the unit id, while Mintegral fetches a
     * campaign over the network.
     */
    public void load() {
        MBStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (MBStandIn.noFill(ids.getUnitId())) {
                    listener.onVideoLoadFail(ids, "no fill");
                    return;
                }
                listener.onLoadSuccess(ids);
                ready = true;
                listener.onVideoLoadSuccess(ids);
            }
        }, MBStandIn.LOAD_TIME);
    }

    public void show() {
        if (!ready) {
            if (listener != null) {
                listener.onShowFail(ids, "not ready");
            }
            return;
        }
        ready = false;
        MBStandIn.play(context, "interstitial video", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVideoAdClicked(ids);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(ids);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoComplete(ids);
                    listener.onEndcardShow(ids);
                    // Always a completed view here; in Mintegral it depends on playback.
                    listener.onAdClose(ids, new RewardInfo(true));
                }
            }
        });
    }
}
