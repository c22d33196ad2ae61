package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.view.View;

import com.mbridge.msdk.out.MBStandIn;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/** Stand-in for the Mintegral SDK's interstitial video of a won bid. */
public class MBBidInterstitialVideoHandler {
    private final Context context;
    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private boolean ready = false;

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * Offline here: the token only meets MBStandIn.noFill, while Mintegral loads the campaign that
     * bid token names.
     */
    public void loadFromBid(final String token) {
        MBStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (MBStandIn.noFill(ids.getUnitId()) || MBStandIn.noFill(token)) {
                    listener.onResourceLoadFail(ids, "no fill");
                    return;
                }
                listener.onLoadCampaignSuccess(ids);
                ready = true;
                listener.onResourceLoadSuccess(ids);
            }
        }, MBStandIn.LOAD_TIME);
    }

    public boolean isBidReady() {
        return ready;
    }

    public void showFromBid() {
        if (!ready) {
            listener.onShowFail(ids, "not ready");
            return;
        }
        ready = false;
        MBStandIn.play(context, "interstitial video", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(ids);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(ids);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete(ids);
                listener.onEndcardShow(ids);
                // Always a completed view here; in Mintegral it depends on playback.
                listener.onAdClose(ids, new RewardInfo(true));
            }
        });
    }

    public void clearVideoCache() {
        ready = false;
    }
}
