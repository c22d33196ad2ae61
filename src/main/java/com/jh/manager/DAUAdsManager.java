/*
 * Keeps a single instance that owns one controller per format for the game screen and passes each
 * controller's results to the game. Two calls must both happen before the game-screen controllers
 * exist: initAds marks ads ready, initAdsInMainAct records the game activity, and whichever runs
 * second calls startMainAds. The splash screen instead gets a one-off splash controller whose
 * events lengthen or end the splash's wait. Banner events only log, while interstitial and video
 * results reach UserGameHelperRoute.
 */
package com.jh.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jh.adapters.DAUAdsApp;
import com.jh.adapters.DAUNativeAdsInfo;
import com.jh.adapters.GDTAdApp;
import com.jh.adapters.TTJHManagerHolder;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.controllers.DAUBannerController;
import com.jh.controllers.DAUInterstitialController;
import com.jh.controllers.DAUNativeController;
import com.jh.controllers.DAUSplashController;
import com.jh.controllers.DAUVideoController;
import com.jh.listenser.DAUBannerListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.game.UserGameHelper;
import com.weltaria.game.feed.FeedAdsGameRect;
import com.weltaria.route.UserGameHelperRoute;
import com.weltaria.route.WelcomeActRoute;

import java.util.Map;

/**
 * The ads manager of this build: one controller per format on the game screen, the splash ad on
 * the splash screen, and the game told what each ad did (UserGameHelperRoute).
 */
public class DAUAdsManager extends DAUAdsManagerBase implements DAUBannerListener {
    private static final String TAG = "DAUAdsManager";
    /** The longest a shown splash ad keeps the splash screen. */
    private static final int SPLASH_SHOW_MAX_TIME = 30000;
    private static DAUAdsManager instance;
    /**
     * Set only by initAds. Until it is true no controller is built, and showBanner and showSplash
     * return at once.
     */
    private boolean adsReady = false;
    /**
     * The game screen. onResume and onPause ignore every other activity, and banners and native
     * views are added to this one.
     */
    private Activity mainAct;
    private DAUBannerController banner;
    private int bannerPos = 0;
    private DAUInterstitialController inters;
    private DAUVideoController video;
    /**
     * The flag of the video the game asked for last. Every video callback reads it when it fires,
     * so a second showVideo before the first ends changes what the first reports.
     */
    private int videoFlag = 0;
    /**
     * The last readiness told to the game. It is null until the first report, so the first
     * onVideoReady always reaches the game.
     */
    private Boolean videoReady;
    private DAUNativeController nativeAds;
    private View feedView;

    public static synchronized DAUAdsManager getInstance() {
        if (instance == null) {
            instance = new DAUAdsManager();
        }
        return instance;
    }

    @Override
    public void initAds(Application application) {
        // If initAdsInMainAct has already recorded a game screen that is not finishing, its
        // controllers start now; otherwise initAdsInMainAct starts them later.
        adsReady = true;
        if (mainAct != null && !mainAct.isFinishing()) {
            startMainAds(mainAct);
        }
    }

    @Override
    public void initAdsInMainAct(Context activity) {
        // The splash screen only gets the splash ad and is never recorded as mainAct.
        if (WelcomeActRoute.getInstance().checkContextIsWelcomeAct(activity)) {
            showSplash((Activity) activity);
            return;
        }
        mainAct = (Activity) activity;
        DAULogger.setLogView(activity);
        GDTAdApp.getInstance().showGDTVSplashWindow(activity);
        TTJHManagerHolder.getInstance().showTTJHadSplashV(activity);
        if (adsReady) {
            startMainAds(mainAct);
        }
    }

    /** The controllers of the game screen; interstitial, video and native ads start loading. */
    private void startMainAds(Activity act) {
        DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfig(DAUAdzManager.ADZ_TYPE_INTERS);
        // Each controller is built once. A later call with another activity keeps the existing
        // controller and the activity it was built with.
        if (config != null && inters == null) {
            inters = new DAUInterstitialController((DAUInterstitialConfig) config, act, intersListener);
            inters.load();
        }
        config = DAUAdzManager.getInstance().getConfig(DAUAdzManager.ADZ_TYPE_VIDEO);
        if (config != null && video == null) {
            // The video controller is built without a load call, unlike interstitial and native.
            video = new DAUVideoController((DAUVideoConfig) config, act, videoListener);
        }
        config = DAUAdzManager.getInstance().getConfig(DAUAdzManager.ADZ_TYPE_NATIVE);
        if (config != null && nativeAds == null) {
            nativeAds = new DAUNativeController((DAUNativeConfig) config, act, nativeListener);
            nativeAds.load();
        }
    }

