package com.mbridge.msdk.out;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in for the Mintegral SDK's splash: loadAndShow loads (or answers no fill), then in a later
 * turn of the main looper puts an "MTG splash" view with the app's logo view below it into the
 * container, ticks each second and is dismissed after the countdown. A tap on it is a click.
 * Destroyed, it answers nothing more.
 */
public class MBSplashHandler {
    private final Activity activity;
    private final MBridgeIds ids;
    private final int countdownS;
    private View logoView;
    private int logoHeight;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;
    private boolean destroyed = false;

    /**
     * canSkip is dropped here, so no skip control appears, while the Mintegral splash offers one
     * when canSkip is true.
     */
    public MBSplashHandler(Activity activity, String placementId, String unitId, boolean canSkip, int countdownS) {
        this.activity = activity;
        this.ids = new MBridgeIds(placementId, unitId);
        this.countdownS = countdownS;
    }

    /**
     * This is ignored here, so every load takes MBStandIn.LOAD_TIME, while the Mintegral handler
     * fails a load that runs past this timeout.
     */
    public void setLoadTimeOut(long seconds) {
    }

    public void setLogoView(View view, int width, int height) {
        logoView = view;
        logoHeight = height;
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void loadAndShow(final ViewGroup container) {
        MBStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || loadListener == null) {
                    return;
                }
                if (MBStandIn.noFill(ids.getUnitId())) {
                    loadListener.onLoadFailed(ids, "no fill", 1);
                    return;
                }
                loadListener.onLoadSuccessed(ids, 1);
                MBStandIn.post(new Runnable() {
                    @Override
                    public void run() {
                        show(container);
                    }
                }, 0);
            }
        }, MBStandIn.LOAD_TIME);
    }

    private void show(ViewGroup container) {
        if (destroyed) {
            return;
        }
        LinearLayout splash = new LinearLayout(activity);
        splash.setOrientation(LinearLayout.VERTICAL);
        View ad = MBStandIn.adView(activity, "splash");
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && showListener != null) {
                    showListener.onAdClicked(ids);
                }
            }
        });
        splash.addView(ad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (logoView != null) {
            splash.addView(logoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, logoHeight));
        }
        container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (showListener != null) {
            showListener.onShowSuccessed(ids);
        }
        tick(countdownS * 1000L);
    }

    private void tick(final long left) {
        if (destroyed || showListener == null) {
            return;
        }
        if (left <= 0) {
            showListener.onDismiss(ids, 0);
            return;
        }
        showListener.onAdTick(ids, left);
        MBStandIn.post(new Runnable() {
            @Override
            public void run() {
                tick(left - 1000);
            }
        }, 1000);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        destroyed = true;
    }
}
