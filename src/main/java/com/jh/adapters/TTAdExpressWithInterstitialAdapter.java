/*
 * Loads one template interstitial through the openadsdk and renders it into a dimmed full-screen
 * overlay that is kept ready; startShowAd adds that overlay to the activity. startRequestAd reads
 * the app id and slot id, and loadAd runs on the UI thread to request the ad with a slot from
 * getAdSlot. mNativeExpressAdListener renders the first ad, and onRenderSuccess builds the overlay
 * in initView, reports success and sets isloaded. Closing by the button, a click or a dislike
 * choice removes the overlay, destroys the ad through onFinishClearCache and reports the close.
 * intersRootView and isloaded hold the state shared across these steps.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;
import com.uplain.srgzjh.R;

import java.util.List;

/**
 * 穿山甲 模板插屏适配
 */
public class TTAdExpressWithInterstitialAdapter extends DAUInterstitialAdapter {

    public static final int ADPLAT_ID = 781;
    private static String TAG = ADPLAT_ID + "------TTAd Express with Inters ";

    private TTNativeExpressAd mTtNativeExpressAd;
    /**
     * True only between a successful render and the next request or cache clear; isLoaded returns
     * it.
     */
    private boolean isloaded = false;
    /**
     * Dimmed overlay built by initView and attached by startShowAd; it is null until the first
     * successful render.
     */
    private RelativeLayout intersRootView;