    @Override
    public void onResume(Context activity) {
        // Matched by identity against the game screen, so lifecycle calls from the splash screen
        // or any other activity are ignored.
        if (activity != mainAct) {
            return;
        }
        DAUAdsApp.getInstance().resume(activity);
        if (banner != null) {
            banner.resume();
        }
        if (inters != null) {
            inters.resume();
        }
        if (video != null) {
            video.resume();
        }
    }

    @Override
    public void onPause(Context activity) {
        if (activity != mainAct) {
            return;
        }
        if (banner != null) {
            banner.pause();
        }
        if (inters != null) {
            inters.pause();
        }
        if (video != null) {
            video.pause();
        }
    }

    // ---------------------------------------------------------------- banner

    @Override
    public void showBanner(int pos, boolean highMemorySdk) {
        DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfig(DAUAdzManager.ADZ_TYPE_BANNER);
        // Needs ads ready, a game screen and a banner slot in the configuration; without any of
        // them the call only logs.
        if (!adsReady || mainAct == null || config == null) {
            log("showBanner: no banner slot or no game screen");
            return;
        }
        if (banner == null) {
            banner = new DAUBannerController((DAUBannerConfig) config, mainAct, this);
        }
        bannerPos = pos;
        banner.show(highMemorySdk);
        // Full width and wrapped height. pos 1 docks the banner at the top; any other value,
        // including 0, docks it at the bottom.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, pos == 1 ? Gravity.TOP : Gravity.BOTTOM);
        mainAct.addContentView(banner.getAdView(), lp);
    }

    @Override
    public void hiddenBanner() {
        if (banner != null) {
            banner.close();
        }
    }

    @Override
    public void onReceiveAdSuccess() {
        log("banner onReceiveAdSuccess");
    }

    @Override
    public void onReceiveAdFailed(String error) {
        log("banner onReceiveAdFailed " + error);
    }

    @Override
    public void onShowAd() {
        log("banner onShowAd pos " + bannerPos);
    }

    @Override
    public void onClickAd() {
        log("banner onClickAd");
    }

    /** A closed banner keeps away for the close interval. */
    @Override
    public void onCloseAd() {
        log("banner onCloseAd");
        // A static call, so the close time is kept by the controller class, not by this banner
        // instance.
        DAUBannerController.setCloseBannerTime();
    }

    // ---------------------------------------------------------------- interstitial

    @Override
    public void showInterstitialAtOnce(String gamePos) {
        // With no controller, or when interstitials are currently not allowed, the game still gets
        // a result of 0, so it never waits for one.
        if (inters == null || !UserApp.isAllowShowInter()) {
            log("showInterstitialAtOnce: no interstitial at " + gamePos);
            // Sets the allow flag back to true, so a refusal for that reason skips only this one
            // request.
            UserApp.setAllowShowInter(true);
            UserGameHelperRoute.getInstance().showInterstitialResultCallback(0);
            return;
        }
        inters.show(gamePos);
    }

    private final DAUInterstitialController.Listener intersListener = new DAUInterstitialController.Listener() {
        @Override
        public void onShowResult(String pos, boolean shown) {
            // 1 for a shown ad and 0 otherwise, the same codes the refusal path above uses.
            UserGameHelperRoute.getInstance().showInterstitialResultCallback(shown ? 1 : 0);
        }

        @Override
        public void onClick(String pos) {
            log("inters onClick " + pos);
        }

        @Override
        public void onClose(String pos) {
            UserGameHelperRoute.getInstance().showInterstitialCloseCallback();
        }
    };

    // ---------------------------------------------------------------- video

    @Override
    public void showVideo(Context context, int videoFlag) {
        // Stored before the null check, so both the failure below and every later callback carry
        // this flag.
        this.videoFlag = videoFlag;
        if (video == null) {
            UserGameHelperRoute.getInstance().afterVideoFailed(videoFlag);
            return;
        }
        video.show();
    }

    @Override
    public boolean isVideoReady() {
        // False until a video controller exists, which needs both init calls and a video slot.
        return video != null && video.isLoaded();
    }

    private final DAUVideoController.Listener videoListener = new DAUVideoController.Listener() {
        @Override
        public void onVideoStarted() {
            UserGameHelper.videoShow(videoFlag);
        }

        @Override
        public void onVideoRewarded(String rewardName) {
            UserGameHelperRoute.getInstance().afterVideo(videoFlag, System.currentTimeMillis());
        }

        @Override
        public void onVideoClosed(boolean rewarded) {
            // An unrewarded close is the only close that counts as a failure. After a reward,
            // onVideoRewarded has already told the game.
            if (!rewarded) {
                UserGameHelperRoute.getInstance().afterVideoFailed(videoFlag);
            }
        }

        @Override
        public void onVideoShowFailed(String error) {
            UserGameHelperRoute.getInstance().afterVideoFailed(videoFlag);
        }

        @Override
        public void onVideoReady(boolean ready) {
            // Only changes reach the game. For example, reports of true, true, false send 1 and
            // then 0.
            if (videoReady == null || videoReady != ready) {
                videoReady = ready;
                UserGameHelperRoute.getInstance().setVideoButtonStatus(ready ? 1 : 0);
            }
        }

        @Override
        public void onVideoClicked() {
            log("video onVideoClicked");
        }
    };

