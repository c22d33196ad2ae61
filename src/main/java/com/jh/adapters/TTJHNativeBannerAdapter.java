/*
 * Shows a banner built by hand from a single native ad fetched through the GMMediationAdSdk
 * mediation library. startRequestAd checks the "appid,pid" config and the device, initialises the
 * SDK, and then either calls loadBannerAd at once or waits for mSettingConfigCallback to report
 * that the SDK config has arrived. The loaded ad's image URL is downloaded with Volley. initView
 * then lays out the image, title, description and an ad label, binds them to the ad, replaces
 * rootView's contents and adds a delayed close button. The config, load and image callbacks each
 * check the superclass's isTimeOut flag, so they drop results that arrive after requestTimeOut,
 * and onFinishClearCache releases everything the request created.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.format.TTNativeAdView;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;

import java.util.ArrayList;
import java.util.List;

public class TTJHNativeBannerAdapter extends DAUBannerAdapter {

    /**
     * Loader created anew by each loadBannerAd call; its callback mFeedAdListener keeps only the
     * first returned ad.
     */
    private GMUnifiedNativeAd mTTUnifiedNativeAd;
    /**
     * Image downloaded for the current ad; initView reads it, so it must be set before initView
     * runs.
     */
    private Bitmap mImgBitmap = null;
    private TTNativeAdView mTTNativeAdView;
    /**
     * Parsed from adIdVals in startRequestAd: the first comma-separated part becomes appid and the
     * second becomes pid.
     */
    private String appid;
    private String pid;
    /**
     * First ad of the latest successful load; it is registered in initView and destroyed in
     * onFinishClearCache.
     */
    private GMNativeAd mTTNativeAd;
    public static final int ADPLAT_ID = 732;
    /**
     * Replaced by log on every call with a prefix built from adPlatConfig.platId.
     */
    private static String TAG = "732------TTJH Native Banner ";

    /**
     * Timeout in milliseconds (10 * 1000 = 10000), used by both setReqOutTime and
     * getCostomSkipOutTime.
     */
    private int ReqOutTime = 10 * 1000;
    /**
     * Assigned inside loadBannerAd's UI-thread runnable and used by onAdLoaded to queue the image
     * request.
     */
    private VolleySingleton singleton;

    /**
     * The superclass always receives ReqOutTime (10000 ms); the outTime argument is not read.
     */
    @Override
    public void setReqOutTime(int outTime) {
        this.log(" setReqOutTime ReqOutTime : "+ReqOutTime);
        super.setReqOutTime(ReqOutTime);
    }
    /**
     * Reports the same fixed 10000 ms that setReqOutTime passes on.
     */
    @Override
    public int getCostomSkipOutTime() {
        this.log(" getCostomSkipOutTime ReqOutTime : "+ReqOutTime);
        return ReqOutTime;
    }

    public TTJHNativeBannerAdapter(ViewGroup viewGroup, Context context,
                                   DAUBannerConfig config, DAUAdPlatDistribConfig adPlatConfig,
                                   DAUBannerCoreListener listener) {
        super(viewGroup, context, config, adPlatConfig, listener);
    }

    /**
     * Returns false without loading in these cases: adIdVals has fewer than two parts, either id
     * is empty, ctx is null or a finishing Activity, or the device is a tablet below Android 7.0.
     * A true result means loading has started, and the outcome arrives later via
     * notifyRequestAdFail or notifyRequestAdSuccess.
     */
    @Override
    public boolean startRequestAd() {
        this.log("广告开始");
        // Example: "a,b" gives appid a and pid b. "a," splits to just ["a"] because trailing empty
        // strings are dropped, so the length check fails. ",b" gives an empty appid, so the
        // isEmpty check fails.
        String[] ids = adPlatConfig.adIdVals.split(",");
        this.log("ids : " + ids);
        if (ids.length < 2) {
            return false;
        }
        appid = ids[0];
        pid = ids[1];

        this.log("appid : " + appid);
        this.log("pid : " + pid);
        if (TextUtils.isEmpty(this.appid) || TextUtils.isEmpty(this.pid)) {
            return false;
        }
        // ctx is cast to Activity here and in every later callback, so the adapter needs an
        // Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        if (DevicesUtils.isTabletDevice(ctx) && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            this.log("屏蔽7.0 以下平板广告请求");
            return false;
        }

        hideCloseBtn();
        // initSDK runs only when isSdkInit reports false, so a later request with another appid
        // does not reinitialise the SDK.
        if (!TTJHManagerHolder.getInstance().isSdkInit()) {
            TTJHManagerHolder.getInstance().initSDK(ctx, appid);
        }
        // Without a loaded config, loading is deferred to mSettingConfigCallback, which
        // onFinishClearCache unregisters.
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadBannerAd();
        } else {
            this.log("load ad 当前config配置不存在，正在请求config配置....");
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
        return true;
    }



    /**
     * Posts to the UI thread so that the loader is created there, whichever caller reaches this
     * method: startRequestAd or configLoad.
     */
    private void loadBannerAd(){
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" loadBannerAd : ");
                mTTUnifiedNativeAd = new GMUnifiedNativeAd(ctx,pid);
                mTTUnifiedNativeAd.loadAd(getAdSlot(),mFeedAdListener);
                singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
            }
        });
    }

    /**
     * Fires when the SDK config finishes loading. It does nothing if the request has already timed
     * out or the Activity is finishing, since no banner could then be shown.
     */
    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            log("load ad 在config 回调中加载广告 isTimeOut : "+isTimeOut);
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            loadBannerAd();
        }
    };

    /**
     * Requests one ad with a 320 x 320 image size and bid notification on. The GDT option places
     * the native ad logo in a 40 x 13 dp box at the bottom-left.
     */
    private GMAdSlotNative getAdSlot(){
        FrameLayout.LayoutParams logoLayoutParams = new FrameLayout.LayoutParams( CommonUtil.dip2px(ctx, 40), CommonUtil.dip2px(ctx, 13), Gravity.BOTTOM | Gravity.LEFT);
        GMAdSlotGDTOption.Builder gdtBuilder = GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(logoLayoutParams);
        GMAdSlotNative adslot = new GMAdSlotNative.Builder()
                .setGMAdSlotGDTOption(gdtBuilder.build())
                .setAdStyleType(2)
                .setImageAdSize(320,320)
                .setAdCount(1)
                .setBidNotify(true)
                .build();
        return  adslot;
    }

    /**
     * A null or empty list, a null first entry and an empty image URL each fail the request.
     * Otherwise the image is downloaded before any view is built, so success is reported only from
     * initView.
     */
    GMNativeAdLoadCallback mFeedAdListener = new GMNativeAdLoadCallback() {
        @Override
        public void onAdLoaded(List<GMNativeAd> refs) {
            if(isTimeOut){
                return;
            }
            if(refs == null || refs.size() == 0 || refs.get(0) == null){
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  refs.size() : "+refs.size());
            mTTNativeAd = refs.get(0);

            String imgUrl = mTTNativeAd.getImageUrl();
            log(" 请求成功  imgUrl : "+imgUrl);
            if (TextUtils.isEmpty(imgUrl)) {
                notifyRequestAdFail(" image null");
                return;
            }

            // maxWidth and maxHeight of 0 tell Volley not to scale the bitmap down, and RGB_565
            // stores two bytes per pixel. Both listeners drop the result after a timeout or once
            // the Activity is finishing.
            ImageRequest imageRequest = new ImageRequest(imgUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            if( isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                                return;
                            }
                            log(" onResponse Img bitmap : "+response);
                            mImgBitmap = response;
                            // A null bitmap is treated the same as a download failure.
                            if(mImgBitmap != null){
                                initView();
                            }else{
                                notifyRequestAdFail(" 网络图片请求失败");
                            }

                        }
                    }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                                return;
                            }
                            log(" 网络图片请求失败");
                            notifyRequestAdFail(" 网络图片请求失败");
                        }
                    });
            singleton.addToRequestQueue(imageRequest);
        }

        @Override
        public void onAdLoadedFail(AdError adError) {
            if(isTimeOut){
                return;
            }
            // Example message: code 20001 with text "no fill" becomes "paramInt : 20001
            // paramString : no fill".
            String errorInfo = "paramInt : " + adError.code + " paramString : " + adError.message;
            log(" 请求失败 msg : "+errorInfo);
            notifyRequestAdFail(errorInfo);
        }
    };

    /**
     * 根据图片的缩放比例计算广告位图片的size
     *
     * @param context
     * @param bitmap
     * @return
     */
    private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap bitmap) {
        // Scales the bitmap, keeping its aspect ratio, so its height is about half of 100 dp times
        // bannerScaleSize in pixels, then aligns it to the parent's left edge.
        int image_width = bitmap.getWidth();
        int image_height = bitmap.getHeight();
        log(" image_width 111 : "+image_width);
        log(" image_height 222 : "+image_height);
        // 获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 图片适应屏幕的缩放比例
        float scale = dm.density * 100 * bannerScaleSize / 2 - 0.5f;
        scale = scale / image_height;
        log(" scale 111 : "+scale);
        image_width = (int) (image_width * scale);
        image_height = (int) (image_height * scale);
        log(" image_width : "+image_width);
        log(" image_height : "+image_height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(image_width, image_height);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        return params;
    }

    /**
     * Builds the banner inside a TTNativeAdView: a white RelativeLayout holds the scaled image on
     * the left, the title (top) and description (bottom) to its right, and an ad label at the
     * bottom-left. Each of these views is passed to registerView as clickable.
     */
    private void initView() {
        List<View> clickViews = new ArrayList<>();
        mTTNativeAdView = new TTNativeAdView(ctx);
        RelativeLayout relativeLayout = new RelativeLayout(ctx);
        relativeLayout.setBackgroundColor(Color.WHITE);
        mTTNativeAdView.addView(relativeLayout);

        clickViews.add(relativeLayout);

        log(" mImgBitmap :  "+mImgBitmap);
        // 添加图片
        ImageView icon = new ImageView(ctx);
        // The fixed ids 0xc9 and 0xca let the RIGHT_OF rules and the GMViewBinder refer to the
        // image and title.
        icon.setId(0xc9);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        // 根据图片缩放比例设置图片大小
        RelativeLayout.LayoutParams i_params = getPictureParams(ctx, mImgBitmap);
        icon.setImageBitmap(mImgBitmap);
        relativeLayout.addView(icon, i_params);
        clickViews.add(icon);

        String titleStr = mTTNativeAd.getTitle();
        String descStr = mTTNativeAd.getDescription();
        log(" titleStr : "+titleStr);
        log(" descStr :  "+descStr);

        // 添加标题
        TextView title = new TextView(ctx);
        title.setText(titleStr);
        title.setId(0xca);
        // Title size scales with bannerScaleSize: 14 sp at scale 1, 21 sp at scale 1.5.
        title.setTextSize(14 * bannerScaleSize);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(Color.BLACK);
        title.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams t_params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                CommonUtil.dip2px(ctx, 25));
        t_params.addRule(RelativeLayout.RIGHT_OF, icon.getId());
        t_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        relativeLayout.addView(title, t_params);
        clickViews.add(title);

        // 添加描述
        TextView desc = new TextView(ctx);
        desc.setText(descStr);
        desc.setTextSize(10 * bannerScaleSize);
        desc.setTextColor(Color.BLACK);
        desc.setSingleLine();
        desc.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams t_params1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                CommonUtil.dip2px(ctx, 25));
        t_params1.addRule(RelativeLayout.RIGHT_OF, icon.getId());
        t_params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        relativeLayout.addView(desc, t_params1);
        clickViews.add(desc);

        // 添加提示--广告字样
        TextView adview = new TextView(ctx);
        // Label on a dark background with alpha 180 of 255; its 9 sp size does not follow
        // bannerScaleSize.
        adview.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adview.setTextColor(Color.WHITE);//字体颜色
        adview.setTextSize(9);
        adview.setText("广告");//广告标签显示内容
        RelativeLayout.LayoutParams paramsTip = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTip.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        paramsTip.setMargins(4,0,0,4);
        adview.setLayoutParams(paramsTip);
        relativeLayout.addView(adview);

        clickViews.add(adview);

        // The binder maps the title, description and image ids so the SDK can tell which child
        // views hold each asset.
        GMViewBinder.Builder builder = new GMViewBinder.Builder(mTTNativeAdView.getId())
                .titleId(title.getId())
                .descriptionTextId(desc.getId())
                .mainImageId(icon.getId());

        GMViewBinder adViewBinder = builder.build();

        // Registration and the listener are set before the timeout check, so after a timeout the
        // ad is registered but never attached to rootView or reported.
        mTTNativeAd.registerView(mTTNativeAdView, clickViews,null, adViewBinder);

        mTTNativeAd.setNativeAdListener(mTTNativeAdListener);

        if (isTimeOut) {
            return;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log(" 请求成功  ");

        RelativeLayout.LayoutParams layoutParams;
        // Landscape (width greater than height) uses a fixed 320 x 50 dp banner. Portrait spans
        // the full screen width with a height of 50 dp times bannerScaleSize, e.g. 60 dp at scale
        // 1.2.
        if (CommonUtil.getScreenWidth(ctx) > CommonUtil.getScreenHeight(ctx)) {
            layoutParams = new RelativeLayout.LayoutParams(
                    CommonUtil.dip2px(ctx, 320f), CommonUtil.dip2px(ctx, 50));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(CommonUtil.getScreenWidth(ctx),
                    CommonUtil.dip2px(ctx, 50 * bannerScaleSize));
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // Any earlier banner in rootView is removed first; the close button is then added above
        // the new one.
        if (rootView != null) {
            rootView.removeAllViews();
            rootView.addView(mTTNativeAdView, layoutParams);
        }
        addCloseButton();
        // Success is reported even when addCloseButton finds no close drawable and adds nothing.
        notifyRequestAdSuccess();
    }

    /**
     * Adds a 20 x 20 dp close button to rootView that stays hidden until
     * delay_show_closeButton_banner seconds have passed.
     */
    private void addCloseButton(){
        int resId = CtUrlHelper.getIdByName("drawable","ic_ad_close");
        // A result of -1 means no drawable named ic_ad_close exists, so no close button is added.
        if(resId == -1){
            return;
        }
        Drawable drawable =  ctx.getResources().getDrawable(resId);
        // 关闭按钮
        Button closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(drawable);
        closeBtn.setPadding(0,0,0,0);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing rootView removes both the banner and this button before the close is
                // reported.
                if (rootView != null) {
                    rootView.removeAllViews();
                }
                notifyCloseAd();
                log(" 点击关闭广告");
            }
        });
        closeBtn.setVisibility(View.GONE);

        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(ctx, 20), CommonUtil.dip2px(ctx, 20));
        btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // isShowLeftCloseBtn puts the button in the top-left corner; otherwise it goes top-right.
        if(isShowLeftCloseBtn){
            btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }else {
            btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        btnLayoutParams.setMargins(0, 0, 0, 0);
        if (rootView != null) {
            rootView.addView(closeBtn, btnLayoutParams);
        }
        // With isShowShamBtn the button still appears after the delay, but its click handler is
        // removed, so tapping it does nothing.
        if(isShowShamBtn){
            log(" 设置 sham 关闭按钮");
            closeBtn.setOnClickListener(null);
            closeBtn.setClickable(false);

        }

        // The delay is in seconds and is converted to milliseconds: a value of 3 shows the button
        // after 3000 ms.
        closeBtn.postDelayed(new Runnable() {

            @Override
            public void run() {
                if(closeBtn != null){
                    log(" 关闭按钮显示");
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }
        }, delay_show_closeButton_banner * 1000);
    }

    /**
     * Forwards SDK click and impression events to the superclass; unlike the load callbacks, these
     * do not check isTimeOut.
     */
    GMNativeAdListener mTTNativeAdListener = new GMNativeAdListener() {
        @Override
        public void onAdClick() {
            log(" 广告点击 : ");
            notifyClickAd();
        }

        @Override
        public void onAdShow() {
            log(" 广告展示 : ");
            notifyShowAd();
        }
    };

    /**
     * Unregisters the config callback so that a late configLoad cannot start a new load. It then
     * detaches the ad view from whatever parent holds it and destroys the native ad if one was
     * loaded.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if(mTTNativeAdView != null){
            ViewGroup viewGroup = (ViewGroup)mTTNativeAdView.getParent();
            if(viewGroup != null){
                viewGroup.removeView(mTTNativeAdView);
            }
        }
        if(mTTNativeAd != null){
            mTTNativeAd.destroy();
        }
    }

    /**
     * Pause and resume only log; nothing is forwarded to the SDK.
     */
    @Override
    public void onPause() {
        log(" onPause");
    }

    @Override
    public void onResume() {
        log(" onResume");
    }

    /**
     * Delegates to finish(); the callbacks above rely on isTimeOut to ignore results that arrive
     * after this.
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * Rebuilds TAG from adPlatConfig.platId on every call, so each message carries the configured
     * platform id rather than the initial 732 prefix.
     */
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTJH Native Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
