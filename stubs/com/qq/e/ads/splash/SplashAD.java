package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.GDTStandIn;

/**
 * Stand-in for the GDT SDK's splash ad: fetchAndShowIn loads, puts a full-size "GDT splash" view in
 * the container (as its first child), ticks each second and is dismissed after SHOW_TIME (zooming
 * out first when the listener supports it). A tap on it is a click.
 */
public class SplashAD {
    public static final int SHOW_TIME = 5000;
    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private boolean dismissed = false;

    /**
     * fetchDelay is ignored here, so the load always takes LOAD_TIME; the GDT SDK gives up the
     * fetch after that delay.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        GDTStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (GDTStandIn.noFill(posId)) {
                    listener.onNoAD(GDTStandIn.noFillError());
                    return;
                }
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
                TextView view = GDTStandIn.adView(context, "splash", Color.rgb(0x8e, 0x24, 0xaa));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                GDTStandIn.onAttach(view, new Runnable() {
                    @Override
                    public void run() {
                        listener.onADExposure();
                    }
                });
                // The view has no skip control here; the GDT SDK shows one that dismisses the
                // splash early.
                container.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                tick(SHOW_TIME);
            }
        }, GDTStandIn.LOAD_TIME);
    }

    private void tick(final long left) {
        if (dismissed) {
            return;
        }
        if (left <= 0) {
            dismissed = true;
            if (listener instanceof SplashADZoomOutListener && ((SplashADZoomOutListener) listener).isSupportZoomOut()) {
                ((SplashADZoomOutListener) listener).onZoomOut();
            }
            listener.onADDismissed();
            return;
        }
        listener.onADTick(left);
        GDTStandIn.post(new Runnable() {
            @Override
            public void run() {
                tick(left - 1000);
            }
        }, 1000);
    }

    /** The zoom-out window finished its animation. */
    public void zoomOutAnimationFinish() {
        if (listener instanceof SplashADZoomOutListener) {
            ((SplashADZoomOutListener) listener).onZoomOutPlayFinish();
        }
    }
}
