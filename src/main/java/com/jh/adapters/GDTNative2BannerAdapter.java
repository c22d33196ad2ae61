/*
 * Loads one native ad from the SDK and shows it as a banner inside rootView. startRequestAd checks
 * the device and the ids, starts the SDK and asks for one ad. The listener keeps the first result,
 * downloads its image through the shared Volley queue, and initBannerView builds an image-and-text
 * layout with a delayed close button. addClickView then binds that layout for exposure and click
 * reporting. Each async callback first checks isTimeOut and that the Activity is still alive, so
 * late results are dropped; onFinishClearCache cancels the download and releases the ad data.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTNative2BannerAdapter extends DAUBannerAdapter {
    /**
     * Only seeds the initial TAG; log() rebuilds the tag from adPlatConfig.platId on every call.
     */
    public final static int ADPLAT_ID = 667;
    private NativeUnifiedAD mAdManager;
    /**
     * Set on each request and used only to log how long the ad image took to arrive.
     */
    private long time = 0;
    /**
     * Captured in startRequestAd and multiplied into every banner size in initBannerView, so the
     * banner must not be built before a request has run.
     */
    private float density = 0;
    private static String TAG = ADPLAT_ID+"------GDT Native 2.0 Banner ";
    private ImageRequest imageRequest;
    private NativeAdContainer mContainer;
    private Button closeBtn ;
    private NativeUnifiedADData mAdData;
    /**
     * Reset per request; it keeps the delayed close after an ad click from calling notifyCloseAd
     * more than once.
     */
    private boolean isClosed = false ;
    private VolleySingleton singleton;

    public GDTNative2BannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adsConfig,
                                   DAUAdPlatDistribConfig platConfig, DAUBannerCoreListener coreListener) {
        super(rootView, ctx, adsConfig, platConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isClosed = false;
        if(DevicesUtils.isTabletDevice(ctx)){
            log("屏蔽平板广告请求");
            return false;
        }
        // adIdVals must hold at least "appId,placementId"; for "100,200,300" appId is "100", pId
        // is "200" and the rest is ignored.
        String[] strArr = adPlatConfig.adIdVals.split(",");
        // Stamped before validation, so the logged image time counts from the start of the
        // request.
        time = System.currentTimeMillis() ;
        if(strArr.length < 2){
            return false;
        }
        String appId = strArr[0];
        String pId = strArr[1];

        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(pId)){
            return false;
        }
        // ctx is cast to Activity here and in every callback, so a non-Activity context throws
        // ClassCastException.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The SDK is initialised with the app id before the NativeUnifiedAD below is created for
        // the placement.
        GDTAdApp.getInstance().initSDK(ctx, appId);
        log(" appid : " + appId);
        log(" pid : " + pId);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWm = (WindowManager) ctx.getSystemService(ctx.WINDOW_SERVICE);
        mWm.getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        hideCloseBtn();
        singleton = VolleySingleton.getInstance( UserAppHelper.curApp());
        mAdManager = new NativeUnifiedAD(ctx, pId, mNativeADUnifiedListener);
        // Asks for a single ad; onADLoaded uses only the first element anyway.
        mAdManager.loadData(1);
        return true;
    }

    NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            // A result arriving after the timeout or after the Activity closed is ignored, so no
            // success or failure is reported twice.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if(ads == null || ads.size() == 0){
                log(" ads is null or size = 0");
                notifyRequestAdFail("ads is null or size = 0");
                return ;
            }
            log("广告成功  ads.size() : " + ads.size());
            // mAdData is shared state read later by initBannerView, addClickView, onResume and
            // onFinishClearCache.
            mAdData = ads.get(0);
            String  mUrl = mAdData.getImgUrl();
            // Zero max width and height make Volley decode the image at full size; RGB_565 uses
            // two bytes per pixel instead of four.
            imageRequest = new ImageRequest(mUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    if(bitmap != null){
                        log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
                        initBannerView(bitmap);
                    }


                }
            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    String errMsg = "网络图片请求失败";
                    log(errMsg);
                    notifyRequestAdFail(errMsg);
                }
            });
            singleton.addToRequestQueue(imageRequest);
        }

        @Override
        public void onNoAD(AdError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Failure text combines the SDK error code and message for the failure notification.
            String str = String.format("fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
            log(str);
            notifyRequestAdFail(str);
        }
    };


    private void initBannerView(Bitmap bitmap){

        // Banner height is bannerScaleSize*100*density/2 rounded; with scale 1 and density 2 that
        // is (int)100.5 = 100 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) (bannerScaleSize*100*density/2+0.5f));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);

        RelativeLayout native_3img_ad_container = new RelativeLayout(ctx);
        native_3img_ad_container.setBackgroundColor(Color.WHITE);
        native_3img_ad_container.setLayoutParams(layoutParams);
        ImageView imageView = new ImageView(ctx);
        // A fixed id lets the text views be positioned RIGHT_OF the image.
        int id = 1;
        imageView.setId(id);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        native_3img_ad_container.addView(imageView);

        if(bitmap!=null){
            RelativeLayout.LayoutParams pictureParams = getPictureParams(ctx, bitmap,false);
            // The 12-pixel left margin is raw pixels, not scaled by density.
            pictureParams.setMargins(12,0,0,0);
            imageView.setImageBitmap(bitmap);
            imageView.setLayoutParams(pictureParams);
        }
        String title = mAdData.getTitle();
        String subtitle = mAdData.getDesc();
        if(title != null && !title.isEmpty()){
            TextView textTitle = new TextView(ctx);
            textTitle.setText(title);
            textTitle.setTextSize(15);
            textTitle.setSingleLine();
            textTitle.setEllipsize(TextUtils.TruncateAt.END);
            textTitle.setTextColor(Color.BLACK);
            textTitle.getPaint().setFakeBoldText(true);
            // Half the banner height (the factor 50 instead of 100), so the title fills the top
            // half and the subtitle the bottom half.
            RelativeLayout.LayoutParams text_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (bannerScaleSize*50*density/2+0.5f));
            text_params.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            text_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            textTitle.setLayoutParams(text_params);
            // Margins are set on the same params object already attached, so they still apply at
            // layout time.
            text_params.setMargins(12, 0, 0, 0);
            textTitle.setGravity(Gravity.CENTER_VERTICAL);
            native_3img_ad_container.addView(textTitle);
        }

        if(subtitle != null && !subtitle.isEmpty()){
            TextView textSub = new TextView(ctx);
            textSub.setText(subtitle);
            textSub.setTextSize(10);
            textSub.setTextColor(Color.BLACK);
            textSub.setSingleLine();
            textSub.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams textSp_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (bannerScaleSize*50*density/2+0.5f));
            textSp_params.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            textSp_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            textSp_params.setMargins(12, 0, 0, 0);
            textSub.setLayoutParams(textSp_params);
            textSub.setGravity(Gravity.CENTER_VERTICAL);
            native_3img_ad_container.addView(textSub);
        }

        // Without the close drawable the method returns before anything is added to rootView and
        // before success is reported.
        int res_id = CtUrlHelper.getIdByName("drawable","ic_ad_close");
        if(res_id == -1){
            return ;
        }
        Drawable  drawable = ctx.getResources().getDrawable(res_id);
        closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(drawable);
        closeBtn.setPadding(0,0,0,0);
        // A real close releases the ad first, then tells the listener.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinishClearCache();
                notifyCloseAd();
                log(" 点击关闭广告");
            }
        });
        closeBtn.setVisibility(View.GONE);

        RelativeLayout.LayoutParams mcloseparams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx,20),CommonUtil.dip2px(ctx,20));
        mcloseparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if(isShowLeftCloseBtn){
            mcloseparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }else{
            mcloseparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        mcloseparams.setMargins(0,0,0,0);

        // In sham mode the button is still shown but has no listener and is not clickable.
        if (isShowShamBtn) {
            log(" 设置 sham 关闭按钮");
            closeBtn.setOnClickListener(null);
            closeBtn.setClickable(false);
        }
        // 设置广告在多少秒后显示关闭按钮
        closeBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (closeBtn != null) {
                    log(" 关闭按钮显示");
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }
        }, delay_show_closeButton_banner * 1000);
        native_3img_ad_container.addView(closeBtn,mcloseparams);
        mContainer = new NativeAdContainer(ctx);
        mContainer.addView(native_3img_ad_container);


        RelativeLayout.LayoutParams mContainparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mContainparams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        // Any earlier banner is removed so only this ad occupies rootView.
        rootView.removeAllViews();
        rootView.addView(mContainer,mContainparams);
        // 绑定数据与点击事件
        addClickView();
        // Success is reported only after the views are in place and bound; the show itself is
        // reported later on exposure.
        notifyRequestAdSuccess();
    }

    private void addClickView() {
        // 绑定需要点击的View
        List<View> clickView = new ArrayList<>();
        // The only child of mContainer is the banner layout, so the whole banner is registered as
        // the click area.
        final ViewGroup mNativeAdContainer = mContainer;
        for (int i = 0; i < mNativeAdContainer.getChildCount(); i++) {
            View childView = mNativeAdContainer.getChildAt(i);
            clickView.add(childView);
        }
        // Binding to the SDK container must follow adding it to rootView; the null argument passes
        // no extra layout params.
        mAdData.bindAdToView(ctx, mContainer, null, clickView);
        mAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADStatusChanged() {
                log("onADStatusChanged");
            }

            @Override
            public void onADExposed() {
                log("onADExposed");
                // Exposure, not load success, is what triggers the show notification.
                notifyShowAd();
            }

            @Override
            public void onADError(AdError error) {
                log("onADError");
            }

            @Override
            public void onADClicked() {
                notifyClickAd();
                log("onADClicked");
                if (closeBtn != null) {
                    // Two seconds after a click the ad is released and closed; closeBtn is used
                    // only as a handler to post on, so nothing happens if it was never created.
                    closeBtn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            log("点击广告2秒后移除广告");
                            onFinishClearCache();
                            if (!isClosed) {
                                notifyCloseAd();
                                isClosed = true;
                            }
                        }
                    }, 2000);
                }
            }
        });
    }

    /** 从Bitmap中加载宽高*/
    private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap b, boolean isVideoVisible){
        // Worked example: width 1080, density 3, scale 1, image 1280x720: scale 0.84375 gives
        // height 607.5, over the 150 limit, so fitScale = 180.5/720; width 320 stays under 540;
        // size 320x180, then capped to 240x180.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The starting scale stretches the image to the full screen width.
        float maxWidth = dm.widthPixels;// 计算最大允许宽度
        // 设置按照原图片适配后的宽与高
        int bWidth = b.getWidth();
        int bHeight = b.getHeight();
        float scale = maxWidth / bWidth;
        float bCommScaleHeight = bHeight * scale;
        float fitScale = scale;
        if (bCommScaleHeight > (int) (dm.density * 100 * bannerScaleSize/2 + 0.5f)) {
            fitScale = (float) (dm.density * 120 * bannerScaleSize/2 + 0.5f) / (float) bHeight;
        }

        // If the fitted image would take more than half the screen width, it falls back to half of
        // the full-width scale.
        if(bWidth * fitScale > maxWidth/2){
            fitScale = scale/2;
        }
        int width = (int) (bWidth * fitScale);
        int height = (int) (bHeight * fitScale);
        // 设置最大宽高比例
        if (width > height * 4 / 3) {
            width = height * 4 / 3;
        }
        RelativeLayout.LayoutParams mainViewLayoutParams = new RelativeLayout.LayoutParams(width, height);
        mainViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        return mainViewLayoutParams;
    }


    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // Only resume is forwarded to the ad data; onPause does nothing.
        if (mAdData != null) {
            mAdData.resume();
        }
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Cancelling the download keeps a late image from building a banner after cleanup.
        if(imageRequest != null){
            imageRequest.cancel();
        }

        if(mContainer != null){
            mContainer.removeAllViews();
        }

        if(mAdData != null){
            // The listener is cleared before destroy so no exposure or click events arrive
            // afterwards.
            mAdData.setNativeAdEventListener(null);
            mAdData.destroy();
        }

        // Dropping the manager means the next startRequestAd creates a fresh one.
        if(mAdManager != null){
            mAdManager = null ;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Timeout handling is left entirely to finish().
        finish();
    }

    private void log(String msg) {
        // TAG is static, so rebuilding it here changes the prefix for every instance of this
        // adapter.
        TAG = adPlatConfig.platId + "------GDT Native 2.0 Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }


}
