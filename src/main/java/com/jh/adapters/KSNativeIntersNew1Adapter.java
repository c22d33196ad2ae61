/*
 * Loads one native ad through the KsAdSDK and shows it as a full-screen interstitial overlay drawn
 * by this adapter. startRequestAd reads the app id and position id from the config and starts an
 * asynchronous load, and nativeAdListener receives the result. For an image ad, success is
 * reported only after Volley downloads the first image; for an ad without images, the video view
 * alone is enough. isRquestSuccess is the shared readiness flag read by isLoaded and startShowAd.
 * startShowAd must come after a successful load, because initIntersView builds every view from the
 * loaded ad, its bitmap or its video view; closeAd then removes the overlay and clears the flag.
 */
package com.jh.adapters;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 快手原生插屏新版1
 */
public class KSNativeIntersNew1Adapter extends DAUInterstitialAdapter {
    /**
     * Seeds the initial TAG; log replaces TAG with one built from adPlatConfig.platId.
     */
    public final static int ADPLAT_ID = 772;
    private static String TAG = ADPLAT_ID+"------KS Native Inter New1 ";
    /**
     * First ad of the latest load. It is cleared at the start of each request and read by
     * initIntersView to fill the views and register clicks.
     */
    private KsNativeAd mKsNativeAd;
    /**
     * Set true only when the image bitmap arrives or a video-only ad has a video view. It is reset
     * on a new request, on a load error and on close.
     */
    private boolean isRquestSuccess;

    public KSNativeIntersNew1Adapter(Context context, DAUInterstitialConfig adPlatConfig, DAUAdPlatDistribConfig adPlatDistribConfig, DAUInterstitialCoreListener adapterListener) {
        super(context, adPlatConfig, adPlatDistribConfig, adapterListener);
    }

    /**
     * 请求广告
     *
     * @return
     */
    @Override
    public boolean startRequestAd() {

        log("广告开始");
        // Reset first so isLoaded reports false until this request succeeds.
        isRquestSuccess = false;

        // adIdVals is expected as "appId,positionId", so "abc,1001" gives adId "abc" and
        // positionId "1001". With fewer than two parts, no request is made.
        String[] ids = adPlatConfig.adIdVals.split(",");
        //需要配置 appid 和广告位id
        if (ids.length < 2) {
            return false;
        }
        String adId = ids[0];
        String positionId = ids[1];
        log("appid : " + adId);
        log("pid : " + positionId);

        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(positionId)) {
            return false;
        }

        // The context is cast to Activity here and in every callback; a finishing activity ends
        // the request at once.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }

        // The SDK is initialised with the app id before the load manager is used.
        KSAdApp.getInstance().initSDK(ctx, adId);

        if (mKsNativeAd != null){
            mKsNativeAd = null;
        }

        // The scene is built once and reused by later requests, so the position id and width from
        // the first build stay in effect. The width is the screen width minus 10 px. A non-numeric
        // position id makes Long.parseLong throw NumberFormatException.
        if (scene == null){

            int width = CommonUtil.getScreenWidth(ctx) - 10;

            scene = new KsScene.Builder(Long.parseLong(positionId)) // 广告位id
                    .width(width)
                    .adNum(1) // 请求广告的数量
                    .build();
        }

