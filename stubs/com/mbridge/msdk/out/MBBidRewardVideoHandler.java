package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

/** Stand-in for the Mintegral SDK's rewarded video of a won bid. */
public class MBBidRewardVideoHandler {
    private final Context context;
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready = false;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void setRewardPlus(boolean plus) {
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
                    listener.onVideoLoadFail(ids, "no fill");
                    return;
                }
                listener.onLoadSuccess(ids);
                ready = true;
                listener.onVideoLoadSuccess(ids);
            }
        }, MBStandIn.LOAD_TIME);
    }

    public boolean isBidReady() {
        return ready;
    }

    public void showFromBid(String token) {
        if (!ready) {
            listener.onShowFail(ids, "not ready");
            return;
        }
        ready = false;
        MBStandIn.play(context, "rewarded video", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoAdClicked(ids);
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
}
