/*
 * Loads one native ad through the KS ad SDK and draws it as a hand-built full-screen splash inside
 * the host's rootView. startRequestAd parses the app id and position id, initializes the SDK and
 * asks the load manager for one ad. nativeAdListener then either downloads the first image with
 * Volley or uses the SDK's video view, reports success, and calls initSplashView. initSplashView
 * builds the ad card, the optional skip button with its countdown, and a white footer with the
 * host app's icon, name and slogan, then registers the views with the SDK for impression and click
 * tracking. closeAd, reached by the skip badge or the end of the countdown, stops the timer,
 * clears rootView and reports the close.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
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
import com.weltaria.game.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Callbacks from the SDK and from Volley arrive after startRequestAd has returned, so results are
 * checked against isTimeOut and the Activity's finishing state before they touch views or notify
 * the base class.
 */
public class KSNativeSplashAdapter extends DAUSplashAdapter{
    // 渠道ID
    public static final int ADPLAT_ID = 720;
    // log标识
    private static String TAG = ADPLAT_ID + "------KS Native Splash ";

    /**
     * 快手信息流场景
     */
    private KsScene scene;
    /**
     * The single ad taken from the last load; it is cleared at the start of each request and read
     * by initSplashView for its texts, material type and click registration.
     */
    private KsNativeAd mKsNativeAd;
    /**
     * Video view supplied by the SDK for the loaded ad; it may be null, in which case only an
     * image ad can be shown.
     */
    private View mediaView;
    /**
     * Ad card container built by initSplashView with id 1009; the skip badge is added into it and
     * the white footer is laid out below it by that id.
     */
    private RelativeLayout splashRootView;

    /**
     * Volley queue for the cover image; it is set just before the load call so it is ready when
     * onNativeAdLoad fires.
     */
    private VolleySingleton singleton;

