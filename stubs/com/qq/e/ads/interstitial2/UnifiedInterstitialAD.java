package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.GDTStandIn;

import java.util.Map;

/**
 * Stand-in for the GDT SDK's interstitial (half screen or full screen): loads, then a show puts a
 * "GDT interstitial" view over the activity; a tap on it is a click, and a tap after that closes it.
 */
public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean valid = false;
    /** A won bid's token; an empty one gets no fill. */
    private final String token;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener, Map<String, String> extra, String token) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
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
                if (GDTStandIn.noFill(posId) || token != null && GDTStandIn.noFill(token)) {
                    listener.onNoAD(GDTStandIn.noFillError());
                    return;
                }
                valid = true;
                listener.onADReceive();
                listener.onRenderSuccess();
                listener.onVideoCached();
            }
        }, GDTStandIn.LOAD_TIME);
    }

    /**
     * This is the same as loadAD here, unlike the GDT SDK, which loads the full-screen form of the
     * ad.
     */
    public void loadFullScreenAD() {
        loadAD();
    }

    public boolean isValid() {
        return valid;
    }

    public void show() {
        showFullScreenAD(activity);
    }

    public void showFullScreenAD(Activity target) {
        if (!valid) {
            return;
        }
        valid = false;
        final TextView view = GDTStandIn.adView(target, "interstitial", Color.rgb(0x28, 0x35, 0x93));
        view.setOnClickListener(new View.OnClickListener() {
            private boolean clicked = false;

            @Override
            public void onClick(View v) {
                if (!clicked) {
                    clicked = true;
                    listener.onADClicked();
                    return;
                }
                ((ViewGroup) view.getParent()).removeView(view);
                listener.onADClosed();
            }
        });
        target.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADOpened();
        listener.onADExposure();
    }
}
