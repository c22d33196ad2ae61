/*
 * Process-wide holder for the GMMediationAdSdk setup and for handing the splash ad's small window
 * over to the next Activity. initSDK initializes the SDK at most once per process, guarded by a
 * static flag, and registers a permission listener that initializes it again with a freshly built
 * config. buildConfig assembles that config from the channel, device identifiers, the app label
 * and a privacy config that denies most device-data access. showTTJHadSplashV takes the splash ad
 * held by TTJHSplashMinWindowManager, shows its small window over the given Activity, and removes
 * it after 5 seconds. Once past the support and null checks, it clears the manager's support flag
 * so the window is not shown twice for the same splash.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMLocation;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.jh.utils.DAULogger;
import com.jh.utils.PermissionRequestHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.DevicesUtils;

import java.util.List;

public class TTJHManagerHolder {

    /**
     * Static, so it is shared by every caller; it is set before initialize runs, so a repeated
     * initSDK call is skipped.
     */
    private static boolean mIsInit = false;

    private static TTJHManagerHolder instance = null;

    /**
     * Created lazily on first use; all the state it reads is static.
     */
    public static TTJHManagerHolder getInstance() {
        if (instance == null) {
            synchronized (TTJHManagerHolder.class) {
                if (instance == null) {
                    instance = new TTJHManagerHolder();
                }
            }
        }
        return instance;
    }

    static  final long CLOSE_RESHOW_BANNER_TIME  = 30000;
    private static long closeBannerTime = 0;

    public boolean isSdkInit() {
        return mIsInit;
    }

    public void initSDK(Context context, String appid) {
        DAULogger.LogDByDebug("initSDK mIsInit : "+mIsInit);
        if (!mIsInit) {
            mIsInit = true;
            // Initializes even when appid is empty; only the permission callback below checks for
            // an empty id.
            GMMediationAdSdk.initialize(context, buildConfig(context, appid));
            DAULogger.LogDByDebug("initSDK mIsInit true ");

            // After the permission request completes, the SDK is initialized again with a freshly
            // built config. This is skipped when appid is empty.
            PermissionRequestHelper.getInstance().addPermReqListener(new PermissionRequestHelper.PermissionReqListener() {
                @Override
                public void onPermissionReqCallBack() {
                    if (TextUtils.isEmpty(appid)){
                        return;
                    }
                    DAULogger.LogDByDebug("onPermissionRequestCallBack initTTJHsdk : " + appid);
                    GMMediationAdSdk.initialize(context, buildConfig(context, appid));
                }
            });
        }
    }

    private static String TAG = "TTJHManagerHolder---";
    /**
     * Returns null when the package lookup fails for any reason; the config is then built with a
     * null app name.
     */
    private static String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(UserAppHelper.getAppPkgName(context), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception exception) {
        }
        return appName;
    }

    /**
     * 设置开屏广告最小窗口
     **/

    public void showTTJHadSplashV(Context context) {
        // context must be an Activity, since it is cast to read its decor and content views.
        DAULogger.LogDByDebug(TAG+"showTTJHadSplashV ");
        TTJHSplashMinWindowManager minWindowManager= TTJHSplashMinWindowManager.getInstance();
        // Returns without touching the support flag when support is off or no splash ad is held.
        if (!minWindowManager.isSupportSplashMinWindow()) {
            return;
        }
        GMSplashAd splashAd = minWindowManager.getSplashAd();
        if (splashAd == null) {
            DAULogger.LogDByDebug(TAG +" splash null ");
            return;
        }
        Activity currentViewActivity = (Activity) context;
        // The manager draws the small window into the decor view using the content view; the
        // callback ties the end of the animation back to the splash ad.
        final View v  =  minWindowManager.showMinWindowInTwoActivity(
                (ViewGroup) currentViewActivity.getWindow().getDecorView(),
                (ViewGroup) currentViewActivity.findViewById(android.R.id.content),
                new TTJHSplashMinWindowManager.AnimationCallBack() {
                    @Override
                    public void animationStart(int animationTime) {
                        DAULogger.LogDByDebug(TAG +"animationStart ");
                    }

                    @Override
                    public void animationEnd() {
                        DAULogger.LogDByDebug(TAG +"animationEnd ");
                        //最小窗口动画结束后通知开屏广告
                        splashAd.splashMinWindowAnimationFinish();
                    }
                });
        // A null view means no window was shown. Then no listener or timer is set, but the support
        // flag below is still cleared.
        if (v != null) {
            ((Activity)context).overridePendingTransition(0, 0);
            //设置开屏广告最小窗口监听状态
            TTJHSplashMinWindowListener listener = new TTJHSplashMinWindowListener(v,splashAd);
            if (splashAd != null) {
                splashAd.setMinWindowListener(listener);
            }
            //5s后移除最小窗口
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (v !=null){
                        remvoeClickEye(v);
                    }
                }
            }, 5000);
        }
        TTJHSplashMinWindowManager.getInstance().setSupportSplashMinWindow(false);
    }

    /**
     * Hides and detaches the small window, then clears the manager's static splash data even when
     * the view is null.
     */
    private void remvoeClickEye(View splashMinWindowView) {
        if (splashMinWindowView != null) {
            splashMinWindowView.setVisibility(View.GONE);
            removeFromParent(splashMinWindowView);
        }
        TTJHSplashMinWindowManager.getInstance().clearSplashStaticData();
    }

    /**
     * 将View从它的父布局中移除
     *
     */
    public static void removeFromParent(View view) {
        // Does nothing for a null view or one whose parent is not a ViewGroup.
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(view);
            }

        }
    }

    /**
     * Called by initSDK and by the permission callback, so the device ids and app name are read
     * again on each call.
     */
    private static GMAdConfig buildConfig(Context context, String appId) {
        GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();
        userInfoForSegment.setChannel(ChannelUtil.instance().getAppChannel());
        userInfoForSegment.setUserId(DevicesUtils.getDeviceId());// 用户id
        // Besides the app and user data, the chain sets the privacy config below and the Pangle
        // options, including TextureView playback for video ads.
        return new GMAdConfig.Builder()
                .setAppId(appId)
                .setAppName(getAppName(context))
                .setDebug(true)
                .setPublisherDid(DevicesUtils.getAndroidId())
                .setOpenAdnTest(false) //聚合平台后台测试工具
                .setConfigUserInfoForSegment(userInfoForSegment)
                .setPrivacyConfig(new GMPrivacyConfig() {
                    // Each isCanUse* method and appList() return false. The remaining getters,
                    // such as the location, IMEI, OAID and age group, delegate to the base class
                    // defaults.
                    @Override
                    public GMLocation getTTLocation() {
                        return super.getTTLocation();
                    }

                    @Override
                    public boolean appList() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseOaid() {
                        return false;
                    }

                    @Override
                    public Location getLocation() {
                        return super.getLocation();
                    }

                    @Override
                    public List<String> getAppList() {
                        return super.getAppList();
                    }

                    @Override
                    public String getDevImei() {
                        return super.getDevImei();
                    }

                    @Override
                    public List<String> getDevImeis() {
                        return super.getDevImeis();
                    }

                    @Override
                    public boolean isCanUseMacAddress() {
                        return false;
                    }

                    @Override
                    public String getDevOaid() {
                        return super.getDevOaid();
                    }

                    @Override
                    public String getMacAddress() {
                        return super.getMacAddress();
                    }

                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return super.isProgrammaticRecommend();
                    }

                    @Override
                    public String getAndroidId() {
                        return super.getAndroidId();
                    }

                    @Override
                    public boolean isAdult() {
                        return super.isAdult();
                    }

                    @Override
                    public GMAdConstant.ADULT_STATE getAgeGroup() {
                        return super.getAgeGroup();
                    }


                })
                // 自定义穿山甲的拓展参数
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)
                        .setTitleBarTheme(1)
                        .setAllowShowNotify(true)
                        .setAllowShowPageWhenScreenLock(true)
                        .setDirectDownloadNetworkType(4, 3, 5)
                        .setIsUseTextureView(true)//使用TextureView播放视频广告
                        .setNeedClearTaskReset()
                        .setKeywords("")
                        .build())
                .build();
    }
}
