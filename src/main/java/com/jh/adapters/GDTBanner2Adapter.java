/*
 * Connects a banner slot to the ad SDK's UnifiedBannerView. startRequestAd checks the device and
 * the comma-separated config IDs, initialises the SDK and starts one load. The SDK then reports
 * back through mUnifiedBannerADListener, which forwards results to the base adapter's notify
 * methods. On a successful load, the listener places the banner in rootView. The isTimeOut flag
 * and the Activity's finishing state gate each result callback, so late answers after a timeout
 * are dropped.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GDTBanner2Adapter extends DAUBannerAdapter {
    // 广告平台ID
    public final static int ADPLAT_ID = 679;
    /**
     * Static and shared by every instance; log() rebuilds it from the config's platId on each
     * call, so this initial value is only used until the first log.
     */
    private static String TAG = ADPLAT_ID + "------GDT Banner2 ";
    private UnifiedBannerView banner;
    /**
     * Request start time in milliseconds, used only to log how long the load took when onADReceive
     * fires.
     */
    private long time;
    // 是否已离开应用（点击后跳转）
    private boolean isOpenOverlay = false;


    public GDTBanner2Adapter(ViewGroup viewGroup, Context context, DAUBannerConfig config, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener listener) {
        super(viewGroup, context, config, adPlatConfig, listener);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (DevicesUtils.isTabletDevice(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }

        // adIdVals is expected as "appid,pid"; any entries after the second are ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");
        // 设置开始请求时间
        time = System.currentTimeMillis();
        if (ids.length < 2) {
            // 请求参数错误
            return false;
        }
        String appid = ids[0];    // 应用ID
        String pid = ids[1];      // 广告位ID
        if (TextUtils.isEmpty(appid)
                || TextUtils.isEmpty(pid)) {
            // 请求参数错误
            return false;
        }
        // ctx is cast to Activity here and again when the banner view is built, so the adapter
        // needs an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("appid " + appid + " pid " + pid);

        // 隐藏关闭按钮
        hideCloseBtn();
        GDTAdApp.getInstance().initSDK(ctx, appid);

        banner = new UnifiedBannerView((Activity) ctx, pid, mUnifiedBannerADListener);
        // A refresh interval of 0 is passed so this view shows one loaded ad; a new ad needs a new
        // startRequestAd call.
        banner.setRefresh(0);
        banner.loadAD();
        return true;
    }


    // 将广告视图添加到根布局并居中显示
    public void addBannerAdView(View adView) {
        // A response that arrives after the timeout has been reported is discarded rather than
        // shown.
        if (isTimeOut) {
            DAULogger.LogDByDebug("请求超时 舍弃 不加载");
            return;
        }
        if (adView == null) {
            DAULogger.LogDByDebug(getClass().getSimpleName() + "addAdView adView is null");
            return;
        }
        if (rootView == null) {
            DAULogger.LogDByDebug(getClass().getSimpleName() + "addAdView rootView is null");
            return;
        }
        // Full width and a fixed height of 50 dp, centred, regardless of the banner's own measured
        // size.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                CommonUtil.dip2px(ctx, 50));
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        // Clearing first keeps at most one banner in rootView when a new ad replaces an old one.
        rootView.removeAllViews();
        rootView.addView(adView, adParams);
        // Show is reported here, after the view is attached, not from onADExposure.
        notifyShowAd();

    }

    @Override
    public void onFinishClearCache() {
        try {
            // Nulling the field after destroy makes a second call do nothing.
            if (banner != null) {
                banner.removeAllViews();
                banner.destroy();
                banner = null;
            }
        } catch (Exception e) {
            log(" e:" + e.getMessage());
        }
    }

    @Override
    public void requestTimeOut() {
        // 这次请求超时 finish
        log(" requestTimeOut");
        finish();
    }

    // 广告各种状态监听
    UnifiedBannerADListener mUnifiedBannerADListener = new UnifiedBannerADListener() {

        @Override
        public void onADReceive() {
            // Same gate as onNoAD: once timed out or with the Activity closing, the result is not
            // reported.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Once onADLeftApplication has set the flag, any later receive on this adapter
            // instance is skipped.
            if (isOpenOverlay) {
                // 已离开应用，不再处理
                return;
            }
            log(" 请求成功  耗时 " + (System.currentTimeMillis() - time));
            // Success is reported before the view is added; addBannerAdView can still drop it if
            // isTimeOut became true.
            notifyRequestAdSuccess();
            addBannerAdView(banner);
        }

        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String reason = "error code: " + error.getErrorCode() + "error msg: " + error.getErrorMsg();
            log(" 请求失败  error " + reason);
            notifyRequestAdFail(reason);
        }

        @Override
        public void onADExposure() {
            log(" 展示广告");
        }

        @Override
        public void onADClicked() {
            log(" 点击广告");
            notifyClickAd();
        }

        @Override
        public void onADClosed() {
            log(" 关闭广告");
            // 用户关闭广告
            notifyCloseAd();
        }

        @Override
        public void onADLeftApplication() {
            log(" onADLeftApplication");
            isOpenOverlay = true;
        }
    };

    private void log(String msg) {
        TAG = adPlatConfig.platId + "------GDT Banner2 ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
