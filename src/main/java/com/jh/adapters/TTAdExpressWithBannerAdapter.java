/*
 * Loads one template banner through the openadsdk and places it in the banner container that the
 * base adapter supplies. startRequestAd reads the app id and slot id from the config, then loadAd
 * runs on the UI thread and requests the ad with a slot built by getAdSlot.
 * mNativeExpressAdListener renders the first ad returned. Once rendering succeeds, it wraps the
 * view, reports success and adds a close button that appears after a delay. adWidth and adHeight
 * are set by getAdSlot and read again in the render callback, so the slot must be built before
 * rendering. Results are dropped once the base class has marked the request as timed out or the
 * activity is finishing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

import java.util.List;

public class TTAdExpressWithBannerAdapter extends DAUBannerAdapter {

    public static final int ADPLAT_ID = 781;
    /**
     * log rebuilds this from the configured platform id on every call, so this starting value
     * built from ADPLAT_ID only holds until the first message is logged.
     */
    private static String TAG = ADPLAT_ID + "------TTAd Express with Banner ";

    /**
     * The ad from the latest successful load; the interaction and dislike callbacks are attached
     * to it before render is called.
     */
    private TTNativeExpressAd mTtNativeExpressAd;

    /**
     * Banner width in pixels, taken by getAdSlot from the shorter screen side; it stays -1 until
     * the first slot is built.
     */
    private int adWidth = -1;
    /**
     * Banner height in dp, set by getAdSlot and converted back to pixels in onRenderSuccess to
     * size the container.
     */
    private int adHeight = -1;

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    public TTAdExpressWithBannerAdapter(ViewGroup viewGroup, Context context,
                                        DAUBannerConfig bannerConfig,
                                        DAUAdPlatDistribConfig adPlatDistribConfig, DAUBannerCoreListener listener) {
        super(viewGroup, context, bannerConfig, adPlatDistribConfig, listener);
    }

    /**
     * Returns true only when the load has been handed to the UI thread; the result comes later
     * through mNativeExpressAdListener. adIdVals must hold at least two comma fields, e.g. "a,b"
     * gives appid a and pid b, and any further fields are ignored.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String adIdsStr = adPlatConfig.adIdVals;
        //解析后面传的appid、pid、secert 等逗号分割
        String[] ids = adIdsStr.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];

        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // ctx is cast to Activity here and in the callbacks, so the adapter needs an Activity
        // context; a finishing activity stops the request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appid, pid);
            }
        });
        return true;
    }

    /**
     * The slot is built first, which also stores adWidth and adHeight for the render callback,
     * then the shared holder creates a loader bound to appId.
     */
    private void loadAd(String appId, String codeId) {
        int doublePop = adPlatConfig.doublePop;
        log(" 二次弹窗：" + doublePop);
        AdSlot adSlot = getAdSlot(codeId, doublePop);
        TTAdManagerHolder.getInstance()
                .createAdNative(ctx, appId)
                .loadNativeExpressAd(adSlot, mNativeExpressAdListener);
    }


    /**
     * Shared load callback; before it acts on a result, it drops that result if the base class has
     * timed out the request or the activity is going away.
     */
    TTAdNative.NativeExpressAdListener mNativeExpressAdListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int i, String s) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "paramInt : " + i + " paramString : " + s;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            // A null or empty list is reported as a failure before the timeout check is made.
            if (list == null || list.size() < 1) {
                notifyRequestAdFail("请求失败");
                return;
            }

            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");
            // Only the first ad is used, matching the slot's ad count of one.
            mTtNativeExpressAd = list.get(0);
            mTtNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int i) {
                    log(" onAdClicked ");
                    notifyClickAd();
                }

                @Override
                public void onAdShow(View view, int i) {
                    log(" onAdShow ");
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                    log(" onRenderFail ");
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {
                    log(" onRenderSuccess ");
                    if (view == null) {
                        return;
                    }
                    // Success is reported only once a rendered view exists, not when the ad data
                    // first arrives.
                    notifyRequestAdSuccess();
                    view.setBackgroundColor(Color.WHITE);

                    RelativeLayout expressContainer = new RelativeLayout(ctx);
                    // The container height is adHeight in dp turned into pixels, while the width
                    // wraps the rendered view, which is centered inside it.
                    RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(ctx,adHeight));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                    expressContainer.addView(view, layoutParams);

                    addAdView(expressContainer);

                    addCloseButton();
                }
            });
            // Rendering starts only after the interaction listener is set, so onRenderSuccess
            // reaches the code above.
            mTtNativeExpressAd.render();
            mTtNativeExpressAd.setDislikeCallback((Activity) ctx, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int i, String s, boolean b) {
                    // Clearing rootView removes both the banner and its close button; a close is
                    // reported only when that container exists.
                    if (rootView != null) {
                        rootView.removeAllViews();
                        notifyCloseAd();
                    }
                    log(" onSelected ");
                }

                @Override
                public void onCancel() {
                    log(" onCancel ");
                }

                @Override
                public void onShow() {

                }
            });
        }
    };

    private void addCloseButton() {
        // A lookup result of -1 means the drawable was not found, and the banner then stays
        // without a close button.
        final int imgResourceId = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
        if (imgResourceId == -1) {
            return;
        }
        final Drawable closeDrawable = ctx.getResources().getDrawable(imgResourceId);
        final Button closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(closeDrawable);
        closeBtn.setPadding(0, 0, 0, 0);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rootView != null) {
                    rootView.removeAllViews();
                }
                notifyCloseAd();
                log(" 点击关闭广告");
            }
        });
        // The button starts hidden; showRunnable shows it after delay_show_closeButton_banner
        // seconds, converted to milliseconds, e.g. 3 gives 3000 ms.
        closeBtn.setVisibility(View.GONE);
        int dwidth = CommonUtil.dip2px(ctx, 20);
        int dheight = CommonUtil.dip2px(ctx, 20);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dwidth, dheight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The button is a 20 dp square pinned to the top-left or top-right corner of rootView,
        // depending on isShowLeftCloseBtn.
        if (isShowLeftCloseBtn) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        lp.setMargins(0, 0, 0, 0);
        if (rootView != null) {
            rootView.addView(closeBtn, lp);
        }
        // With the sham option the button still appears, but it has no listener and takes no
        // clicks, so it cannot close the banner.
        if (isShowShamBtn) {
            log(" 设置 sham 关闭按钮");
            closeBtn.setOnClickListener(null);
            closeBtn.setClickable(false);
        }
        Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                if (closeBtn != null) {
                    log(" 关闭按钮显示");
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }
        };
        closeBtn.postDelayed(showRunnable, delay_show_closeButton_banner * 1000);
    }


    /**
     * 竖屏时高度按 bannerScaleSize 缩放，宽度取屏幕宽高的较小值
     *
     * @param codeId    穿山甲的 pid
     * @param doublePop 是否二次弹窗
     */
    private AdSlot getAdSlot(String codeId, int doublePop) {

        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeight = BaseActivityHelper.getScreenHeight(ctx);
        // The width is the shorter screen side in pixels, so it fits both orientations. The height
        // is 50 dp, scaled by bannerScaleSize only in portrait, e.g. a scale of 2 gives 100 dp.
        adWidth = Math.min(screenWidth, screenHeight);
        adHeight = 50;
        if (screenWidth < screenHeight) {
            adHeight = TypeUtil.ObjectToInt(50 * bannerScaleSize);
        }

        log("getAdSlot adWidth ： " + adWidth);
        log("getAdSlot adWidth dp ： " + CommonUtil.px2dip(ctx, adWidth));
        // The express size is given in dp, so the stored pixel width is converted here while
        // adHeight is already in dp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(CommonUtil.px2dip(ctx, adWidth), adHeight)
                .setImageAcceptedSize(640, 100)
                .build();
        return adSlot;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * 打印日志
     *
     * @param log 日志内容
     */
    private void log(String log) {
        // TAG is recomputed from adPlatConfig.platId, so every message carries the configured
        // platform id rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------TTAd Express with Banner ";
        DAULogger.LogDByDebug(TAG + log);
    }
}