    @Override
    public void onResume() {
        log(" onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        log(" onPause");
        super.onPause();
    }

    public TTAdExpressWithInterstitialAdapter(Context ctx, DAUInterstitialConfig config,
                                              DAUAdPlatDistribConfig adPlatDistribConfig, DAUInterstitialCoreListener listener) {
        super(ctx, config, adPlatDistribConfig, listener);
    }

    @Override
    public boolean reLoadByConfigChang() {
        return true;
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Cleared at the start so that a new request never reports the previous ad as loaded.
        isloaded = false;
        String adIdsStr = adPlatConfig.adIdVals;
        //解析后面传的appid、pid、secert 等逗号分割
        String[] ids = adIdsStr.split(",");
        log("ids.length : " + ids.length);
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
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appid, pid);
            }
        });
        return true;
    }

    private void loadAd(String appId, String codeId) {
        int doublePop = adPlatConfig.doublePop;
        log(" 二次弹窗：" + doublePop);
        AdSlot adSlot = getAdSlot(codeId, doublePop);
        TTAdNative adNative = TTAdManagerHolder.getInstance()
                .createAdNative(ctx, appId);

        log("adNative : " + adNative);
        adNative.loadNativeExpressAd(adSlot, mNativeExpressAdListener);


    }

    /**
     * 添加原生模版view 到定制view
     *
     * @param viewToAdd 渲染完成的模板view
     */
    private void initView(View viewToAdd) {
        // Any earlier overlay is detached first, then a fresh one replaces it; its grey background
        // with alpha 180 dims the activity behind it.
        removeAdView();
        RelativeLayout.LayoutParams params;
        // The rendered view is cast to ViewGroup because the close button is later added inside
        // it.
        final ViewGroup view = (ViewGroup) viewToAdd;
        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));//根布局背景


        RelativeLayout layout = new RelativeLayout(ctx);
        // In portrait the centered holder is as tall as the screen width; in landscape it is as
        // wide as the screen width. Its other side wraps the ad.
        if (BaseActivityHelper.getScreenWidth(ctx) < BaseActivityHelper.getScreenHeight(ctx)) {
            params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,BaseActivityHelper.getScreenWidth(ctx));
        } else {
            params=new RelativeLayout.LayoutParams(BaseActivityHelper.getScreenWidth(ctx),RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);

        // The touch listener returns true for every event, so nothing beneath the overlay reacts
        // while it is shown.
        if (intersRootView != null) {
            intersRootView.removeAllViews();
            //居中
            intersRootView.addView(layout,params);
            //要求消费所有点击事件
            intersRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params1.setMargins(10, 0, 10, 0);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);


        view.setId(1001);
        view.setBackgroundColor(Color.parseColor("#ffffff"));

        layout.removeAllViews();
        layout.addView(view, params1);

        //添加关闭按钮
        final Drawable closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);

        // The close button defaults to the drawable's own size, and the block below may override
        // it.
        int intrinsicWidth = closeDrawable.getIntrinsicWidth();
        int intrinsicHeight = closeDrawable.getIntrinsicHeight();

        String clsbtnSize = adPlatConfig.clsbtnSize;

        // do/while(false) is a block that break leaves early: position 0, a null size string or a
        // parsed width of 0 keep the default size. Otherwise the first comma field is a width in
        // dp. Position 2 makes the height 1.6 times that width in pixels, e.g. 50 px gives 80 px,
        // and any other position makes it square. A width that fails to parse is logged and the
        // default size stays.
        do {
            if (adPlatConfig.clsbtnPosition == 0) {
                break;
            }
            if (clsbtnSize == null) {
                break;
            }
            String[] split = clsbtnSize.split(",");
            try {
                float widthDP = Float.valueOf(split[0]);
                if (widthDP == 0) {
                    break;
                }
                intrinsicWidth = CommonUtil.dip2px(UserAppHelper.curApp(), widthDP);
                if (adPlatConfig.clsbtnPosition == 2) {
                    intrinsicHeight = (int) (1.6 * intrinsicWidth);
                } else {
                    intrinsicHeight = intrinsicWidth;
                }
            } catch (NumberFormatException e) {
                log(" parseDouble failed" + e);
            }

        } while (false);
        // The button is anchored to the top corner that isShowLeftCloseBtn selects, with 10 px
        // right and bottom margins.
        FrameLayout.LayoutParams closePos = new FrameLayout.LayoutParams(intrinsicWidth, intrinsicHeight);
        if (isShowLeftCloseBtn) {
            closePos.gravity = Gravity.START | Gravity.TOP;
        } else {
            closePos.gravity = Gravity.END | Gravity.TOP;
        }
        closePos.rightMargin = 10;
        closePos.bottomMargin = 10;
        final Button closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(closeDrawable);
        // Closing detaches the overlay, destroys the ad and clears isloaded, then reports the
        // close.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAdView();
                onFinishClearCache();
                notifyCloseAd();
            }
        });
        closeBtn.setVisibility(View.GONE);
        // With the sham option the button still appears after the delay, but it has no listener
        // and takes no clicks.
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
        // The button is shown after delay_show_closeButton seconds, converted to milliseconds.
        closeBtn.postDelayed(showRunnable, delay_show_closeButton * 1000);
        view.addView(closeBtn, closePos);
    }

    /**
     * Only detaches the overlay from its current parent; the field keeps it, so startShowAd can
     * attach it again.
     */
    private void removeAdView() {
        if (intersRootView != null) {
            ViewParent parent = intersRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(intersRootView);
            }
        }
    }

    private AdSlot getAdSlot(String codeId, int doublePop) {
        //请求的广告宽高是dp
        int adWidth = -1;
        // The width is the shorter screen side minus 20 px, converted to dp; e.g. a 1080 x 1920 px
        // portrait screen uses 1060 px before conversion.
        if (BaseActivityHelper.getScreenWidth(ctx) < BaseActivityHelper.getScreenHeight(ctx)) {
            adWidth = CommonUtil.px2dip(ctx, BaseActivityHelper.getScreenWidth(ctx) - 20);
        } else {
            adWidth = CommonUtil.px2dip(ctx, BaseActivityHelper.getScreenHeight(ctx) - 20);
        }

        int adHeight = 0;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adWidth, adHeight)
                .setImageAcceptedSize(600, 600)
                .build();
        return adSlot;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (intersRootView != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    ViewParent parent = intersRootView.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(intersRootView);
                    }
                    ((Activity) ctx).addContentView(intersRootView, params);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    /**
     * The close paths also call this; because the ad is destroyed and nulled, a repeated call
     * skips the destroy.
     */
    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if (mTtNativeExpressAd != null) {
            mTtNativeExpressAd.destroy();
            mTtNativeExpressAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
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
            mTtNativeExpressAd = list.get(0);

            mTtNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdDismiss() {
                    log(" onAdDismiss ");
                    // This path only reports the close; the overlay and the ad are cleared by the
                    // button, click and dislike paths.
                    notifyCloseAd();
                }

                @Override
                public void onRenderSuccess(View view, float v, float v1) {

                    // A render without a view counts as a failed request.
                    if (view == null) {
                        notifyRequestAdFail("view null");
                        return;
                    }
                    // The overlay is built before success is reported and isloaded is set, so
                    // startShowAd has something to attach.
                    initView(view);
                    log("渲染成功");
                    log(" onRenderSuccess ");
                    notifyRequestAdSuccess();
                    isloaded = true;
                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                    log(" onRenderFail ");
                    notifyRequestAdFail(" renderError");
                }

                @Override
                public void onAdShow(View view, int i) {
                    log(" onAdShow ");
                    notifyShowAd();
                }

                // A click ends the interstitial: after the click is reported, the overlay is
                // removed, the ad is destroyed and a close is reported.
                @Override
                public void onAdClicked(View view, int i) {
                    log(" onAdClicked ");
                    notifyClickAd();
                    removeAdView();
                    onFinishClearCache();
                    notifyCloseAd();
                }


            });
            mTtNativeExpressAd.render();
            // Choosing a dislike reason closes the ad the same way as the close button does.
            mTtNativeExpressAd.setDislikeCallback((Activity) ctx, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int i, String s, boolean b) {
                    removeAdView();
                    onFinishClearCache();
                    notifyCloseAd();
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

    /**
     * 打印日志
     *
     * @param log 日志内容
     */
    private void log(String log) {
        // TAG is recomputed from adPlatConfig.platId, so every message carries the configured
        // platform id rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------TTAd Express with Inters ";
        DAULogger.LogDByDebug(TAG + log);
    }
}