    // ---------------------------------------------------------------- native

    @Override
    public boolean showFeedAds(FeedAdsGameRect rect) {
        // With no native controller or no game screen there is no ad; otherwise one ad is taken
        // from the controller.
        DAUNativeAdsInfo info = nativeAds == null || mainAct == null ? null : nativeAds.takeAd();
        if (info == null || info.getContent() == null) {
            return false;
        }
        View view = feedView(info.getContent());
        if (view == null) {
            return false;
        }
        // Only one feed ad is on screen: the previous view is taken out of its parent first.
        if (feedView != null && feedView.getParent() != null) {
            ((ViewGroup) feedView.getParent()).removeView(feedView);
        }
        // The new view is also detached, because addContentView rejects a view that already has a
        // parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Rect values are pixels. A 300x250 rect at left 20, top 100 gives a 300 by 250 view
        // placed 20 from the left and 100 from the top.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width, rect.height);
        lp.leftMargin = rect.left;
        lp.topMargin = rect.top;
        mainAct.addContentView(view, lp);
        feedView = view;
        // Called after the view is attached, so the ad is told about a view that is on screen.
        info.onShowNativeAd(view);
        return true;
    }

    /**
     * The ad's view: its parent view, the one the adapter registered; for DATA_VIEW_ADMOB the parts
     * it holds directly (media, icon, title, text, action) are stacked in a column inside it.
     */
    private View feedView(Map<String, Object> content) {
        Object view = content.get("parent_view");
        // The check uses Integer.equals, so the type must be stored as an Integer equal to
        // DATA_VIEW_ADMOB. Any other type returns the parent view unchanged.
        if (Integer.valueOf(FeedAdsType.DATA_VIEW_ADMOB).equals(content.get("type")) && view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            LinearLayout column = new LinearLayout(mainAct);
            column.setOrientation(LinearLayout.VERTICAL);
            // The key order sets the column order: media on top, then icon, title, subtitle and
            // action.
            for (String key : new String[]{"media_view", "icon_view", "title_view", "subtitle_view", "active_view"}) {
                Object part = content.get(key);
                // A part moves only if it is a direct child of the parent view; missing parts and
                // parts nested deeper stay where they are.
                if (part instanceof View && ((View) part).getParent() == parent) {
                    parent.removeView((View) part);
                    column.addView((View) part);
                }
            }
            if (column.getChildCount() > 0) {
                // The column goes in at index 0, ahead of the parent's remaining children. An
                // empty column is never added.
                parent.addView(column, 0);
            }
        }
        return view instanceof View ? (View) view : null;
    }

    private final DAUNativeController.Listener nativeListener = new DAUNativeController.Listener() {
        @Override
        public void onShow() {
            log("native onShow");
        }

        @Override
        public void onClick() {
            log("native onClick");
        }
    };

    // ---------------------------------------------------------------- splash

    /**
     * The splash slot's ad over the splash screen: the splash waits while it loads, keeps waiting
     * while it shows, and goes on as soon as it closes (or nothing filled).
     */
    private void showSplash(final Activity act) {
        DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfig(DAUAdzManager.ADZ_TYPE_SPLASH);
        // Without ads ready or a splash slot, the splash screen runs on its own and its wait is
        // not changed.
        if (!adsReady || config == null) {
            return;
        }
        final WelcomeActRoute route = WelcomeActRoute.getInstance();
        final ViewGroup content = act.findViewById(android.R.id.content);
        final RelativeLayout container = new RelativeLayout(act);
        // A full-size layer over the splash screen's content holds the ad until close removes it.
        content.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The wait is raised to at least the slot's reqOutTime times 1000. With reqOutTime 3, a
        // wait of 2000 becomes 3000, while a wait of 5000 stays 5000.
        route.setShowMaxTime(act, Math.max(route.getShowMaxTime(act), (int) (config.reqOutTime * 1000)));
        new DAUSplashController((DAUSplashConfig) config, act, container, new DAUSplashController.Listener() {
            @Override
            public void onShow() {
                // Once the ad shows, the wait becomes 30 seconds, replacing the load-time value
                // whether that was longer or shorter.
                route.setShowMaxTime(act, SPLASH_SHOW_MAX_TIME);
            }

            @Override
            public void onClick() {
                log("splash onClick");
            }

            @Override
            public void onClose() {
                content.removeView(container);
                // The layer is removed first and the wait then set to 0, so the screen is clear
                // before the splash goes on.
                route.setShowMaxTime(act, 0);
            }
        });
    }

    private static void log(String msg) {
        DAULogger.LogDByDebug(TAG + " " + msg);
    }
}
