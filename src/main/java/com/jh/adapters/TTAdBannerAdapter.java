/*
 * Loads one banner ad for a configured platform and places it on screen with a delayed close
 * button and a small text label. startRequestAd checks the "appid,pid" pair and the host activity,
 * then moves loadAd onto the UI thread. loadAd requests the banner using a slot from getAdSlot,
 * and getAdSlot also stores adWidth. The listener ignores results that arrive after a timeout,
 * while the activity is finishing, or after the first success. On success it wraps the banner
 * view, hands it to addAdView, and then adds the close button and label to rootView.
 * onFinishClearCache detaches the banner view and clears its listeners.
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
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.TypeUtil;

/**
 * Banner 广告适配器
 *
 */
public class TTAdBannerAdapter extends DAUBannerAdapter {

    //平台 Id
    public static final int ADPLAT_ID = 635;
    public static final int ADPLAT_ID2 = 668;
    public static final int ADPLAT_ID3 = 669;
    /**
     * log rewrites this on every call with the configured platId, so log lines show the real
     * platform rather than 635.
     */
    private static String TAG = ADPLAT_ID + "------TTAd Banner ";
    private RelativeLayout adRootView = null;
    /**
     * Set in getAdSlot before the request goes out, and reused later as the banner's layout width
     * when the ad arrives.
     */
    private int adWidth = -1;
    private int adHeight = -1;
    private TTBannerAd mTTBannerAd;

    /**
     * Stays true once the first success has been reported, so later success callbacks for the same
     * adapter are dropped.
     */
    private Boolean mAdLoad = false;

