/*
 * Loads one KS template feed ad and shows it as an interstitial: a dimmed full-screen layer added
 * to the activity holds the ad view in the middle and a close button that appears after a delay.
 * startRequestAd splits the ids, starts the SDK and loads with the cached scene. onFeedAdLoad
 * keeps the ad view in videoView and sets isLoad, which isLoaded reports. startShowAd must follow
 * a load that gave a view, since it places videoView in the new layout. The layer is removed on
 * the close button, on dislike, or two seconds after a click, each time after notifyCloseAd.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.weltaria.common.utils.CommonUtil;
import com.uplain.srgzjh.R;

import java.util.List;

public class KSTemplateNativeInterstitialAdapter extends DAUInterstitialAdapter {
    public final static int ADPLAT_ID = 719;//唯一标识平台ID
    /**
     * TAG is static and shared by all instances; log rewrites it from platId on each call.
     */
    private static String TAG = ADPLAT_ID + "------KS Template Native Inter  ";
    private RelativeLayout tempContainer;
    private RelativeLayout interRootView;
    /**
     * startRequestAd and startShowAd clear this flag, and onFeedAdLoad sets it only once a view
     * exists.
     */
    private boolean isLoad =false;
    private KsFeedAd mKsFeedAd;
    /**
     * videoView holds the feed view from the last load, and startShowAd places it, so a load must
     * set it before a show.
     */
    private View videoView;
    private KsScene scene;
    /**
     * The click callback posts its two-second close on this button, so a click before any show,
     * when close is null, closes nothing.
     */
    private Button close;
    public KSTemplateNativeInterstitialAdapter(Context ctx, DAUInterstitialConfig adsConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener coreListener) {
        super(ctx, adsConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isLoad = false;
        // adIdVals is split as appid,pid, so "123,456" gives appid "123" and pid "456". "123" or
        // "123," gives fewer than two items and fails.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if(ids.length<2){
            return false;
        }
        String appid =  ids[0];
        String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx must be an Activity for this cast, and a finishing one gets no request.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        KSAdApp.getInstance().initSDK(ctx, appid);
        if (mKsFeedAd != null) {
            mKsFeedAd = null;
        }
        // The scene is built on the first request only, so later requests keep that pid and width.
        // The width is the screen width minus 10: 1080 pixels gives 1070. Long.parseLong throws on
        // a pid that is not a number.
        if(scene == null){
            int adW = CommonUtil.getScreenWidth(ctx)-10;
            scene = new KsScene.Builder(Long.parseLong(pid))
                    .width(adW)
                    .adNum(1)//指定请求返回的广告条数
                    .build();
        }
        // With no load manager the request returns false and no callback comes.
        if (KsAdSDK.getLoadManager() == null) return false;
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene ,feedAdListener);
        return true;
    }

    /**
     * Results are dropped once isTimeOut is set or the activity is finishing, so nothing is
     * notified for them.
     */
    KsLoadManager.FeedAdListener feedAdListener = new KsLoadManager.FeedAdListener() {
        @Override
        public void onError(int i, String s) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            // isLoad is cleared on this error path and when the ad is shown. An empty list or a
            // null view leaves the earlier value in place.
            isLoad = false;
            String errorMsg = "onError code:  " + i + "  msg:  " + s;
            log(errorMsg);
            notifyRequestAdFail(errorMsg);

        }

        @Override
        public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            if(list == null
                    || list.isEmpty()){
                log("广告数据为空");
                notifyRequestAdFail("广告数据为空");
                return;
            }
            log("广告成功  refs.size() : " + list.size());
            mKsFeedAd = list.get(0);
            View view = mKsFeedAd.getFeedView(ctx);
            if(view == null){
                log("广告图片或视频为空");
                notifyRequestAdFail("广告图片或视频为空");
                return;
            }
            // The previous view is replaced, and isLoad turns true only after a non-null view is
            // kept.
            if (videoView != null) {
                videoView = null;
            }
            videoView =view;
            isLoad = true;

            mKsFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    log("onAdClicked");//广告被点击
                    notifyClickAd();
                    // After a click the ad closes 2000 ms later: notifyCloseAd runs, then the
                    // layer is taken out of its parent. The delay is posted on close, so it needs
                    // a button from a show.
                    if(close != null){
                        close.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                log("点击两秒后自动关闭");
                                notifyCloseAd();
                                if(interRootView != null){
                                    ViewGroup parent = (ViewGroup) interRootView.getParent();
                                    if(parent != null)
                                        parent.removeView(interRootView);
                                }

                            }
                        },2000);
                    }
                }

                @Override
                public void onAdShow() {
                    log("onAdShow");//广告展示
                    notifyShowAd();
                }

                @Override
                public void onDislikeClicked() {
                    log("onDislikeClicked");// 广告关闭
                    log("模板关闭按钮 onClick  ");
                    notifyCloseAd();
                    if(interRootView != null){
                        ViewGroup parent = (ViewGroup) interRootView.getParent();
                        if(parent != null)
                            parent.removeView(interRootView);
                    }
                }

                @Override
                public void onDownloadTipsDialogShow() {
                    log( " onDownloadTipsDialogShow");//下载提示弹窗显示
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                    log( " onDownloadTipsDialogDismiss");//下载提示弹窗消失
                }
            });
            // Success is reported only after the view is kept and the interaction listener is set,
            // so a show that follows has both.
            notifyRequestAdSuccess();
            log("onTemplateAdLoaded");
        }
    };

    @Override
    public void startShowAd() {
        log("startShowAd");
        // This local ctx hides the field; the code below reaches the same object through this.ctx.
        Activity ctx = (Activity) this.ctx;
        if(ctx == null
                || ctx.isFinishing()){
            return;
        }
        // The loaded view is shown once; the next show needs a new load.
        isLoad = false;
        // A layer left from an earlier show is removed before the new one is added, so the tracked
        // layer is never attached twice.
        if(interRootView != null){
            ViewGroup viewGroup = (ViewGroup) interRootView.getParent();
            if(viewGroup != null){
                viewGroup.removeView(interRootView);
            }
            interRootView = null;
        }
        interRootView = new RelativeLayout(ctx);
        // onTouch returns true, so touches on the dim layer are consumed and do not reach views
        // beneath it.
        interRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // An alpha of 160 out of 255 on black dims the screen behind the ad.
        interRootView.setBackgroundColor(Color.argb(160,0,0,0));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        ctx.addContentView(interRootView, params);

        // The old container is removed from its parent before a new one is built.
        if (tempContainer != null) {
            ViewGroup viewGroup = (ViewGroup) tempContainer.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(tempContainer);
            }
            tempContainer = null;
        }
        tempContainer = new RelativeLayout(this.ctx);
        // The container is the screen width minus 5, for example 1075 for 1080 pixels. It is
        // centered in the layer, with -1 as the true value for CENTER_IN_PARENT.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                CommonUtil.getScreenWidth(this.ctx)-5,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        tempContainer.setId(100012);
        interRootView.addView(tempContainer, params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        // The ad view goes centered into the container, and the close button is added to the same
        // container after it.
        tempContainer.addView(videoView,params2);

        // The close button takes the drawable's intrinsic width and height as its own size.
        final Drawable closeDrawable = this.ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        final int closeWidth = closeDrawable.getIntrinsicWidth();
        final int closeHeight = closeDrawable.getIntrinsicHeight();
        close = new Button(this.ctx);
        close.setBackgroundDrawable(closeDrawable);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("自定义关闭按钮 onClick  ");
                notifyCloseAd();
                ViewGroup viewGroup = (ViewGroup) interRootView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(interRootView);
                }
            }
        });
        // The button starts hidden, and the delayed task below makes it visible.
        close.setVisibility(View.GONE);
        // With isShowShamBtn the button still appears but has no listener and is not clickable, so
        // closing falls to dislike or the timed close after a click.
        if (isShowShamBtn) {
            log(" 设置 sham 关闭按钮");
            close.setOnClickListener(null);
            close.setClickable(false);
        }
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeWidth, closeHeight);
        // isShowLeftCloseBtn picks the left or right edge of the container for the button.
        if(isShowLeftCloseBtn){
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        }else{
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
        }
        closeParams.addRule(RelativeLayout.ABOVE,tempContainer.getId());
        tempContainer.addView(close,closeParams);

        // The delay is delay_show_closeButton seconds turned into milliseconds, so 3 gives 3000
        // ms.
        close.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(close != null){
                    log( "delay click show");
                    close.setVisibility(View.VISIBLE);
                }
            }
        }, delay_show_closeButton*1000L);

    }

    /**
     * On timeout the work is handed to the base finish.
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    /**
     * This is true from a load that gave a view until the next request, error or show.
     */
    @Override
    public boolean isLoaded() {
        return isLoad;
    }

    /**
     * The listener field and the held ad are dropped, while videoView, scene and any shown layer
     * are left as they are.
     */
    @Override
    public void onFinishClearCache() {
        if (feedAdListener != null) {
            feedAdListener = null;
        }

        if (mKsFeedAd != null) {
            mKsFeedAd = null;
        }
    }

    private void log(String msg){
        TAG = adPlatConfig.platId + "------KS Template Native Inter ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
