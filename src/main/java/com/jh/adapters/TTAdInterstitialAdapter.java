/*
 * Loads and shows interstitial ads through the shared TTAdManagerHolder and reports each outcome
 * to the base class with notify calls. startRequestAd reads an app id and a code id from the
 * comma-separated adIdVals, resets the loaded flag and runs loadAd on the UI thread. The SDK
 * answers through mInteractionAdListener, which stores the ad, sets isloaded and attaches the
 * show, close and click listener. After that, startShowAd can show the ad on the UI thread.
 * Callbacks that arrive after a timeout or while the activity is finishing are dropped, and
 * onFinishClearCache releases the ad and the listeners.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.CommonUtil;

public class TTAdInterstitialAdapter extends DAUInterstitialAdapter {

    /**
     * TAG is built from ADPLAT_ID when the class loads, but log rebuilds it from the configured
     * platId on every call.
     */
    public final static int ADPLAT_ID = 635;
    public final static int ADPLAT_ID2 = 668;
    public final static int ADPLAT_ID3 = 669;

    private static String TAG = ADPLAT_ID + "------TTAd Inters ";

    private TTInteractionAd mTTInteractionAd;

    /**
     * Set to true only in onInteractionAdLoad, after a non-null ad arrives; cleared when a new
     * request starts and in onFinishClearCache.
     */
    private boolean isloaded = false;

    public TTAdInterstitialAdapter(Context ctx, DAUInterstitialConfig jhAdPlatConfig,
                                   DAUAdPlatDistribConfig adPlatDistribConfig, DAUInterstitialCoreListener jhInterstitialPlatformListener) {

        super(ctx, jhAdPlatConfig, adPlatDistribConfig, jhInterstitialPlatformListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;

        String adIdVals = adPlatConfig.adIdVals;
        // The app id comes first and the code id second, and any extra entries are ignored. For
        // example "123,456" gives appid 123 and pid 456, while "123," splits to a single entry
        // because trailing empty strings are dropped, so the request fails.
        String[] ids = adIdVals.split(",");
        log("ids.length : " + ids.length);

        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];

        log("appid : " + appid);
        log("pid : " + pid);
        // A value such as ",456" passes the length check with an empty app id and is rejected
        // here.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appid, pid);
            }
        });

        // True only means the load was scheduled. The result arrives later through
        // mInteractionAdListener, and ctx must be an Activity because of the cast above.
        return true;
    }

    private void loadAd(String appId, String codeId) {
        // createAdNative also calls a non-forced initSDK, so the SDK is initialized here on first
        // use.
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appId);
        log("adNative : " + adNative);
        int i = adPlatConfig.doublePop;
        log(" 二次弹窗：" + i);
        adNative.loadInteractionAd(getAdSlot(codeId, i), mInteractionAdListener);
    }

    TTAdNative.InteractionAdListener mInteractionAdListener = new TTAdNative.InteractionAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {

            // isTimeOut is a base class field. Once a timeout has been flagged, or the activity is
            // gone, a late error is ignored so the request reports no second result.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onInteractionAdLoad(TTInteractionAd paramTTInteractionAd) {

            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            if (paramTTInteractionAd == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  ");

            // isloaded, the ad and its listener are set before notifyRequestAdSuccess, so a
            // listener that checks isLoaded() or shows the ad inside the notification finds them.
            isloaded = true;

            mTTInteractionAd = paramTTInteractionAd;
            mTTInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                @Override
                public void onAdShow() {
                    log(" 展示广告");
                    notifyShowAd();
                }

                @Override
                public void onAdDismiss() {
                    log(" 关闭广告");
                    notifyCloseAd();
                }

                @Override
                public void onAdClicked() {
                    log(" 点击广告");
                    notifyClickAd();
                }
            });
            notifyRequestAdSuccess();
        }
    };

    /**
     * 获取AdSlot，图片尺寸取屏幕宽度的90%，横屏时按高度计算
     */
    private AdSlot getAdSlot(String codeId, int i) {
        // For example, portrait 1080x1920 gives 1080*0.9 = 972. Landscape 1920x1080, with 50dp
        // converting to 150 px, gives (1080-150)*0.9 = 837.
        int dw = BaseActivityHelper.getScreenWidth(ctx);
        int dh = BaseActivityHelper.getScreenHeight(ctx);
        int ddw = (int) (dw * 0.9);
        if (dw > dh) {
            ddw = (int) ((dh - CommonUtil.dip2px(ctx, 50.0F)) * 0.9);
        }
        // The accepted image size is square, ddw by ddw.
        return new AdSlot.Builder()
            .setCodeId(codeId) //广告代码位Id

            .setSupportDeepLink(true)//是否支持deeplink

            .setImageAcceptedSize(ddw, ddw)
            .build();
    }

    @Override
    public void startShowAd() {

        log(" startShowAd");
        // If no ad has loaded yet, nothing is shown. Show and close events come back through the
        // listener set in onInteractionAdLoad.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTTInteractionAd != null) {
                    mTTInteractionAd.showInteractionAd((Activity) ctx);
                }
            }
        });

    }

    @Override
    public boolean isLoaded() {

        return isloaded;
    }

    @Override
    public boolean reLoadByConfigChang() {
        return true;
    }

    @Override
    public void onFinishClearCache() {

        // isLoaded reports false from here on. The ad's own listeners are detached before the
        // reference is dropped, so late show, close or click callbacks no longer reach this
        // adapter.
        isloaded = false;

        if (mInteractionAdListener != null) {
            mInteractionAdListener = null;
        }

        if (mTTInteractionAd != null) {
            mTTInteractionAd.setAdInteractionListener(null);
            mTTInteractionAd.setDownloadListener(null);
            mTTInteractionAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // TAG is static, so each call rewrites it with this instance's platId; with several
        // adapters alive, the prefix follows whichever one logged last.
        TAG = adPlatConfig.platId + "------TTAd Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
