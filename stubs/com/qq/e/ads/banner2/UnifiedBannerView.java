package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.GDTStandIn;

import java.util.Map;

/**
 * Stand-in for the GDT SDK's banner view: loadAD fills it with a "GDT banner" view; shown once
 * attached; a tap is a click; its "x" closes it.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean destroyed = false;
    /** A won bid's token (the bidding form only); an empty one gets no fill. */
    private String token;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /** The bidding form: a banner for a won bid's token. */
    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener, Map<String, String> extra, String token) {
        this(activity, posId, listener);
        this.token = token;
    }

    public void setRefresh(int seconds) {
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
                if (destroyed || listener == null) {
                    return;
                }
                if (GDTStandIn.noFill(posId) || token != null && GDTStandIn.noFill(token)) {
                    listener.onNoAD(GDTStandIn.noFillError());
                    return;
                }
                removeAllViews();
                TextView ad = GDTStandIn.adView(getContext(), "banner", Color.rgb(0x2e, 0x7d, 0x32));
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                addView(ad, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView close = new TextView(getContext());
                close.setText("x");
                close.setTextColor(Color.WHITE);
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeAllViews();
                        listener.onADClosed();
                    }
                });
                addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                GDTStandIn.onAttach(UnifiedBannerView.this, new Runnable() {
                    @Override
                    public void run() {
                        listener.onADExposure();
                    }
                });
                listener.onADReceive();
            }
        }, GDTStandIn.LOAD_TIME);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
