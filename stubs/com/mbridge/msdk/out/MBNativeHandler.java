package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Mintegral SDK's native ad loader: load answers with ad_num campaigns (or no
 * fill); a registered view is described "MTG native ad", attached it is the impression, a tap on it
 * is a click. Released, it answers nothing more.
 */
public class MBNativeHandler {
    private static final String UNIT_ID = "unit_id";
    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener adListener;
    private boolean released = false;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    /** The load properties of a unit; callers may add to them (e.g. "ad_num"). */
    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("placement_id", placementId);
        map.put(UNIT_ID, unitId);
        return map;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.adListener = listener;
    }

    /**
     * This listener is dropped here, so no tracking events ever reach it, while the Mintegral
     * handler reports them to it.
     */
    public void setTrackingListener(NativeListener.NativeTrackingListener listener) {
    }

    public void load() {
        MBStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (released || adListener == null) {
                    return;
                }
                if (MBStandIn.noFill((String) properties.get(UNIT_ID))) {
                    adListener.onAdLoadError("no fill");
                    return;
                }
                List<Campaign> campaigns = new ArrayList<>();
                Object num = properties.get("ad_num");
                for (int i = 0; i < (num instanceof Integer ? Math.max(1, (Integer) num) : 1); i++) {
                    campaigns.add(new Campaign());
                }
                adListener.onAdLoaded(campaigns, 0);
            }
        }, MBStandIn.LOAD_TIME);
    }

    public void registerView(View view, final Campaign campaign) {
        view.setContentDescription("MTG native ad");
        MBStandIn.onAttach(view, new Runnable() {
            @Override
            public void run() {
                if (!released && adListener != null) {
                    adListener.onLoggingImpression(1);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!released && adListener != null) {
                    adListener.onAdClick(campaign);
                }
            }
        });
    }

    public void release() {
        released = true;
    }
}
