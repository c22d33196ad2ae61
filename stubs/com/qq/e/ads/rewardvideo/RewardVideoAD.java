package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.GDTStandIn;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GDT SDK's rewarded video: loadAD loads and caches; showAD puts a full-screen
 * "GDT rewarded video" over the activity, which plays PLAY_TIME, rewards, then closes. A tap on it
 * is a click.
 */
public class RewardVideoAD {
    public static final int PLAY_TIME = 1000;
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded = false;
    private boolean shown = false;
    /** A won bid's token (the bidding form only); an empty one gets no fill. */
    private String token;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** The bidding form: a video for a won bid's token. */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn, String token) {
        this(context, posId, listener);
        this.token = token;
    }

    /**
     * Ignored here, unlike the GDT SDK, which takes this as the bid price of the ad.
     */
    public void setBidECPM(int price) {
    }

    public void loadAD() {
        GDTStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (GDTStandIn.noFill(posId) || token != null && GDTStandIn.noFill(token)) {
                    listener.onError(GDTStandIn.noFillError());
                    return;
                }
                loaded = true;
                shown = false;
                listener.onADLoad();
                listener.onVideoCached();
            }
        }, GDTStandIn.LOAD_TIME);
    }

    public boolean hasShown() {
        return shown;
    }

    public int getVideoDuration() {
        return PLAY_TIME;
    }

    public void showAD() {
        if (!loaded || shown || !(context instanceof Activity)) {
            return;
        }
        shown = true;
        final Activity activity = (Activity) context;
        final TextView view = GDTStandIn.adView(activity, "rewarded video", Color.rgb(0xc6, 0x28, 0x28));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick();
            }
        });
        GDTStandIn.post(new Runnable() {
            @Override
            public void run() {
                activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADShow();
                listener.onADExpose();
            }
        }, 0);
        GDTStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                Map<String, Object> reward = new HashMap<>();
                reward.put("transId", posId + "-" + System.currentTimeMillis());
                listener.onReward(reward);
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                listener.onADClose();
            }
        }, PLAY_TIME);
    }
}