    public KSNativeSplashAdapter(ViewGroup viewGroup, Context context, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener adapterListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adapterListener);
     }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals holds the app id and the position id separated by a comma, e.g. 123,456 gives
        // appid 123 and position 456; fewer than two fields fails at once and extra fields are
        // ignored.
        String[] adString = adPlatConfig.adIdVals.split(",");
        if(adString.length < 2){
            return false;
        }
        String appid = adString[0];
        String mPosId = adString[1];
        log("appid : "+appid);
        log("pid : "+mPosId);
        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(mPosId)){
            return false;
        }
        // ctx is cast to Activity here and throughout, so the adapter relies on being built with
        // an Activity context; a finishing Activity refuses the request.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        // The SDK is initialized on every request, before the load manager is queried below.
        KSAdApp.getInstance().initSDK(ctx,appid);

        if(mKsNativeAd != null){
            mKsNativeAd = null;
        }
        // The scene is built only on the first request and then reused, so its width (screen width
        // minus 10 px, e.g. 1070 on a 1080 px screen) and position id stay those of the first
        // call; Long.parseLong throws if the position id is not numeric.
        if(scene == null){
            int width = CommonUtil.getScreenWidth(ctx) - 10;
            scene = new KsScene.Builder(Long.parseLong(mPosId))
                    .width(width)
                    .adNum(1)
                    .build();
        }
        // Without a load manager the request fails here and no callback will come.
        if(KsAdSDK.getLoadManager() == null){
            return false;
        }
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());

        // Returning true only means the load was started; the outcome arrives through
        // nativeAdListener.
        KsAdSDK.getLoadManager().loadNativeAd(scene, nativeAdListener);
        return true;
    }

    /**
     * 快手信息流广告监听回调
     */
    KsLoadManager.NativeAdListener nativeAdListener = new KsLoadManager.NativeAdListener() {

        // Errors after the timeout are dropped so the base class does not hear about this request
        // again; otherwise the SDK's code and message are folded into one failure text.
        @Override
        public void onError(int paramInt, String paramString) {
            if(isTimeOut){
                return;
            }
            String msg = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
            // Late results are ignored: nothing is reported once the request has timed out or the
            // Activity is gone.
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            // Only the first ad is used, since the scene asks for one.
            if(list != null && !list.isEmpty() && list.get(0) != null){
                log("广告成功  refs.size() : " + list.size());
                 mKsNativeAd = list.get(0);

                // The video view is fetched for every ad with default play settings; it is used
                // when the ad has no images, and for layout when the material type marks the ad as
                // video.
                KsAdVideoPlayConfig config2 = new KsAdVideoPlayConfig.Builder().build();
                 mediaView = mKsNativeAd.getVideoView(ctx, config2);

                // Images take priority: when the ad has any image, success is reported only after
                // the first image has downloaded, even if a video view also exists.
                if(mKsNativeAd.getImageList() != null && mKsNativeAd.getImageList().size() > 0){
                    KsImage image = mKsNativeAd.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        //加载图片
                        String url = image.getImageUrl();
                        if(!TextUtils.isEmpty(url)) {
                            // Max width and height of 0 ask Volley for no downscaling; RGB_565
                            // decoding uses two bytes per pixel instead of the four of ARGB_8888.
                            mImageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    // The download may finish after the timeout or after the
                                    // Activity closes; such bitmaps are discarded without
                                    // notifying.
                                    if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                                        return;
                                    }
                                    log(" onResponse bitmap : " + bitmap);
                                    if (bitmap != null) {
                                        log("网络图片请求成功");
                                        // Success is reported before the views are built, so
                                        // initSplashView can still report a failure afterwards if
                                        // rootView is missing.
                                        notifyRequestAdSuccess();
                                        initSplashView(bitmap);
                                    } else {
                                        notifyRequestAdFail("请求图片错误");
                                    }
                                }
                            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // Network or decode errors from Volley become a request
                                    // failure.
                                    notifyRequestAdFail("请求图片失败");
                                }
                            });
                            // The request is queued only when the Volley singleton was obtained in
                            // startRequestAd.
                            if (singleton != null) {
                                singleton.addToRequestQueue(mImageRequest);
                            }
                        }else {
                            log("图片url为空");
                            notifyRequestAdFail("图片url为空");
                        }
                    }
                }else if(mediaView != null){
                    // With no images, a video view alone is enough to report success, and the card
                    // is built without a bitmap.
                    notifyRequestAdSuccess();
                    initSplashView(null);
                    log(" 视频请求成功");
                }
            }else {
                // A null or empty list, or a null first element, is reported as empty data.
                log("广告数据为空");
                notifyRequestAdFail("广告数据为空");
            }
        }
    };

    /**
     * Kept so onFinishClearCache can cancel a cover download still in flight.
     */
    ImageRequest mImageRequest;
    /**
     * Size computed by getPictureParams for the last image card.
     */
    private Size picSize;
    /**
     * Seconds left on the skip countdown; each timer tick decrements it and the ad closes when it
     * reaches zero.
     */
    private int timeNumber = 5;
    /**
     * Countdown timer created by showSkipButton and cancelled by the last tick or by closeAd.
     */
    private Timer timer;



    /**
     * 展示信息流广告
     */
    private void initSplashView(Bitmap bitmap){
        // A missing rootView or a finishing Activity turns an already reported success into a
        // failure, since there is nowhere to draw the card.
        if(rootView == null){
            notifyRequestAdFail("rootView null");
            return;
        }
        if(ctx == null || ((Activity)ctx).isFinishing()){
            notifyRequestAdFail("rootView null");
            return;
        }

        // The fixed id lets the footer panel be placed BELOW this card later in this method.
        splashRootView = new RelativeLayout(ctx);
        splashRootView.setId(1009);

        // Real display metrics; heightPixels later sizes the card to 87% of the screen height.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if(ctx == null){
            return;
        }
        int width = CommonUtil.getScreenWidth(ctx);
        int height = CommonUtil.getScreenHeight(ctx);

        ImageView picView = null;
        // 添加广告内容区域（素材类型 1 为视频）
        if(mKsNativeAd.getMaterialType() == 1 && mediaView != null){
            // The video area is 20 px narrower than the screen at a 3:2 ratio and starts one fifth
            // of the way down; e.g. 1080x2340 gives 1060x706 with a 468 px top margin.
            mediaView.setId(100125);
            RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(width - 20, (width - 20) * 2 /3);
            layoutparams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutparams1.setMargins(0, height/5, 0, 0);
            if (splashRootView != null) {
                splashRootView.addView(mediaView, layoutparams1);
            }
        }else {
            if(bitmap != null) {
                // The image is scaled so its longer side is 80% of the screen width; without a
                // bitmap no picture view is added and picView stays null.
                picSize = getPictureParams(ctx, bitmap);
                picView = new ImageView(ctx);
                // Ids 1001 and 100125 let the title anchor BELOW whichever media view was added.
                picView.setId(1001);
                picView.setScaleType(ImageView.ScaleType.FIT_XY);
                picView.setImageBitmap(bitmap);
                RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(picSize.width, picSize.height);
                layoutparams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutparams1.setMargins(0, height / 5, 0, 0);
                if (splashRootView != null) {
                    splashRootView.addView(picView, layoutparams1);
                }
            }


        }
        // 添加纯文本区域
        String titleStr = "";
        // The title prefers the app name and falls back to the product name.
        if(mKsNativeAd.getAppName() == null){
            titleStr += mKsNativeAd.getProductName();
        }else {
            titleStr = mKsNativeAd.getAppName();
        }
        String detail = "" +  mKsNativeAd.getAdDescription();
        TextView titleTxt = null;
        TextView detailTxt = null;
        if(ctx == null){
            return;
        }
        titleTxt = new TextView(ctx);
        titleTxt.setId(1002);
        titleTxt.setText(titleStr);
        titleTxt.setTextSize(24);
        titleTxt.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams layoutparams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The title goes under the media; with neither video nor picture it sits at the top of the
        // card.
        if(mKsNativeAd.getMaterialType() == 1 && mediaView != null){
            layoutparams2.addRule(RelativeLayout.BELOW, mediaView.getId());
        }else {
            if(picView != null) {
                layoutparams2.addRule(RelativeLayout.BELOW, picView.getId());
            }
        }
        layoutparams2.setMargins(0, 30, 0, 20);
        if (splashRootView != null) {
            splashRootView.addView(titleTxt, layoutparams2);
        }

        if(ctx == null){
            return;
        }
        detailTxt = new TextView(ctx);
        detailTxt.setId(1003);
        detailTxt.setText(detail);
        detailTxt.setTextSize(14);
        detailTxt.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams layoutparams3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutparams3.addRule(RelativeLayout.BELOW, titleTxt.getId());
        layoutparams3.setMargins(0, 10, 0, 0);
        if (splashRootView != null) {
            splashRootView.addView(detailTxt, layoutparams3);
        }

        if(ctx == null){
            return;
        }
        // Small translucent label marking the content as an ad.
        TextView tvAdvaiseTag_speId = new TextView(ctx);

        tvAdvaiseTag_speId.setBackgroundColor(Color.argb(180,30,30,30));
        tvAdvaiseTag_speId.setTextColor(Color.WHITE);
        tvAdvaiseTag_speId.setTextSize(12);
        tvAdvaiseTag_speId.setText("广告");

        RelativeLayout.LayoutParams layoutparams4 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // RelativeLayout reads any non-zero value for ALIGN_PARENT rules as true, so the view id
        // passed here only switches the rule on and the label lands at the card's bottom end
        // corner.
        if(mKsNativeAd.getMaterialType() == 1 && mediaView != null){
            layoutparams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, mediaView.getId());
            layoutparams4.addRule(RelativeLayout.ALIGN_PARENT_END, mediaView.getId());
        }else {
            if (picView != null) {
                layoutparams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, picView.getId());
                layoutparams4.addRule(RelativeLayout.ALIGN_PARENT_END, picView.getId());
            }
        }
        layoutparams4.setMargins(4,0,4,4);
        tvAdvaiseTag_speId.setLayoutParams(layoutparams4);
        if (splashRootView != null) {
            splashRootView.addView(tvAdvaiseTag_speId, layoutparams4);
        }
        // 添加快手标志
        if(ctx == null){
            return;
        }
        // The gray logo is looked up by resource name at runtime; -1 means it was not found.
        int kuaishouRid = CtUrlHelper.getIdByName("drawable", "ks_logo_gray");
        // When the drawable resource is not found, the logo view is left without an image.
        ImageView imageView = new ImageView(ctx);
        if(kuaishouRid != -1){
            Drawable logoDrawable = ctx.getResources().getDrawable(kuaishouRid);
            imageView.setImageDrawable(logoDrawable);
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutparams5 = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(UserAppHelper.curApp(), 20),
                CommonUtil.dip2px(UserAppHelper.curApp(), 20));
        if(mKsNativeAd.getMaterialType() == 1 && mediaView != null){
            layoutparams5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, mediaView.getId());
            layoutparams5.addRule(RelativeLayout.ALIGN_PARENT_START, mediaView.getId());
        }else {
            if (picView != null) {
                layoutparams5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, picView.getId());
                layoutparams5.addRule(RelativeLayout.ALIGN_PARENT_START, picView.getId());
            }
        }
        layoutparams5.setMargins(4,0,5,4);
        if (splashRootView != null) {
            splashRootView.addView(imageView, layoutparams5);
        }

        // 添加按钮区域
        final TextView advBtn2 = new TextView(ctx);
        // Call-to-action text comes from the ad, with a default label when the SDK gives none.
        String advBtnTitle2 = "";
        if(mKsNativeAd.getActionDescription() == null){
            advBtnTitle2 = "立即查看";
        }else {
            advBtnTitle2 = mKsNativeAd.getActionDescription();
        }
        // Black pill background: a 50 px corner radius on a button 42 dp tall.
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(Color.BLACK);
        gd.setCornerRadius(50);

        advBtn2.setBackground(gd);
        advBtn2.setGravity(Gravity.CENTER);
        advBtn2.setText(TextUtils.isEmpty(advBtnTitle2)?"":advBtnTitle2);
        log("native banner action: " + advBtnTitle2);
        advBtn2.setSingleLine();
        // The title is made bold here, after it was already added to the card.
        titleTxt.setTextColor(Color.WHITE);
        titleTxt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        advBtn2.setEllipsize(TextUtils.TruncateAt.END);
        advBtn2.setTextSize(24);
        if(ctx == null){
            return;
        }
        // Button width is half the shorter screen side, e.g. 540 px on a 1080x2340 portrait
        // screen; its height is 42 dp.
        if(CommonUtil.getScreenWidth(ctx) > CommonUtil.getScreenHeight(ctx)){
            width = CommonUtil.getScreenHeight(ctx)/2;
        }else {
            width = CommonUtil.getScreenWidth(ctx)/2;
        }
        RelativeLayout.LayoutParams layoutparams6 = new RelativeLayout.LayoutParams(width,
                CommonUtil.dip2px(ctx, 42));
        // As with the label above, the non-zero ids only enable the rules, putting the button at
        // the card's bottom centre, 10 px above the edge.
        if(mKsNativeAd.getMaterialType() == 1 && mediaView != null){
            layoutparams6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, mediaView.getId());
            layoutparams6.addRule(RelativeLayout.CENTER_HORIZONTAL, mediaView.getId());
        }else {
            if (picView != null) {
                layoutparams6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, picView.getId());
                layoutparams6.addRule(RelativeLayout.CENTER_HORIZONTAL, picView.getId());
            }
        }
        layoutparams6.setMargins(0,0,0,10);
        if (splashRootView != null) {
            splashRootView.addView(advBtn2, layoutparams6);
        }

        //添加背景

        int[] colors = {Color.rgb(251,127,127), Color.rgb(251,87,87), Color.rgb(249,56,56)};
        // Each palette is three colour stops for a top-to-bottom gradient.
        int[] blue = {Color.rgb(68,151,243), Color.rgb(49,124,255), Color.rgb(35,101,195)};
        int[] yellow = {Color.rgb(255,129,9), Color.rgb(254,116,25), Color.rgb(253,106,36)};
        int[] green = {Color.rgb(102,205,152), Color.rgb(78,193,139), Color.rgb(60,185,129)};


        Random random = new Random();
        // nextInt(4) returns 0 to 3: 0 and 1 fall to default and keep the red palette, 2 picks
        // blue and 3 picks yellow.
        switch (random.nextInt(4)){
            default:
                break;
            case 2:
                colors = blue;
                break;
            case 3:
                colors = yellow;
                break;
            case 4:
                colors = green;
                break;
        }
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        if (splashRootView != null) {
            splashRootView.setBackgroundDrawable(gradientDrawable);
        }

        log(" 跳过按钮 : "+((DAUSplashConfig) adzConfig).skipBtn);
        //启动倒计时
        if(((DAUSplashConfig) adzConfig).skipBtn == 1){
            // The skip badge and its countdown appear only when the zone config sets skipBtn to 1;
            // otherwise this method starts no timer.
            showSkipButton();
        }
        // The card takes 87% of the screen height, e.g. 2035 px of 2340; the strip left below
        // holds the app footer.
        int mHeight = (int) (metrics.heightPixels * 0.87f);
        RelativeLayout.LayoutParams layoutParamsBg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mHeight);
        if (rootView != null) {
            rootView.addView(splashRootView, layoutParamsBg);
        }
        // 点击区域：1 为默认区域，2 为其他区域
        Map<View, Integer> clickViewList = new HashMap<>();
        // The whole card and the button are always default click areas; doublePop equal to 1 moves
        // the logo, title and detail to the other area.
        clickViewList.put(splashRootView, 1);
        clickViewList.put(advBtn2, 1);
        if(adPlatConfig.doublePop == 1){
            clickViewList.put(imageView, 2);
            clickViewList.put(titleTxt, 2);
            clickViewList.put(detailTxt, 2);
        }else {
            clickViewList.put(imageView, 1);
            clickViewList.put(titleTxt, 1);
            clickViewList.put(detailTxt, 1);
        }
        if(mKsNativeAd != null){
            if(ctx == null){
                return;
            }
            // Registration lets the SDK track the impression and clicks on the mapped views; its
            // callbacks forward show and click to the base class.
            mKsNativeAd.registerViewForInteraction((Activity)ctx, splashRootView, clickViewList, new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdShow(KsNativeAd ad) {
                    log(" onAdShow 展示 ");
                    notifyShowAd();
                }

                @Override
                public boolean handleDownloadDialog(DialogInterface.OnClickListener downloadConfirmListener) {
                    log(" handleDownloadDialog ");
                    // Returns false without using the confirm listener it is handed.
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

                @Override
                public void onAdClicked(View view, KsNativeAd ad) {
                    log(" onAdClicked 点击 ");
                    notifyClickAd();

                }
            });


            if(ctx == null){
                return;
            }
            // White footer filling the space under the card, anchored by splashRootView's id 1009.
            RelativeLayout rl_desc = new RelativeLayout(ctx);
            rl_desc.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams lp2
                    = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //控制下面信息文本位置的代码
            lp2.addRule(RelativeLayout.BELOW, splashRootView.getId());
            if (rootView != null) {
                rootView.addView(rl_desc, lp2);
            }

            if(ctx == null){
                return;
            }
            RelativeLayout rl_dec_logo = new RelativeLayout(ctx);
            RelativeLayout.LayoutParams lp3
                    = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 equals RelativeLayout.TRUE, which switches the centering rule on.
            lp3.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

            rl_desc.addView(rl_dec_logo, lp3);

            if(ctx == null){
                return;
            }
            // Host app icon; it is null when the lookup throws, in which case no icon is added and
            // the name is not offset.
            Drawable appLogo = getAppIcon(ctx);
            if(ctx == null){
                return;
            }
            ImageView app_logo = new ImageView(ctx);
            app_logo.setId(1006);
            if(appLogo != null) {
                app_logo.setImageDrawable(appLogo);
                RelativeLayout.LayoutParams logo_lp2 = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 50), CommonUtil.dip2px(ctx, 50));
                rl_dec_logo.addView(app_logo, logo_lp2);
            }
            if(ctx == null){
                return;
            }
            //app name
            TextView app_name = new TextView(ctx);
            app_name.setText(getAppName(ctx));
            app_name.setTextSize(24);
            app_name.setTextColor(Color.BLACK);
            app_name.setId(1008);
            RelativeLayout.LayoutParams lp_name = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if(appLogo != null) {
                // The name sits 30 px right of the icon when there is one.
                lp_name.addRule(RelativeLayout.RIGHT_OF, app_logo.getId());
                lp_name.setMargins(30, 0, 0, 0);
            }else {
                lp_name.setMargins(0, 0, 0, 0);
            }
            rl_dec_logo.addView(app_name, lp_name);

            //app desc
            if(ctx == null){
                return;
            }
            TextView app_desc = new TextView(ctx);
            app_desc.setTextSize(16);
            app_desc.setText(getAppDesc());
            RelativeLayout.LayoutParams desc_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The slogan sits under the name and left-aligned with it.
            desc_lp.addRule(RelativeLayout.ALIGN_LEFT, app_name.getId());
            desc_lp.addRule(RelativeLayout.BELOW, app_name.getId());
            rl_dec_logo.addView(app_desc, desc_lp);
        }
    }

    /**
     * Builds a tappable skip badge in the card's top-right corner holding the countdown number and
     * the skip label, and starts a one-second timer that closes the ad when the count reaches
     * zero.
     */
    private void showSkipButton(){
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        final TextView countdownView = new TextView(ctx);

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Density converts the dp paddings and margins below into pixels.
        float d = dm.density;
        Drawable shapedrawable=ctx.getResources().getDrawable(R.drawable.ic_ad_skip);
        RelativeLayout rela=new RelativeLayout(ctx);
        rela.setBackgroundDrawable(shapedrawable);
        rela.setPadding(0,0,0,0);
        // The badge takes the drawable's intrinsic size, and the clickable outer area adds 20 dp
        // of width and 40 dp of height; e.g. a 180x60 px drawable at density 3 gives a 240x180 px
        // outer area.
        int width = shapedrawable.getIntrinsicWidth();
        int height = shapedrawable.getIntrinsicHeight();

        RelativeLayout.LayoutParams relaparam = new RelativeLayout.LayoutParams(width, height);
        relaparam.addRule(RelativeLayout.CENTER_IN_PARENT,-1);

        RelativeLayout mianrela=new RelativeLayout(ctx);
        // Both the enlarged outer area and the skip label close the ad.
        mianrela.setOnClickListener(closeClick);

        RelativeLayout.LayoutParams mianparam = new RelativeLayout.LayoutParams((int)(width+20*d), (int)(height+40*d));
        mianparam.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
        mianparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
        mianrela.addView(rela, relaparam);

        mianparam.setMargins(0, (int)(10*d), (int)(20*d), 0);
        if (splashRootView != null) {
            splashRootView.addView(mianrela, mianparam);
        }

        RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
        txtParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
        // The countdown number and the skip label are inset by 15% of the badge width from its
        // left and right edges.
        txtParams.setMargins((int)(width*0.15f), 0, 0, 0);
        countdownView.setText(Integer.toString(timeNumber));
        countdownView.setTextSize(16);
        rela.addView(countdownView, txtParams);

        RelativeLayout.LayoutParams skipViewTxtParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        skipViewTxtParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
        skipViewTxtParam.addRule(RelativeLayout.CENTER_VERTICAL,-1);
        skipViewTxtParam.setMargins(0, 0, (int)(width*0.15f), 0);


        // The first tick comes after one second, then one every second; starting from 5 the ad
        // closes on the fifth tick, about five seconds after the badge appears.
        timer = new Timer();
        timer.schedule(new TimerTask(){
            @Override
            public void run(){
                // Once the Activity is finishing, the countdown stops.
                if(ctx == null || ((Activity)ctx).isFinishing()){
                    timer.cancel();
                    return;
                }
                ((Activity)ctx).runOnUiThread(new    Runnable() {
                    @Override
                    public void run() {
                        timeNumber--;
                        countdownView.setText(String.valueOf(timeNumber));
                        if(timeNumber <= 0){
                            timer.cancel();
                            closeAd();
                        }
                    }
                });
            }
        }, 1000, 1000);

        TextView skipView = new TextView(ctx);
        skipView.getPaint().setFakeBoldText(true);
        skipView.setText("跳过");
        skipView.setTextSize(16);
        skipView.setTextColor(Color.WHITE);
        rela.addView(skipView, skipViewTxtParam);
        skipView.setOnClickListener(closeClick);
    }

    //关闭按钮
    View.OnClickListener closeClick = new View.OnClickListener() {
        // Shared by the outer badge area and the skip label.
        @Override
        public void onClick(View v) {
            log(" tv_skip onClick");
            closeAd();
        }
    };

    /**
     * Loads the icon of the package named by UserAppHelper; any exception is printed and yields
     * null.
     */
    public static Drawable getAppIcon(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(UserAppHelper.getAppPkgName(context), 0);
            Drawable icon = appInfo.loadIcon(pm);
            return icon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** * 获取当前应用的名称 * * @return 当前应用的名称 */
    private String getAppName(Context context) {
        // Reads the label of the package named by UserAppHelper for the footer title.
        PackageManager pm = null;
        ApplicationInfo applicationInfo = null;
        try {
            pm = context.getPackageManager();
            applicationInfo = pm.getApplicationInfo(UserAppHelper.getAppPkgName(context), 0);

        } catch (PackageManager.NameNotFoundException e) {
        }
        String appName = (String) pm.getApplicationLabel(applicationInfo);
        return appName;
    }

    private String getAppDesc(){
        // The slogan depends only on whether the host is flagged as a game app.
        if(UserAppHelper.getInstance().isGameApp()){
            return "游戏创造快乐";
        }
        return "完美应用，您的生活助手";
    }

    /**
     * 关闭广告
     */
    private void closeAd(){
        // A skip or any other close ends the countdown, so it does not close the ad again.
        if(timer != null){
            timer.cancel();
        }
        // The timer is stopped first, even when the Activity is already finishing and nothing else
        // is done.
        if(ctx == null || ((Activity)ctx).isFinishing() ){
            return;
        }
        if(rootView != null){
            // Removes the card and footer and hides the container before the base class hears of
            // the close.
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
        }
        log(" 关闭广告");
        notifyCloseAd();
    }

    /**
     * Plain pixel width and height pair.
     */
    static class Size {
        public int width = 0;
        public int height = 0;
    }

    /**
     * Keeps the aspect ratio and makes the longer side 80% of the screen width; e.g. screen 1080
     * with a 1200x600 bitmap gives scale 864/1200 = 0.72 and 864x432, and a 600x1200 bitmap gives
     * 432x864; square images take the width branch.
     */
    private Size getPictureParams(Context app, Bitmap bitmap) {
        float screenWidth = BaseActivityHelper.getScreenWidth(app);
        float realWidth = bitmap.getWidth();
        float realHeight = bitmap.getHeight();
        float realScale = 0.8f;
        float scale = (screenWidth * realScale) / realWidth;

        if (realWidth < realHeight) {
            scale = (screenWidth * realScale) / realHeight;
        }

        Size size = new Size();
        size.width = (int) (realWidth * scale);
        size.height = (int) (realHeight * scale);

        return size;
    }


    /**
     * No pause or resume handling; the countdown timer keeps running either way.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Cancels any pending cover download and drops the load listener reference.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if(mImageRequest != null){
            mImageRequest.cancel();
        }
        if (nativeAdListener != null) {
            nativeAdListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * 打印日志
     */
    private void log(String msg) {
        // TAG is rebuilt from the configured platform id on each call, so logs show that id rather
        // than the ADPLAT_ID constant.
        TAG = adPlatConfig.platId + "------KS Native Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
