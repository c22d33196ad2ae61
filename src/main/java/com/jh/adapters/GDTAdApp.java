/*
 * Process-wide singleton that initialises GDTAdSdk from a platform config and helps show the
 * splash zoom-out window. initAppPlatID, initBidAppPlatID and initSDK all end in realInitSdk,
 * which initialises the SDK, sets isInit on the singleton and registers a listener. That listener
 * initialises the SDK again after the permission request completes. The app id is the part of
 * adIdVals before the first comma. showGDTVSplashWindow reuses a splash ad held by
 * GDTSplashZoomOutManager and can remove its window after a delay.
 */
package com.jh.adapters;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.utils.DAULogger;
import com.jh.utils.PermissionRequestHelper;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.GDTAdSdk;

public class GDTAdApp extends DAUAdsApp {
    private static String TAG = "GDTAdApp";
    static GDTAdApp instance;
    private boolean isInit = false;

    private Handler handler;
    public GDTAdApp() {
        // Bound to the constructing thread's Looper; it delays removal of the zoom-out container.
        this.handler = new Handler();
    }

    public static GDTAdApp getInstance() {
        if (instance == null) {
            synchronized (GDTAdApp.class) {
                if (instance == null) {
                    instance = new GDTAdApp();
                }
            }
        }
        return instance;
    }

    /**
     * 可以不在application中初始化，在代码其他地方调用
     */
    @Override
    public void initAppPlatID(Application application, DAUAdPlatDistribConfig platformConfig) {
        // The singleton's flag is checked, so the guard holds even when this method is called on
        // another instance.
        if (getInstance().isInit) {
            return;
        }
        // Only these platform ids start the SDK; any other id leaves isInit false.
        if(platformConfig.platId == 101 || platformConfig.platId == 103 ||
                platformConfig.platId == 667 || platformConfig.platId == 679 || platformConfig.platId == 704
                || platformConfig.platId == 749 || platformConfig.platId == 769 || platformConfig.platId == 770
                || platformConfig.platId == 771) {
            String jsonStr = platformConfig.adIdVals;
            // Example: an adIdVals of "A,B" gives the app id "A".
            String appid = jsonStr.split(",")[0];
            DAULogger.LogDByDebug(TAG + " initApp appid : " + appid);
            realInitSdk(application, appid);
        }
    }

    /**
     * 可以不在application中初始化，在代码其他地方调用
     */
    @Override
    public void initBidAppPlatID(Context context, DAUBiddingConfig platformConfig) {
        if (getInstance().isInit) {
            return;
        }
        if(platformConfig.platformId == 788 || platformConfig.platformId == 791) {
            String jsonStr = platformConfig.adIdVals;
            String appid = jsonStr.split(",")[0];
            DAULogger.LogDByDebug(TAG + " initBidAppPlatID appid : " + appid);
            realInitSdk(context, appid);
        }
    }

    public void initSDK( Context context,String adid) {
        DAULogger.LogDByDebug(TAG + " initSDK isInit : " + isInit);
        if (!isInit) {
            DAULogger.LogDByDebug(TAG + " initSDK appid : " + adid);
            realInitSdk(context, adid);
        }
    }

    private void realInitSdk(final Context context,final String appid) {
        GDTAdSdk.init(context, appid);
        // The flag is set on the singleton, whichever instance ran the init.
        getInstance().isInit = true;
        PermissionRequestHelper.getInstance().addPermReqListener(new PermissionRequestHelper.PermissionReqListener() {
            @Override
            public void onPermissionReqCallBack() {
                // The first init above runs even with an empty id; only the re-init after
                // permissions is skipped.
                if (TextUtils.isEmpty(appid)) {
                    return;
                }
                DAULogger.LogDByDebug("onPermissionRequestCallBack initGDTsdk : " + appid);
                GDTAdSdk.init(context, appid);
            }
        });
    }

    public VideoOption getVideoOption() {
        return new VideoOption.Builder()
                .setAutoPlayMuted(true) //设置是否允许静音播放
                .setAutoPlayPolicy(1) //设置自动播放视频的规则
                .build();
    }

    /**
     * 显示广点通开屏小窗
     */
    public void showGDTVSplashWindow(Context activity) {
        DAULogger.LogDByDebug("GDT VSplash  addZoomOutWindow");
        final GDTSplashZoomOutManager GDTzoomOutManager = GDTSplashZoomOutManager.getInstance();
        // The manager holds a splash ad from an earlier page. If it is null, no window is shown.
        final SplashAD GDTzoomAd = GDTzoomOutManager.getSplashAD();
        if (GDTzoomAd != null) {
            GDTzoomOutManager.startZoomOut((ViewGroup) ((Activity) activity).getWindow().getDecorView(),
                    (ViewGroup) ((Activity) activity).findViewById(android.R.id.content), new GDTSplashZoomOutManager.AnimationCallBack() {
                        @Override
                        public void animationStart(int animationTime) {
                            DAULogger.LogDByDebug("GDT VSplash  animationStart");
                        }

                        @Override
                        public void animationEnd() {
                            DAULogger.LogDByDebug("GDT VSplash  animationEnd");
                            GDTzoomAd.zoomOutAnimationFinish();// 该接口用于需要从开屏大图缩放至开屏小图的场景
                            final ViewGroup container = GDTzoomOutManager.getZoomViewContainer();
                            int closeTime = GDTzoomOutManager.getTimeNumberClose();
                            DAULogger.LogDByDebug("GDT VSplash  zoomViewContainer closeTime: " + closeTime);
                            // Example: a closeTime of 5 removes the container 5000 ms after the
                            // animation ends. Zero or less leaves the container in place.
                            if (closeTime > 0) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DAULogger.LogDByDebug("GDT VSplash remove ZoomViewContainer");
                                        if (container != null) {
                                            ViewGroup parent = (ViewGroup) container.getParent();
                                            // The parent check covers a container that has already
                                            // been detached.
                                            if (parent != null) {
                                                parent.removeView(container);
                                            }
                                        }
                                    }
                                }, closeTime * 1000);
                            }
                        }
                    });
        } else {
            DAULogger.LogDByDebug("GDT VSplash  V开屏广告对象在上一个页面没有保存，不展示小窗");

        }
    }

}
