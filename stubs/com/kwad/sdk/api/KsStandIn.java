package com.kwad.sdk.api;

import adstandin.AdStandIn;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Kuaishou ad SDK's serving side: loads answer on the main thread after the load
 * call returns; placement id 0 (the empty id of this SDK's numeric ids) gets no fill; a shown ad is a
 * plain view with a word on it (content description "KS ... ad"), seen once attached, a tap on it is
 * a click; full-screen ads play PLAY_TIME, a rewarded one rewards, then they close; a splash runs
 * SPLASH_TIME unless its "skip" is tapped; a feed ad's "x" takes it away (disliked); every ad prices
 * itself at ECPM (the client-side bid).
 */
final class KsStandIn {
    /**
     * Loads always answer after this fixed delay and make no network request, unlike the SDK.
     */
    static final int LOAD_TIME = 100;
    static final int PLAY_TIME = 1000;
    static final int SPLASH_TIME = 5000;
    /** The price of every ad (getECPM, fen per thousand shows). */
    static final int ECPM = 2000;
    static final String IMAGE_URL = standin.LocalServer.BASE_URL + "/ads/img/main.png";
    static final String ICON_URL = standin.LocalServer.BASE_URL + "/ads/img/icon.png";

    private KsStandIn() {
    }

    static void post(Runnable runnable, int delay) {
        AdStandIn.post(runnable, delay);
    }

    static TextView adView(Context context, String kind) {
        return AdStandIn.adView(context, "KS", kind, Color.rgb(0xd8, 0x43, 0x15));
    }

    static void onAttach(View view, Runnable runnable) {
        AdStandIn.onAttach(view, runnable);
    }

    /** Puts a full-screen ad over the activity and takes it away after PLAY_TIME. */
    static void play(Activity activity, String kind, View.OnClickListener click, Runnable start, final Runnable end) {
        final TextView view = adView(activity, kind);
        view.setOnClickListener(click);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        start.run();
        post(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                end.run();
            }
        }, PLAY_TIME);
    }

    /**
     * Fills the list with the same ad object adNum times, and at least once, so an adNum of 0 or
     * below still gives one entry; the SDK returns distinct ad objects instead.
     */
    static <T> List<T> list(KsScene scene, T ad) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < Math.max(1, scene.getAdNum()); i++) {
            list.add(ad);
        }
        return list;
    }

    static class Loader implements KsLoadManager {
        /**
         * Only a null scene or placement 0 gets no fill here, so any other id always fills, even
         * one the SDK would reject.
         */
        private static boolean noFill(KsScene scene) {
            return scene == null || scene.getPosId() == 0;
        }

        @Override
        public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (noFill(scene)) {
                        listener.onError(40003, "no fill");
                        return;
                    }
                    List<KsFullScreenVideoAd> ads = Collections.<KsFullScreenVideoAd>singletonList(new FullScreenAd());
                    listener.onFullScreenVideoResult(ads);
                    listener.onFullScreenVideoAdLoad(ads);
                }
            }, LOAD_TIME);
        }

        @Override
        public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (noFill(scene)) {
                        listener.onError(40003, "no fill");
                        return;
                    }
                    listener.onRequestResult(1);
                    listener.onInterstitialAdLoad(Collections.<KsInterstitialAd>singletonList(new InterstitialAd()));
                }
            }, LOAD_TIME);
        }

        @Override
        public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (noFill(scene)) {
                        listener.onError(40003, "no fill");
                        return;
                    }
                    listener.onNativeAdLoad(list(scene, (KsNativeAd) new NativeAd()));
                }
            }, LOAD_TIME);
        }

        @Override
        public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (noFill(scene)) {
                        listener.onError(40003, "no fill");
                        return;
                    }
                    listener.onFeedAdLoad(list(scene, (KsFeedAd) new FeedAd()));
                }
            }, LOAD_TIME);
        }

        @Override
        public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (noFill(scene)) {
                        listener.onError(40003, "no fill");
                        return;
                    }
                    listener.onRequestResult(1);
                    listener.onSplashScreenAdLoad(new SplashAd());
                }
            }, LOAD_TIME);
        }

        @Override
        public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (noFill(scene)) {
                        listener.onError(40003, "no fill");
                        return;
                    }
                    List<KsRewardVideoAd> ads = Collections.<KsRewardVideoAd>singletonList(new RewardAd());
                    listener.onRewardVideoResult(ads);
                    listener.onRewardVideoAdLoad(ads);
                }
            }, LOAD_TIME);
        }
    }

    /**
     * isAdEnable turns false only when the ad is shown; SDK ads can also stop being enabled over
     * time, but nothing here expires them.
     */
    static class FullScreenAd implements KsFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;
        private boolean enable = true;

        @Override
        public boolean isAdEnable() {
            return enable;
        }

        @Override
        public int getECPM() {
            return ECPM;
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
            enable = false;
            play(activity, "full-screen video", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.onVideoPlayStart();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.onVideoPlayEnd();
                    listener.onPageDismiss();
                }
            });
        }
    }

    static class InterstitialAd implements KsInterstitialAd {
        private AdInteractionListener listener;

        @Override
        public int getECPM() {
            return ECPM;
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
            play(activity, "interstitial", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow();
                    listener.onVideoPlayStart();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.onVideoPlayEnd();
                    listener.onAdClosed();
                    listener.onPageDismiss();
                }
            });
        }
    }

    static class RewardAd implements KsRewardVideoAd {
        private RewardAdInteractionListener listener;
        private boolean enable = true;

        @Override
        public boolean isAdEnable() {
            return enable;
        }

        @Override
        public int getECPM() {
            return ECPM;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * The listener is dropped because this stub plays no inner ads, so these callbacks never
         * arrive, unlike in the SDK.
         */
        @Override
        public void setInnerAdInteractionListener(KsInnerAd.KsInnerAdInteractionListener listener) {
        }

        @Override
        public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
            enable = false;
            // Always plays to the end and rewards, with no skip, so onVideoSkipToEnd and
            // onRewardStepVerify are never called, and neither is onVideoPlayError.
            play(activity, "rewarded video", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.onVideoPlayStart();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.onRewardVerify();
                    listener.onVideoPlayEnd();
                    listener.onPageDismiss();
                }
            });
        }
    }

    static class NativeAd implements KsNativeAd {
        @Override
        public View getVideoView(Context context, KsAdVideoPlayConfig config) {
            return adView(context, "native video");
        }

        @Override
        public List<KsImage> getImageList() {
            return Collections.<KsImage>singletonList(new KsImage() {
                @Override
                public boolean isValid() {
                    return true;
                }

                @Override
                public String getImageUrl() {
                    return IMAGE_URL;
                }
            });
        }

        @Override
        public int getMaterialType() {
            // Always a single image here, while the SDK reports each ad's own type, such as video.
            return 2;
        }

        @Override
        public String getAppName() {
            return "KS app";
        }

        @Override
        public String getProductName() {
            return "KS product";
        }

        @Override
        public String getAdDescription() {
            return "KS native ad";
        }

        @Override
        public String getActionDescription() {
            return "Open";
        }

        @Override
        public String getAppIconUrl() {
            return ICON_URL;
        }

        @Override
        public int getECPM() {
            return ECPM;
        }

        @Override
        public void registerViewForInteraction(Activity activity, ViewGroup root, Map<View, Integer> clickViews, final AdInteractionListener listener) {
            root.setContentDescription("KS native ad");
            // Seen once any of its views is on screen (a host may show the parts without the root).
            final boolean[] shown = {false};
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    if (!shown[0] && listener != null) {
                        shown[0] = true;
                        listener.onAdShow(NativeAd.this);
                    }
                }
            };
            onAttach(root, show);
            for (View view : clickViews.keySet()) {
                onAttach(view, show);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked(v, NativeAd.this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Never calls the download-tips callbacks, which the SDK calls for app-download ads.
     */
    static class FeedAd implements KsFeedAd {
        private AdInteractionListener listener;

        @Override
        public View getFeedView(Context context) {
            final FrameLayout feed = new FrameLayout(context);
            TextView ad = adView(context, "feed");
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
            feed.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView close = new TextView(context);
            close.setText("x");
            close.setTextColor(Color.WHITE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View shown = feed;
                    while (shown.getParent() instanceof ViewGroup && ((View) shown.getParent()).getId() != android.R.id.content) {
                        shown = (View) shown.getParent();
                    }
                    if (shown.getParent() instanceof ViewGroup) {
                        ((ViewGroup) shown.getParent()).removeView(shown);
                    }
                    if (listener != null) {
                        listener.onDislikeClicked();
                    }
                }
            });
            feed.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            onAttach(feed, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }
            });
            return feed;
        }

        @Override
        public int getECPM() {
            return ECPM;
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Never calls onAdShowError or any download-tips callback, which the SDK uses for render
     * failures and app-download ads.
     */
    static class SplashAd implements KsSplashScreenAd {
        private boolean ended = false;

        @Override
        public View getView(Context context, final SplashScreenAdInteractionListener listener) {
            FrameLayout splash = new FrameLayout(context);
            TextView ad = adView(context, "splash");
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked();
                }
            });
            splash.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView skip = new TextView(context);
            skip.setText("skip");
            skip.setTextColor(Color.WHITE);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ended) {
                        ended = true;
                        listener.onSkippedAd();
                    }
                }
            });
            splash.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            onAttach(splash, new Runnable() {
                @Override
                public void run() {
                    listener.onAdShowStart();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (!ended) {
                                ended = true;
                                listener.onAdShowEnd();
                            }
                        }
                    }, SPLASH_TIME);
                }
            });
            return splash;
        }
    }
}
