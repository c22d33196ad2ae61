package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.GMStandIn;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

/**
 * Stand-in for the GroMore SDK's splash of a unit: showAd puts a "GM splash" into the container at
 * once; it runs SPLASH_TIME and is dismissed, or its "x" skips it. Moved on as a small window, it
 * plays PLAY_TIME more once the app says its move ended, then finishes.
 */
public class GMSplashAd {
    private final Activity activity;
    private final String unitId;
    private GMSplashAdListener listener;
    private GMSplashMinWindowListener minWindowListener;
    private boolean ended;

    public GMSplashAd(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    /**
     * The slot, and with it its timeout, is ignored here and onAdLoadTimeout is never called,
     * unlike the GroMore SDK, which times the load out by the slot's setting.
     */
    public void loadAd(GMAdSlotSplash slot, final GMSplashAdLoadCallback callback) {
        GMStandIn.answer(unitId, new Runnable() {
            @Override
            public void run() {
                callback.onSplashAdLoadSuccess();
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onSplashAdLoadFail(GMStandIn.noFillError());
            }
        });
    }

    /**
     * The splash goes into the container at once and onAdShowFail is never called here, whereas
     * the GroMore SDK reports a failed show through it.
     */
    public void showAd(ViewGroup container) {
        View splash = GMStandIn.adFrame(activity, "splash", new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                end(true);
            }
        });
        container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GMStandIn.onAttach(splash, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }
        });
        GMStandIn.post(new Runnable() {
            @Override
            public void run() {
                end(false);
            }
        }, GMStandIn.SPLASH_TIME);
    }

    private void end(boolean skipped) {
        if (ended || listener == null) {
            return;
        }
        ended = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdDismiss();
        }
    }

    public void setMinWindowListener(GMSplashMinWindowListener listener) {
        minWindowListener = listener;
    }

    /** The app moved the splash into its small window. */
    public void splashMinWindowAnimationFinish() {
        if (minWindowListener != null) {
            minWindowListener.onMinWindowStart();
        }
        GMStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (minWindowListener != null) {
                    minWindowListener.onMinWindowPlayFinish();
                }
            }
        }, GMStandIn.PLAY_TIME);
    }

    public void destroy() {
        listener = null;
    }
}
