/*
 * A lazily created, process-wide holder initializes TTAdSdk with a config built here, keeps the
 * TTAdManager in a static field and hands out TTAdNative loaders to adapters. The two-argument
 * initSDK registers a permission-callback listener that forces a re-initialization with the last
 * stored app id. createAdNative calls initSDK without forcing, so the SDK is set up on first use.
 * mIsInit is set before the asynchronous init completes and is cleared again on failure, so a
 * later call retries. The holder also shows the splash click-eye view with
 * TTAdSplashClickEyeManager and counts failures into shared preferences.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jh.utils.DAULogger;
import com.jh.utils.PermissionRequestHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;

public class TTAdManagerHolder {
    private static TTAdManagerHolder instance;
    private static TTAdManager ttAdManager;

    private static String TAG = "TTAdManagerHolder---";

    /**
     * Set to true as soon as an init starts, not when it succeeds, so non-forced calls made
     * meanwhile skip init; the fail callback resets it.
     */
    boolean mIsInit = false;
    private static int VERSION_CODES_KITKAT = 29;

    /**
     * The last app id passed to initSDK. The permission callback re-initializes with it and does
     * nothing while it is empty.
     */
    private String appid;


    /**
     * Double-checked locking: the class lock is taken only while instance is still null.
     */
    public static TTAdManagerHolder getInstance() {
        if (instance == null) {
            synchronized (TTAdManagerHolder.class) {
                if (instance == null) {
                    instance = new TTAdManagerHolder();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化SDK，并在权限请求回调后强制重新初始化
     */
    public void initSDK(Context context, String appId) {

        // Each call of this overload registers another listener, and every registered listener
        // runs a forced init when the permission request is answered.
        PermissionRequestHelper.getInstance().addPermReqListener(new PermissionRequestHelper.PermissionReqListener() {
            @Override
            public void onPermissionReqCallBack() {

                if (TextUtils.isEmpty(getInstance().appid)) {
                    return;
                }

                DAULogger.LogDByDebug("onPermissionRequestCallBack initTTsdk : " + getInstance().appid);
                // The forced init uses UserAppHelper.curApp() rather than the context passed to
                // the outer call.
                initSDK(UserAppHelper.curApp(), getInstance().appid, true);
            }
        });

        initSDK(context, appId, false);

    }

    public void initSDK(Context context, String appid1, boolean isForceInit){

        DAULogger.LogDByDebug("initSDK mIsInit : " + mIsInit);
        // The app id is stored even when init is skipped, so a later forced init uses the newest
        // id.
        getInstance().appid = appid1;
        if (!mIsInit || isForceInit) { //还没有初始化过，或强制初始化
            mIsInit = true;

            DAULogger.LogDByDebug("initSDK 111 ttAdManager : " + ttAdManager);
            TTAdSdk.init(context, buildConfig(context, appid1), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    //修改初始化状态已完成
                    mIsInit = true;
                }

                @Override
                public void fail(int code, String msg) {
                    //修改初始化状态初始化失败
                    mIsInit = false;
                    DAULogger.LogDByDebug("initSDK 初始化sdk 失败 code:" + code + " msg:" + msg);
                }


            });

            // getAdManager is called right after init starts, without waiting for its callback.
            // The manager is cached once and is not replaced by a forced re-init.
            if (ttAdManager == null) {
                ttAdManager = TTAdSdk.getAdManager();
            }

            DAULogger.LogDByDebug("initSDK 222 ttAdManager : " + ttAdManager);
        }

    }

    public TTAdNative createAdNative(Context context, String appid) {
        // The application context goes to initSDK, but the caller's original context is what
        // ttAdManager.createAdNative receives.
        Context appContext = context;
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        DAULogger.LogDByDebug("createAdNative");
        initSDK(appContext,appid,false);
        if (ttAdManager == null) {
            ttAdManager = TTAdSdk.getAdManager();
        }
        DAULogger.LogDByDebug("createAdNative ttAdManager : " + ttAdManager);
        return ttAdManager.createAdNative(context);
    }

    private static String getAppName(Context context) {
        String appName = null;
        // Any lookup failure is swallowed and the name stays null, which is then passed to the
        // config as the app name.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(UserAppHelper.getAppPkgName(context), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {

        }
        return appName;
    }

    private static TTAdConfig buildConfig(Context context, String appid) {
        return new TTAdConfig.Builder()
                .appId(appid)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView
                .appName(getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .directDownloadNetworkType(4, 2, 3, 5, 6) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程，true支持
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public boolean alist() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public String getMacAddress() {
                        return DevicesUtils.getLocalMacAddress(UserAppHelper.curApp());
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }
                }).build();
    }

    private int mFailCount = 0;
    public void setFailCount(){
        // The first three calls only count. The fourth and every later call writes KEY_FAIL_IMEI
        // as true. The count lives in this instance and starts at zero in each process.
        mFailCount++;
        if (mFailCount > 3) { // 失败超过三次后记录标记
            SharedPreferencesUtil.getInstance().setBoolean(UserAppHelper.curApp(), KEY_FAIL_IMEI, true);
        }
    }
    private boolean getImeiFail(){

        // An IMEI counts as failed when it is empty, shorter than 14 or longer than 17 characters,
        // or starts with "000"; for example, a 15-character value starting with "35" passes.
        String imei = DevicesUtils.getIMEI();
        DAULogger.LogDByDebug(TAG + "imei : " + imei);
        if (TextUtils.isEmpty(imei)) {
            DAULogger.LogDByDebug(TAG + "imei 为空 ");
            return true;
        }

        int len = imei.length();
        if (len < 14 || len > 17) {
            DAULogger.LogDByDebug(TAG + "imei 长度错误 ");
            return true;
        }

        if (imei.startsWith("000")) {
            DAULogger.LogDByDebug(TAG + "imei 全0 ");
            return true;
        }

        return false;
    }

    public boolean isFailRequest(){
        return false;
    }
    private static final String KEY_FAIL_IMEI = "key_fail_imei";



    /**
     * 展示穿山甲开屏点睛广告
     *
     * @param context 必须传入一个Activity
     */
    public void showTTadSplashV(Context context) {
        DAULogger.LogDByDebug(TAG + "showTTadSplashV ");
        // Runs only when the manager reports click-eye support and still holds a splash ad, and
        // context must be an Activity because of the cast.
        final TTAdSplashClickEyeManager instance = TTAdSplashClickEyeManager.getInstance();
        if (instance.isSupportSplashClickEye()) {
            final TTSplashAd ttSplashAd = instance.getSplashAd();
            if (ttSplashAd == null) {
                return;
            }
            ttSplashAd.startClickEye();

            final Activity activity = (Activity) context;
            // The view is animated into this activity's decor view and content frame, and the
            // splash ad is told when the animation ends.
            final View ttSplashClickEyeView = instance.startSplashClickEyeAnimationInTwoActivity(((ViewGroup) activity.getWindow().getDecorView()),
                    (ViewGroup) activity.findViewById(android.R.id.content), new TTAdSplashClickEyeManager.AnimationCallBack() {
                        @Override
                        public void animationStart(int animationTime) {
                        }

                        @Override
                        public void animationEnd() {
                            ttSplashAd.splashClickEyeAnimationFinish();
                        }
                    });

            //没有动画过渡,要有某种转场效果要自行实现
            if (ttSplashClickEyeView != null) {
                // When a view was produced, the activity transition is turned off so the click-eye
                // animation is the only visible change.
                activity.overridePendingTransition(0, 0);
            }

            TTAdSplashClickEyeListener ttAdSplashClickEyeListener = new TTAdSplashClickEyeListener(ttSplashClickEyeView, ttSplashAd);
            if (ttSplashAd != null) {
                ttSplashAd.setSplashClickEyeListener(ttAdSplashClickEyeListener);
            }

            //标记开屏点睛广告已展示完成
            TTAdSplashClickEyeManager.getInstance().setSupportSplashClickEye(false);
            //5秒后移除点睛广告view做保护
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ttSplashClickEyeView != null) {
                        remvoeClickEye(ttSplashClickEyeView);
                    }

                }
            }, 5000);
        }
    }

    /**
     * 将点睛广告view隐藏并从父布局移除，清理开屏静态数据
     */
    private void remvoeClickEye(View clickEyeView) {
        // The static splash data is cleared even when the view is null.
        if (clickEyeView != null) {
            clickEyeView.setVisibility(View.GONE);
            removeFromParent(clickEyeView);
        }
        TTAdSplashClickEyeManager.getInstance().clearSplashStaticData();
    }

    public static void removeFromParent(View clickEyeView) {
        if (clickEyeView != null) {
            ViewParent viewParent = clickEyeView.getParent();
            // A view with no parent, or whose parent is not a ViewGroup, is left where it is.
            if (viewParent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) viewParent;
                group.removeView(clickEyeView);
            }
        }
    }



}
