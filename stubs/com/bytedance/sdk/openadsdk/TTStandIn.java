package com.bytedance.sdk.openadsdk;

import adstandin.AdStandIn;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Pangle (CSJ) ad SDK's serving side: loads answer on the main thread after the
 * load call returns; an empty or "nofill" placement id gets no fill; a shown ad is a plain view with
 * a word on it (content description "TT ... ad"), shown once attached, a tap is a click, its "x"
 * closes it; a full-screen video plays PLAY_TIME, then closes.
 */
final class TTStandIn {
    static final int LOAD_TIME = 100;
    static final int PLAY_TIME = 1000;
    static final int NO_FILL = 20001;
    static final String IMAGE_URL = standin.LocalServer.BASE_URL + "/ads/img/main.png";
    static final String ICON_URL = standin.LocalServer.BASE_URL + "/ads/img/icon.png";

    private TTStandIn() {
    }

    static void post(Runnable runnable, int delay) {
        AdStandIn.post(runnable, delay);
    }

    static TextView adView(Context context, String kind) {
        return AdStandIn.adView(context, "TT", kind, Color.rgb(0x00, 0x6e, 0xb8));
    }

    /** Runs once the view is attached to a window (the exposure), soon when it already is. */
    static void onAttach(View view, Runnable runnable) {
        AdStandIn.onAttach(view, runnable);
    }

    /** A view with the ad and, when close is given, an "x" in its top corner that runs it. */
    static FrameLayout adFrame(Context context, String kind, View.OnClickListener click, Runnable close) {
        return AdStandIn.adFrame(adView(context, kind), click, close);
    }

    static void remove(View view) {
        AdStandIn.remove(view);
    }

    static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * A null slot or an empty or "nofill" code id gets no fill here, with nothing else decided;
     * the Pangle SDK asks its server whether to fill.
     */
    static boolean noFill(AdSlot slot) {
        return slot == null || TextUtils.isEmpty(slot.getCodeId()) || "nofill".equals(slot.getCodeId());
    }

    /** The loader createAdNative hands out; ads are built with its context. */
    static class AdNative implements TTAdNative {
        private final Context context;

        AdNative(Context context) {
            this.context = context;
        }

        /** Answers after LOAD_TIME: no fill as onError, else the fill. */
        private void answer(final AdSlot slot, final Runnable fill, final ErrorSink error) {
            // Every load answers after the fixed LOAD_TIME here, where the Pangle SDK answers when
            // its network request ends.
            post(new Runnable() {
                @Override
                public void run() {
                    if (noFill(slot)) {
                        error.onError(NO_FILL, "no fill");
                    } else {
                        fill.run();
                    }
                }
            }, LOAD_TIME);
        }