    public TTAdBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig oneConfig, DAUAdPlatDistribConfig platConfig, DAUBannerCoreListener ationListener) {
        super(viewGroup, context, oneConfig, platConfig, ationListener);

    }

    /**
     * Returns false without requesting when there are fewer than two ids, either id is empty, or
     * the context is null or finishing. The context must be an Activity, because it is cast for
     * isFinishing and runOnUiThread.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : "+ids);
        // Example: "a,b" gives appid "a" and pid "b". "a" alone returns false here.
        if(ids.length<2){
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];
        log("appid : "+appid);
        log("pid : "+pid);

        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)){
            return false;
        }

        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appid,pid);
            }
        });
        // Runs right after the load is posted, so it does not wait for the ad to arrive.
        hideCloseBtn();
        return true;
    }
    private void loadAd(final String appid, final String pid) {

        // getAdSlot runs in this same call before the load starts, so adWidth is already set when
        // onBannerAdLoad uses it.
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
        log("adNative : "+adNative);


        int useCount = adPlatConfig.doublePop;
        log(" 二次弹窗："+useCount);
        adNative.loadBannerAd(getAdSlot(pid,useCount), mBannerAdListener);
    }

    /**
     * Adds a 20dp close button in the top-left or top-right corner of rootView, depending on
     * isShowLeftCloseBtn. The button is skipped entirely when the drawable lookup returns -1.
     */
    private void addCloseButton() {
        int colseId = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
        if(colseId == -1){
            return;
        }
        Drawable drawable = ctx.getResources().getDrawable(colseId);
        final Button closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(drawable);
        closeBtn.setPadding(0, 0, 0, 0);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clicking clears every child of rootView, meaning the banner, this button and the
                // label, and then reports the close.
                if (rootView != null) {
                    rootView.removeAllViews();
                }
                notifyCloseAd();
                log(" 点击关闭广告");
            }
        });
        // The button starts hidden. The posted runnable shows it after
        // delay_show_closeButton_banner seconds, because the value is multiplied by 1000 to get
        // the delay in milliseconds.
        closeBtn.setVisibility(View.GONE);
        int right = CommonUtil.dip2px(ctx, 20); //关闭按钮宽度
        int top = CommonUtil.dip2px(ctx, 20); //关闭按钮高度
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(right, top);
        //设置位置
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if(isShowLeftCloseBtn){
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }else{
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        layoutParams1.setMargins(0, 0, 0, 0);
        if (rootView != null) {
            rootView.addView(closeBtn, layoutParams1);
        }
        // In sham mode the button is still drawn and still appears after the delay, but with no
        // listener and not clickable, so taps on it do nothing.
        if(isShowShamBtn){
            log(" 设置 sham 关闭按钮");
            closeBtn.setOnClickListener(null);
            closeBtn.setClickable(false);
        }

        //延迟显示关闭按钮
        closeBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (closeBtn != null) {
                    log(" 关闭按钮显示");
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }
        }, delay_show_closeButton_banner * 1000);
    }

    /**
     * Both callbacks return silently once the request has timed out or the activity is gone, so
     * late results never reach the base listener.
     */
    TTAdNative.BannerAdListener mBannerAdListener = new TTAdNative.BannerAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            String str = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + str);
            notifyRequestAdFail(str);
        }

        @Override
        public void onBannerAdLoad(TTBannerAd ad) {
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log(" 请求成功  ");
            // The SDK may deliver further loads for the same banner, and only the first is
            // reported as a success.
            if(mAdLoad){
                log(" 已返回过成功，自身轮转返回不再处理  ");
                return;
            }
            mAdLoad = true;
            notifyRequestAdSuccess();

            // Success has already been reported at this point, so a null ad or banner view results
            // in a success followed by a failure.
            if(ad != null && ad.getBannerView() != null ){
                mTTBannerAd = ad;
                mTTBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        log(" 点击广告");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        log(" 展示广告");
                    }
                });

                adRootView = new RelativeLayout(ctx);
                // The height is 60dp on tablets and 50dp otherwise. The width is adWidth, the
                // shorter screen side stored by getAdSlot.
                int defaultDip = 50;
                if (com.weltaria.common.utils.DevicesUtils.isTabletDevice(ctx)) {
                    defaultDip = 60;
                } else {
                    defaultDip = 50;
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adWidth, CommonUtil.dip2px(ctx, defaultDip));
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                

                adRootView.addView(mTTBannerAd.getBannerView(), layoutParams);
                addAdView(adRootView);
                
                // The close button and label are added to rootView only after the banner container
                // has gone through addAdView.
                addCloseButton();
                getLogo();
            }else {
                log(" ad or bannerview is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }


        }
    };

    /**
     * Places a small translucent-grey label reading "广告" on rootView. Its top margin comes from
     * changeDensity(ctx, 70), which is 105px at density 3.
     */
    private void getLogo() {
        int width = BaseActivityHelper.getScreenWidth(ctx);
        int height = BaseActivityHelper.getScreenHeight(ctx);
        int minWidth = Math.min(width, height);
        TextView textView = new TextView(ctx);
        textView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(9);
        textView.setText("广告");


        RelativeLayout.LayoutParams textViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewLP.setMargins(2,changeDensity(ctx, 70),2, 0);


        if (rootView != null) {
            rootView.addView(textView, textViewLP);
        }
    }

    /**
     * 获取广告参数
     */
    private AdSlot getAdSlot(String codeId,int useCount) {

        int width = BaseActivityHelper.getScreenWidth(ctx);
        int height = BaseActivityHelper.getScreenHeight(ctx);
        // The slot width is the shorter screen side, and the height is 5/32 of it with integer
        // division. Example: 1080 gives 5400 / 32 = 168. In landscape the height is further scaled
        // by bannerScaleSize.
        adWidth = Math.min(width,height);
        adHeight = adWidth * 5 / 32;
        if(CommonUtil.getScreenWidth(ctx)>CommonUtil.getScreenHeight(ctx)){
            adHeight = TypeUtil.ObjectToInt(TTAdBannerAdapter.this.bannerScaleSize * adHeight);
        }
        log("getAdSlot adWidth ： "+adWidth);
        log("getAdSlot adHeight ： "+adHeight);


        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                //支持DeepLink
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adWidth,adHeight)
                .setAdCount(1)
                .build();

        return adSlot;
    }

    /**
     * Multiplies by half the display density and rounds to the nearest whole number. Example: 70
     * at density 2 gives 70 * 2 / 2 + 0.5 = 70.5, which becomes 70.
     */
    public int changeDensity(Context context, int sizePx) {
        return (int) (sizePx * context.getResources().getDisplayMetrics().density / 2f + 0.5f);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Removes the banner view from whatever parent holds it and drops the interaction and download
     * listeners. Nothing happens if no banner was ever loaded.
     */
    @Override
    public void onFinishClearCache() {
        if(mTTBannerAd != null){
            ViewGroup parentView = (ViewGroup) mTTBannerAd.getBannerView().getParent();
            if (parentView != null) {
                parentView.removeView(mTTBannerAd.getBannerView());
            }
        }
        if(mTTBannerAd != null){
            mTTBannerAd.setBannerInteractionListener(null);
            mTTBannerAd.setDownloadListener(null);
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // finish comes from the base class. Any callback that arrives after this is ignored
        // through the isTimeOut checks.
        finish();
    }

    private void log(String log) {
        TAG = adPlatConfig.platId+"------TTAd Banner ";
        DAULogger.LogDByDebug(TAG + log);
    }


}