        if (KsAdSDK.getLoadManager() == null) {
            return false;
        }
        // Handler() binds to the calling thread's Looper; startShowAd uses it to delay showing the
        // close button.
        mHander = new Handler();
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
        // The result arrives later through nativeAdListener, so returning true only means the load
        // was issued.
        KsAdSDK.getLoadManager().loadNativeAd(scene, nativeAdListener);
        return true;
    }
    KsScene scene;
    /**
     * Each callback first drops results that arrive after a timeout or once the activity is
     * finishing, so a late answer reports no second outcome.
     */
    KsLoadManager.NativeAdListener nativeAdListener = new KsLoadManager.NativeAdListener() {
        @Override
        public void onError(int i, String s) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            isRquestSuccess = false;
            String msg = "onError code:  " + i + "  msg:  " + s;
            log(msg);
            notifyRequestAdFail(msg);
        }

        /**
         * Callback when ads loaded.
         *
         * @param list loaded ads, may be null or empty
         */
        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            // Only the first ad in the list is used. A null or empty list, or a null first entry,
            // is reported as a failure.
            if (list == null || list.isEmpty() || list.get(0) == null) {
                log("广告数据为空");
                notifyRequestAdFail("广告数据为空");
                return;
            }
            log("广告成功  refs.size() : " + list.size());
            mKsNativeAd = list.get(0);
            KsAdVideoPlayConfig adVideoPlayConfig = new KsAdVideoPlayConfig.Builder().build();

            // The video view is fetched for every ad and may be null for image ads. Its presence
            // is the success condition only when the ad has no images.
            mediaView = mKsNativeAd.getVideoView(ctx, adVideoPlayConfig);

            // Images take priority: if the ad has any, success waits for the download of the first
            // one.
            if (mKsNativeAd.getImageList() != null && mKsNativeAd.getImageList().size() > 0) {
                final KsImage image = mKsNativeAd.getImageList().get(0);
                // For a null or invalid first image, this callback reports neither success nor
                // failure.
                if (image == null || !image.isValid()) {
                    return;
                }
                String imageUrl = image.getImageUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Volley treats max width and height 0 as "no resizing", so the image is
                    // decoded at full size. RGB_565 stores two bytes per pixel and drops alpha.
                    mImageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                                return;
                            }
                            log(" onResponse bitmap : " + bitmap);

                            if (bitmap != null) {
                                log("网络图片请求成功");
                                // The flag is set before the bitmap field is assigned. Both happen
                                // in this one callback, before any later startShowAd reads them.
                                isRquestSuccess = true;
                                notifyRequestAdSuccess();
                                mImgBitmap = bitmap;
                            } else {
                                notifyRequestAdFail("请求图片错误");
                            }
                        }
                    }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any download error is reported as a request failure.
                            notifyRequestAdFail("请求图片失败");
                        }
                    });
                    singleton.addToRequestQueue(mImageRequest);
                } else {
                    log("图片url为空");
                    notifyRequestAdFail("图片url为空");
                }
            } else if (mediaView != null) {
                isRquestSuccess = true;
                notifyRequestAdSuccess();
                log(" 视频请求成功");
            }
        }
    };
    private Bitmap mImgBitmap;
    private ImageRequest mImageRequest;
    private VolleySingleton singleton;
    private Handler mHander;
    /**
     * Builds the overlay tree. The root dims the screen and holds a centred container with the top
     * banner and title, the ad frame with the media, the description, the action button and the
     * close button, then registers click areas with the SDK. Each size is a value from a
     * 1080-px-wide design multiplied by screenWidth/1080, so 30 design px become 20 px on a 720-px
     * screen.
     */
    private void initIntersView() {
        log(" initIntersView ");
        if (mKsNativeAd == null || ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }

        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180,30,30,30));
        // Returning true consumes every touch, so taps never reach the views underneath while the
        // overlay is shown.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        float screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        Drawable img_container = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new1_container"));

        //element_container 背景初始化
        float scale = screenWidth*1080/1080 / img_container.getIntrinsicWidth();
        Size size_container = new Size();
        size_container.width = (int) (img_container.getIntrinsicWidth() * scale);
        size_container.height = (int) (img_container.getIntrinsicHeight() * scale);
        RelativeLayout.LayoutParams container_params = new RelativeLayout.LayoutParams(size_container.width, size_container.height);
        // -1 is RelativeLayout.TRUE for this rule.
        container_params.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        int bottom_margin = (int) (30 *screenWidth / 1080);
        container_params.setMargins(0,0,0,bottom_margin);

        FrameLayout element_container = new FrameLayout(ctx);
        element_container.setBackground(img_container);
        intersRootView.addView(element_container,container_params);


        //element_container 顶部image初始化
        Drawable img_top = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new1_top"));
        Size size_img_top = new Size();
        // The top banner is 800/1080 of the screen width and keeps the drawable's aspect ratio.
        float scale_img_top =screenWidth*800/1080 /  img_top.getIntrinsicWidth();
        size_img_top.width = (int) (img_top.getIntrinsicWidth() * scale_img_top);
        size_img_top.height = (int) (img_top.getIntrinsicHeight() * scale_img_top);
        FrameLayout.LayoutParams img_top_params = new FrameLayout.LayoutParams(size_img_top.width, size_img_top.height);
        img_top_params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        FrameLayout element_top = new FrameLayout(ctx);
        element_top.setBackground(img_top);
        element_container.addView(element_top,img_top_params);

        DAULogger.LogDByDebug(TAG + " request success mKsNativeAd.getProductName() : " + mKsNativeAd.getProductName());

        // This default is used when the product name is null. A name longer than 6 characters is
        // cut to its first 5, so an 8-character name shows 5 characters and a 6-character name is
        // kept whole.
        String titleString = "游戏使人快乐" ;
        if (mKsNativeAd.getProductName() != null){
            titleString = mKsNativeAd.getProductName();
            if (titleString.length() > 6){
                titleString = titleString.substring(0,5);
            }
        }
        TextView textView = new TextView(ctx);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(titleString);
        // The size is in sp, so it follows the user's font scale and not screenWidth.
        textView.setTextSize(30);
        textView.setTextColor(Color.rgb(62,0,2));
        FrameLayout.LayoutParams tv_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_params.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
        int tv_marginBottom = (int) (26 * screenWidth / 1080);
        tv_params.setMargins(0,0,0,tv_marginBottom);
        element_top.addView(textView,tv_params);

        //广告大图
        Drawable img_ad_back = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new1_adback"));
        Size size_img_ad_back = new Size();
        // The ad frame is 642/1080 of the screen width and sits 547 design px below the
        // container's top.
        float scale_img_ad_back = screenWidth*642/1080 / img_ad_back.getIntrinsicWidth();
        size_img_ad_back.width = (int) (img_ad_back.getIntrinsicWidth() * scale_img_ad_back);
        size_img_ad_back.height = (int) (img_ad_back.getIntrinsicHeight() * scale_img_ad_back);
        final FrameLayout.LayoutParams ad_back_param = new FrameLayout.LayoutParams(size_img_ad_back.width, size_img_ad_back.height);
        ad_back_param.gravity = Gravity.CENTER_HORIZONTAL;
        int ad_back_margin_top = (int) (547*screenWidth / 1080);
        ad_back_param.setMargins(0,ad_back_margin_top,0,0);
        FrameLayout element_ad_back = new FrameLayout(ctx);
        element_ad_back.setBackground(img_ad_back);
        element_container.addView(element_ad_back,ad_back_param);

        // 视频
        Size media_size = new Size();
        // Material type 1 with a video view shows the video 626 design px wide at 16:9. On a
        // 720-px screen that gives 417 wide and 417*9/16 = 234 high after integer division.
        if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) {
            media_size.width = (int) (626 * screenWidth / 1080);
            media_size.height = media_size.width * 9 / 16;
            log("视频控件宽高 :"+ media_size.width +"   "+media_size.height);
            FrameLayout.LayoutParams media_param = new FrameLayout.LayoutParams(media_size.width,media_size.height);
            media_param.gravity = Gravity.CENTER;
            element_ad_back.addView(mediaView,media_param);
        } else  {
            // 图片
            float realWidth = mImgBitmap.getWidth();
            float realHeight = mImgBitmap.getHeight();
            float scale_ad_image = Math.min(screenWidth*626/1080 / realWidth,screenWidth*444/1080 / realHeight);
            media_size.width = (int) (realWidth * scale_ad_image);
            media_size.height = (int) (realHeight * scale_ad_image);
            FrameLayout.LayoutParams img_param = new FrameLayout.LayoutParams(media_size.width, media_size.height);
            img_param.gravity = Gravity.CENTER;
            ImageView adImage = new ImageView(ctx);
            adImage.setImageBitmap(mImgBitmap);
            element_ad_back.addView(adImage,img_param);
        }
        //广告 图标
        TextView textView_AD = new TextView(ctx);
        textView_AD.setBackgroundColor(Color.argb(180,30,30,30));
        textView_AD.setTextColor(Color.rgb(180,180,180));
        textView_AD.setTextSize(9);
        textView_AD.setText("广告");
        FrameLayout.LayoutParams ad_title_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        ad_title_params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        int ad_margin = (int) (16 *screenWidth / 1080);
        ad_title_params.setMargins(ad_margin,0,0,ad_margin);
        element_ad_back.addView(textView_AD,ad_title_params);

        int  resId = CtUrlHelper.getIdByName("drawable", "ks_logo_gray");

        // If the logo drawable is not found, the method returns here. The logo, description,
        // action button, close button and click registration are then all skipped.
        if (resId == -1) return;

        // 快手图标

        Drawable img_ks= ctx.getResources().getDrawable(resId);
        Size size_ks = new Size();
        // The logo is 40 design px wide in the ad frame's bottom-right corner, with the same 16-px
        // margins as the label.
        float scale_ks = screenWidth*40/1080 / img_ks.getIntrinsicWidth();
        size_ks.width = (int) (img_ks.getIntrinsicWidth() * scale_ks);
        size_ks.height = (int) (img_ks.getIntrinsicHeight() * scale_ks);

        ImageView iv_ks = new ImageView(ctx);
        iv_ks.setImageDrawable(img_ks);
        iv_ks.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams ks_param = new FrameLayout.LayoutParams(size_ks.width, size_ks.height);
        ks_param.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        ks_param.setMargins(0,0,ad_margin,ad_margin);
        element_ad_back.addView(iv_ks, ks_param);

        // 广告详细描述

        DAULogger.LogDByDebug(TAG + " request success mKsNativeAd.getAdDescription() : " + mKsNativeAd.getAdDescription());

        TextView adTextView = new TextView(ctx);
        String adText = mKsNativeAd != null? mKsNativeAd.getAdDescription():"";

        adTextView.setText(adText);
        adTextView.setTextSize(14);
        adTextView.setTextColor(Color.rgb(255,233,203));
        adTextView.setEllipsize(TextUtils.TruncateAt.END);
        // The description is as wide as the ad frame minus 30 design px and sits 1030 design px
        // below the container's top.
        final FrameLayout.LayoutParams ad_text_params = new FrameLayout.LayoutParams(size_img_ad_back.width-bottom_margin,ViewGroup.LayoutParams.WRAP_CONTENT);
        ad_text_params.gravity = Gravity.CENTER_HORIZONTAL;
        int ad_text_marginTop = (int) (1030*screenWidth /1080);
        ad_text_params.setMargins(0,ad_text_marginTop,0,0);

        element_container.addView(adTextView,ad_text_params);

        //下载按钮
        Drawable img_bottom = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new1_bottom"));
        Size size_img_bottom = new Size();
        float scale_img_bottom =screenWidth*586/1080 /  img_bottom.getIntrinsicWidth();
        size_img_bottom.width = (int) (img_bottom.getIntrinsicWidth() * scale_img_bottom);
        size_img_bottom.height = (int) (img_bottom.getIntrinsicHeight() * scale_img_bottom);
        FrameLayout.LayoutParams img_bottom_params = new FrameLayout.LayoutParams(size_img_bottom.width, size_img_bottom.height);
        img_bottom_params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Kept in a field so startShowAd can animate it. Its taps reach the SDK through the click
        // map registered below.
        action = new FrameLayout(ctx);
        action.setClickable(false);
        action.setBackground(img_bottom);
        element_container.addView(action,img_bottom_params);

        DAULogger.LogDByDebug(TAG + " request success mKsNativeAd.getActionDescription() : " + mKsNativeAd.getActionDescription());

        String downloadstr = "点击安装";
        if (mKsNativeAd.getActionDescription() != null) {

            downloadstr = mKsNativeAd.getActionDescription();
            // Action text longer than 4 characters is cut to its first 3, so 5 characters become 3
            // and 4 are kept whole.
            if (downloadstr.length() > 4) {
                downloadstr = downloadstr.substring(0, 3);
            }

        }

        TextView downloadTextView = new TextView(ctx);
        downloadTextView.setSingleLine();
        downloadTextView.setEllipsize(TextUtils.TruncateAt.END);
        downloadTextView.setText(downloadstr);
        downloadTextView.setTextSize(20);
        downloadTextView.setTextColor(Color.rgb(145,11,0));
        FrameLayout.LayoutParams download_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        download_params.gravity = Gravity.CENTER;
        int download_marginBottom = (int) (10 * screenWidth / 1080);
        download_params.setMargins(0,0,0,download_marginBottom);

        action.addView(downloadTextView,download_params);

        //关闭按钮
        Drawable cancle =  ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable","native_new1_close"));
        Size cancel_size = new Size();
        // The close button is 96 design px wide and keeps the drawable's aspect ratio.
        float cancel_scale = screenWidth*96/1080 / cancle.getIntrinsicWidth();
        cancel_size.width = (int) (cancle.getIntrinsicWidth() * cancel_scale);
        cancel_size.height = (int) (cancle.getIntrinsicHeight() * cancel_scale);
        FrameLayout.LayoutParams cancle_params = new FrameLayout.LayoutParams(cancel_size.width,cancel_size.height);
        // nextInt(2) returns 0 or 1. Zero places the button 150 design px from the left, one
        // places it 150 from the right, and both are 210 from the top.
        Random random = new Random();
        int d = random.nextInt(2);
        log(" initView  d : " + d);
        if (d == 0){
            int d0_left = (int) (150 * screenWidth /1080);
            int d0_top = (int) (210 * screenWidth /1080);
            cancle_params.setMargins(d0_left,d0_top,0,0);

        } else {
            cancle_params.gravity = Gravity.RIGHT;
            int d1_top = (int) (210 * screenWidth / 1080);
            int d1_right = (int) (150 * screenWidth / 1080);
            cancle_params.setMargins(0,d1_top,d1_right,0);
        }
        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(cancle);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        element_container.addView(closeImg,cancle_params);


        // Hidden until the delay posted in startShowAd has passed.
        closeImg.setVisibility(View.GONE);
        // Each view maps to a value passed to the SDK. The ad frame and the action button always
        // get 1. The logo, top banner and description get 2 when doublePop is 1, and 1 otherwise.
        Map<View, Integer> clickViewList = new HashMap<>();
        clickViewList.put(element_ad_back,1);
        clickViewList.put(action,1);

        if (adPlatConfig.doublePop == 1){
            clickViewList.put(iv_ks,2);
            clickViewList.put(element_top,2);
            clickViewList.put(adTextView,2);
        } else {
            clickViewList.put(iv_ks,1);
            clickViewList.put(element_top,1);
            clickViewList.put(adTextView,1);
        }

        if (mKsNativeAd != null && ctx != null) {
            // Registers the whole overlay root with the SDK. Clicks are forwarded through
            // notifyClickAd; the show and download-dialog callbacks are only logged.
            mKsNativeAd.registerViewForInteraction((Activity) ctx, intersRootView, clickViewList, new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdShow(KsNativeAd ksNativeAd) {
                    log(" onAdShow 展示 ");
                }

                @Override
                public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                    log(" onAdClicked 点击 ");
                    notifyClickAd();
                }

                @Override
                public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                    log(" handleDownloadDialog ");
                    return false;
                }

                @Override
                public void onDownloadTipsDialogShow() {
                    log(" onDownloadTipsDialogShow");

                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                    log(" onDownloadTipsDialogDismiss");
                }
            });
        }
    }
    /**
     * Detaches the overlay from its parent and reports the close. The flag is cleared so isLoaded
     * stays false until a new request succeeds.
     */
    private void closeAd() {
        if (intersRootView != null){
            ((ViewGroup)intersRootView.getParent()).removeView(intersRootView);
        }
        notifyCloseAd();
        isRquestSuccess = false;
    }

    private RelativeLayout intersRootView;
    private FrameLayout action;

    private ImageView closeImg;
    private View mediaView;
    /**
     * 展示广告
     */
    @Override
    public void startShowAd() {
        log("startShowAd");
        initIntersView();
        final Activity runActivity = (Activity) ctx;
        if (runActivity == null || runActivity.isFinishing()) {
            return;
        }
        runActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" startShowAd isRquestSuccess : " + isRquestSuccess);
                if (isRquestSuccess) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // A view can have only one parent, and addContentView throws
                    // IllegalStateException otherwise, so any earlier parent is removed first.
                    ViewGroup p = (ViewGroup) intersRootView.getParent();
                    if (p != null) {
                        p.removeView(intersRootView);
                    }
                    runActivity.addContentView(intersRootView, params);
                    notifyShowAd();
                    // The delay comes from the online parameter "inters_closebtn_delaytime" and
                    // defaults to 2 seconds. A value of "5" posts after 5000 ms.
                    int time = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime"), 2);
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeImg.setVisibility(View.VISIBLE);
                        }
                    },time*1000);

                    // Pulses the action button's scale 1 to 0.5 to 1 over 2000 ms. Repeat count
                    // 200 means 201 runs in REVERSE mode, about 402 seconds in total.
                    ObjectAnimator nativeAnimator = ObjectAnimator.ofFloat(action, "scaleY", 1.0f, 0.5f, 1.0f);
                    ObjectAnimator nativeAnimator1 = ObjectAnimator.ofFloat(action, "scaleX", 1.0f, 0.5f, 1.0f);
                    nativeAnimator.setDuration(2000);
                    nativeAnimator.setRepeatCount(200);
                    nativeAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    nativeAnimator.start();

                    nativeAnimator1.setDuration(2000);
                    nativeAnimator1.setRepeatCount(200);
                    nativeAnimator1.setRepeatMode(ValueAnimator.REVERSE);
                    nativeAnimator1.start();
                }
            }
        });

    }

    @Override
    public void requestTimeOut() {
        // A timeout hands all cleanup to finish().
        log("requestTimeOut");
        finish();
    }

    /**
     * 是否准备好广告
     *
     * @return
     */
    @Override
    public boolean isLoaded() {
        // True only between a successful load and the next request, error or close.
        return isRquestSuccess;
    }


    //释放广告
    @Override
    public void onFinishClearCache() {
        // Drops the listener reference and cancels any pending image download. After cancel,
        // Volley delivers no response for that request.
        if (nativeAdListener != null) {
            nativeAdListener = null;
        }
        if (mImageRequest != null){
            mImageRequest.cancel();
        }
    }

    private void log(String msg) {
        // Rebuilt on every call from the configured platId, so log lines carry that id and not
        // ADPLAT_ID.
        TAG = adPlatConfig.platId+"------KS Native Inter New1 ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    /**
     * A mutable width and height pair for the pixel sizes computed in initIntersView.
     */
    class Size {
        public int width;
        public int height;
    }
}