        private List<TTNativeExpressAd> expressAds(AdSlot slot, String kind) {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new ExpressAd(context, slot, kind));
            }
            return ads;
        }

        @Override
        public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
            answer(slot, new Runnable() {
                @Override
                public void run() {
                    listener.onBannerAdLoad(new BannerAd(context));
                }
            }, listener::onError);
        }

        @Override
        public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
            answer(slot, new Runnable() {
                @Override
                public void run() {
                    listener.onNativeExpressAdLoad(expressAds(slot, "express banner"));
                }
            }, listener::onError);
        }

        @Override
        public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
            answer(slot, new Runnable() {
                @Override
                public void run() {
                    listener.onNativeExpressAdLoad(expressAds(slot, "express"));
                }
            }, listener::onError);
        }

        @Override
        public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
            answer(slot, new Runnable() {
                @Override
                public void run() {
                    // The load and both cached callbacks come in one go here; the Pangle SDK calls
                    // the cached ones only once the video has downloaded.
                    FullScreenAd ad = new FullScreenAd();
                    listener.onFullScreenVideoAdLoad(ad);
                    listener.onFullScreenVideoCached();
                    listener.onFullScreenVideoCached(ad);
                }
            }, listener::onError);
        }

        @Override
        public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
            answer(slot, new Runnable() {
                @Override
                public void run() {
                    listener.onInteractionAdLoad(new InteractionAd());
                }
            }, listener::onError);
        }

        @Override
        public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
            answer(slot, new Runnable() {
                @Override
                public void run() {
                    List<TTFeedAd> ads = new ArrayList<>();
                    for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                        ads.add(new NativeAd());
                    }
                    listener.onFeedAdLoad(ads);
                }
            }, listener::onError);
        }

        @Override
        public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
            answer(slot, new Runnable() {
                @Override
                public void run() {
                    List<TTNativeAd> ads = new ArrayList<>();
                    for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                        ads.add(new NativeAd());
                    }
                    listener.onNativeAdLoad(ads);
                }
            }, listener::onError);
        }
    }

    interface ErrorSink {
        void onError(int code, String message);
    }

    static class BannerAd implements TTBannerAd {
        private final TextView view;
        private AdInteractionListener listener;

        BannerAd(Context context) {
            view = adView(context, "banner");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(v, 1);
                    }
                }
            });
            onAttach(view, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow(view, 1);
                    }
                }
            });
        }

        @Override
        public View getBannerView() {
            return view;
        }

        @Override
        public void setBannerInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * Ignored here; the Pangle SDK reports app download progress to this listener.
         */
        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }
    }

    /** Its view is a ViewGroup sized as the slot accepts; the "x" is the "not interested" choice. */
    static class ExpressAd implements TTNativeExpressAd {
        private final FrameLayout view;
        private final AdSlot slot;
        private ExpressAdInteractionListener listener;
        private TTAdDislike.DislikeInteractionCallback dislike;

        ExpressAd(Context context, AdSlot slot, String kind) {
            this.slot = slot;
            view = adFrame(context, kind, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(view, 1);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (dislike != null) {
                        dislike.onSelected(0, "not interested", false);
                    }
                }
            });
            view.setMinimumWidth(dp(context, slot.getExpressViewAcceptedWidth()));
            view.setMinimumHeight(dp(context, slot.getExpressViewAcceptedHeight()));
            onAttach(view, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow(view, 1);
                    }
                }
            });
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void render() {
            // Rendering always succeeds here, after a post, and reports the accepted size as the
            // rendered size; the Pangle SDK can fail a render and reports the size it laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRenderSuccess(view, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
                    }
                }
            }, 0);
        }

        @Override
        public void destroy() {
            listener = null;
            dislike = null;
        }

        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
            // The activity is ignored and the "x" picks "not interested" at once, without onShow,
            // where the Pangle SDK shows its dislike dialog in this activity.
            dislike = callback;
        }
    }

    static class FullScreenAd implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            final FrameLayout view = adFrame(activity, "full-screen video", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdVideoBarClick();
                    }
                }
            }, null);
            onAttach(view, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }
            });
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The video closes itself after PLAY_TIME and onSkippedVideo is never called here,
            // whereas the Pangle video waits for the user to close it.
            post(new Runnable() {
                @Override
                public void run() {
                    remove(view);
                    if (listener != null) {
                        listener.onVideoComplete();
                        listener.onAdClose();
                    }
                }
            }, PLAY_TIME);
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }
    }

    static class InteractionAd implements TTInteractionAd {
        private AdInteractionListener listener;

        @Override
        public void showInteractionAd(Activity activity) {
            final View[] shown = new View[1];
            shown[0] = adFrame(activity, "interstitial", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    remove(shown[0]);
                    if (listener != null) {
                        listener.onAdDismiss();
                    }
                }
            });
            onAttach(shown[0], new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }
            });
            activity.addContentView(shown[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }
    }

    static class NativeAd implements TTFeedAd {
        @Override
        public String getTitle() {
            return "TT native";
        }

        @Override
        public String getDescription() {
            return "TT native ad";
        }

        @Override
        public String getSource() {
            return "TT";
        }

        @Override
        public String getButtonText() {
            return "Open";
        }

        @Override
        public TTImage getIcon() {
            return new TTImage(ICON_URL);
        }

        @Override
        public List<TTImage> getImageList() {
            return Collections.singletonList(new TTImage(IMAGE_URL));
        }

        @Override
        public int getImageMode() {
            // A fixed image mode here; the Pangle ad's mode follows its creative.
            return 3;
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                               final AdInteractionListener listener) {
            container.setContentDescription("TT native ad");
            onAttach(container, new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(NativeAd.this);
                }
            });
            for (View view : clickViews == null ? Collections.<View>emptyList() : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked(v, NativeAd.this);
                    }
                });
            }
            for (View view : creativeViews == null ? Collections.<View>emptyList() : creativeViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdCreativeClick(v, NativeAd.this);
                    }
                });
            }
        }
    }
}
