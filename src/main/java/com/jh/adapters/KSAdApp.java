/*
 * Initializes the KsAdSDK at most once per process, either from the app-level platform config or
 * on demand from the ad adapters. initAppPlatID accepts only the listed platform ids, takes the
 * app id from the config, and initializes only in the main process. initSDK is the adapters' path
 * and is skipped once the shared isInit flag is set. realInit runs the SDK init, sets that flag,
 * and registers a permission-request listener that runs the same init again later. The SDK config
 * refuses location, phone state, OAID, storage, MAC address, installed-package and network-state
 * access, but still supplies an OAID that is cached on the singleton.
 */
package com.jh.adapters;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;
import com.jh.utils.PermissionRequestHelper;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DevicesUtils;

/**
 * 快手SDK 初始化
 */
public class KSAdApp extends DAUAdsApp {
    /**
     * Created lazily by getInstance; the rest of this class reaches shared state through it.
     */
    static KSAdApp instance;
    private static int VERSION_CODES_Q = 29;//android Q 版本
    private int mNoSpaceFailCount = 0;
    private int mFailCount = 0;
    /**
     * Always read and written through the singleton, so initAppPlatID, initSDK and realInit share
     * one flag whichever KSAdApp object initAppPlatID runs on.
     */
    private boolean isInit = false;
    private static String TAG = "KSAdApp";
    /**
     * Empty until the SDK first calls getOaid, which fills it once from DevicesUtils.
     */
    private String oaid = "";
    public KsSplashScreenAd mKsSplashScreenAd = null;


    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static KSAdApp getInstance() {
        if (instance == null) {
            synchronized (KSAdApp.class) {
                if (instance == null) {
                    instance = new KSAdApp();
                }
            }
        }
        return instance;
    }


    @Override
    public void initAppPlatID(Application application, DAUAdPlatDistribConfig platConfig) {
        if (getInstance().isInit) {
            return;
        }
        // Any other platform id leaves the SDK untouched.
        if (platConfig.platId == KSInterFullVideoAdapter.ADPLAT_ID ||
                platConfig.platId == 719 ||
                platConfig.platId == 720 ||
                platConfig.platId == KSInterstitialAdapter.ADPLAT_ID ||
                platConfig.platId == 772 ||
                platConfig.platId == 773 ||
                platConfig.platId == 774) {
            // The app id is the text before the first comma, e.g. "123,456" gives "123"; with no
            // comma the whole string is used.
            String appid = platConfig.adIdVals.split(",")[0];
            DAULogger.LogDByDebug(TAG + " initApp appid : " + appid);
            String processName = getCurrentProcessName(application);
            // Init runs only in the process whose name equals the package name. If no running
            // process matches this pid, the name stays "" and init is skipped.
            if (processName.equals(UserAppHelper.getAppPkgName(application))) {
                realInit(application, appid);
            }
        }
    }

    public void initSDK(Context ctx, String appid) {
        DAULogger.LogDByDebug(TAG + " initSDK isInit : " + isInit);
        if (!isInit) {
            DAULogger.LogDByDebug(TAG + " initSDK appid : " + appid);
            realInit(ctx, appid);
        }
    }

    private void realInit(final Context context, final String appid) {
        realInitSdk(context, appid);
        // The flag is set after the SDK call returns, and a new permission listener is added on
        // every realInit call.
        getInstance().isInit = true;
        // After the permission request finishes, the SDK is initialized again with the same
        // context and app id, so it can start once the permission grants are known.
        PermissionRequestHelper.getInstance().addPermReqListener(new PermissionRequestHelper.PermissionReqListener() {
            @Override
            public void onPermissionReqCallBack() {
                if (TextUtils.isEmpty(appid)) {
                    return;
                }
                DAULogger.LogDByDebug("onPermissionRequestCallBack initKSsdk : " + appid);
                realInitSdk(context, appid);

            }
        });
    }

    private void realInitSdk(final Context context, final String appid) {
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appid)
                .showNotification(true) // 是否展示下载通知栏 true-展示，false-不展示
                .debug(false)  // 设置是否是调试环境
                .customController((new KsCustomController() {
                    @Override
                    public boolean canReadLocation() {
                        return false;
                    }

                    @Override
                    public boolean canUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean canUseOaid() {
                        return false;
                    }

                    @Override
                    public String getOaid() {
                        // Fetched lazily on the first request and reused afterwards; if the result
                        // is empty, the lookup is retried on the next call.
                        if (TextUtils.isEmpty(getInstance().oaid)) {
                            getInstance().oaid = DevicesUtils.getOAID();
                        }
                        DAULogger.LogDByDebug(TAG + " ks get oaId  : " + getInstance().oaid);
                        return getInstance().oaid;
                    }

                    @Override
                    public boolean canUseStoragePermission() {
                        return false;
                    }

                    @Override
                    public boolean canUseMacAddress() {
                        return false;
                    }

                    @Override
                    public boolean canReadInstalledPackages() {
                        return false;
                    }

                    @Override
                    public boolean canUseNetworkState() {
                        return false;
                    }
                }))
                .build());

    }

    /**
     * Finds this process's name by matching its pid against the running app processes, and returns
     * "" if none match.
     */
    private String getCurrentProcessName(Application application) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) application
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (pid == process.pid) {
                processName = process.processName;
            }
        }
        return processName;

    }


}
