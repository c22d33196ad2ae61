package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Stand-in for the Mintegral SDK's banner view: load fills it with an "MTG banner" view (or answers
 * no fill); attached it is the impression, a tap is a click. Released, it empties and answers
 * nothing more.
 */
public class MBBannerView extends RelativeLayout {
    private MBridgeIds ids = new MBridgeIds("", "");
    private BannerAdListener listener;
    private boolean released = false;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    /**
     * This is ignored here, so no close button appears and onCloseBanner never fires, while the
     * Mintegral view can show one.
     */
    public void setAllowShowCloseBtn(boolean allow) {
    }

    /**
     * This is ignored here, so the banner never reloads itself, while the Mintegral view refreshes
     * at this interval.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        MBStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (released || listener == null) {
                    return;
                }
                if (MBStandIn.noFill(ids.getUnitId())) {
                    listener.onLoadFailed(ids, "no fill");
                    return;
                }
                removeAllViews();
                View ad = MBStandIn.adView(getContext(), "banner");
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!released) {
                            listener.onClick(ids);
                        }
                    }
                });
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                MBStandIn.onAttach(MBBannerView.this, new Runnable() {
                    @Override
                    public void run() {
                        if (!released) {
                            listener.onLogImpression(ids);
                        }
                    }
                });
                listener.onLoadSuccessed(ids);
            }
        }, MBStandIn.LOAD_TIME);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void release() {
        released = true;
        removeAllViews();
    }
}
