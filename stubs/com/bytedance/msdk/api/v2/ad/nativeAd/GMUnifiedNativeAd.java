package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.GMStandIn;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomStandIn;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the GroMore SDK's native ad loader of a unit. A unit of a custom network
 * ("network:appId:slotId", see GMCustomStandIn) is served by the app's custom adapter; any other
 * by the stand-in itself: "GM express" views or "GM native" texts and images.
 */
public class GMUnifiedNativeAd {
    private final Context context;
    private final String unitId;
    private boolean destroyed;

    public GMUnifiedNativeAd(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void loadAd(final GMAdSlotNative slot, final GMNativeAdLoadCallback callback) {
        if (GMCustomStandIn.isCustom(unitId)) {
            GMCustomStandIn.loadNative(context, unitId, slot, new GMCustomStandIn.Sink() {
                @Override
                public void loaded(List<? extends GMCustomNativeAd> ads) {
                    if (!destroyed) {
                        callback.onAdLoaded(new ArrayList<GMNativeAd>(ads));
                    }
                }

                @Override
                public void failed(GMCustomAdError error) {
                    if (!destroyed) {
                        callback.onAdLoadedFail(new com.bytedance.msdk.api.AdError(error.getCode(), error.getMessage()));
                    }
                }
            });
            return;
        }
        GMStandIn.answer(unitId, new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                List<GMNativeAd> ads = new ArrayList<>();
                // Builds exactly max(1, getAdCount()) ads, e.g. 1 ad for a count of 0 and 3 ads
                // for a count of 3, while the SDK may return fewer than requested.
                for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                    ads.add(new StandInAd(context, slot));
                }
                callback.onAdLoaded(ads);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onAdLoadedFail(GMStandIn.noFillError());
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    /** The stand-in's own ad; an express one's "x" is the "not interested" choice. */
    static class StandInAd extends GMCustomNativeAd {
        private final GMAdSlotNative slot;
        private View expressView;

        StandInAd(Context context, GMAdSlotNative slot) {
            this.slot = slot;
            if (slot.getAdStyleType() == 1) {
                setExpressAd(true);
                expressView = GMStandIn.adFrame(context, "express", new Runnable() {
                    @Override
                    public void run() {
                        callNativeAdClick();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        callDislikeSelected(0, "not interested");
                    }
                });
                GMStandIn.onAttach(expressView, new Runnable() {
                    @Override
                    public void run() {
                        callNativeAdShow();
                    }
                });
            } else {
                setTitle("GM native");
                setDescription("GM native ad");
                setActionText("Open");
                setImageUrl(GMStandIn.IMAGE_URL);
                setIconUrl(GMStandIn.ICON_URL);
            }
            setBiddingPrice(Double.parseDouble(GMStandIn.ECPM));
        }

        @Override
        public View getExpressView() {
            return expressView;
        }

        @Override
        public void render() {
            if (expressView == null) {
                return;
            }
            GMStandIn.post(new Runnable() {
                @Override
                public void run() {
                    callNativeRenderSuccess(slot.getWidth(), slot.getHeight());
                }
            }, 0);
        }

        @Override
        public void registerView(ViewGroup container, List<View> clickViews, List<View> creativeViews, GMViewBinder binder) {
            container.setContentDescription("GM native ad");
            // Seen once the container or any of its views is on screen (a host may show only parts).
            final boolean[] seen = {false};
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    if (!seen[0]) {
                        seen[0] = true;
                        callNativeAdShow();
                    }
                }
            };
            GMStandIn.onAttach(container, show);
            for (List<View> views : Arrays.asList(clickViews, creativeViews)) {
                for (View view : views == null ? new ArrayList<View>() : views) {
                    GMStandIn.onAttach(view, show);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callNativeAdClick();
                        }
                    });
                }
            }
        }
    }
}
