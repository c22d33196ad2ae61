/*
 * Loads one native ad through the Ks SDK, reports the outcome to the base adapter, and later shows
 * it as a full-screen overlay on the host Activity. startRequestAd checks the configured ids,
 * initialises the SDK, builds the scene once and starts the load. nativeAdListener then takes the
 * first ad: an image ad succeeds only once Volley has downloaded its first image, and an ad
 * without images succeeds when it has a video view. startShowAd calls initIntersView to build and
 * register the view tree from the stored ad, bitmap and video view, then attaches it on the UI
 * thread. startRequestAd must run before startShowAd, because it creates the Handler that later
 * reveals the close button.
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
 * Interstitial adapter whose loaded state lives in isRquestSuccess, which is set by the load
 * callbacks and cleared by closeAd.
 */
public class KSNativeIntersNew2Adapter extends DAUInterstitialAdapter {
    public static final int ADPLAT_ID = 773;
    /**
     * Only a starting value: log() rebuilds TAG from adPlatConfig.platId on every call.
     */
    private static String TAG = ADPLAT_ID + "------KS Native Inter New2 ";
    /**
     * Built on the first request and reused afterwards, so the width set at that time stays in
     * effect for later requests.
     */
    private KsScene scene;

    /**
     * Video view of the loaded ad. It is requested for every ad, and initIntersView uses it only
     * when the material type is 1.
     */
    private View mediaView;

    private FrameLayout action;
    private RelativeLayout intersRootView;  // 插屏根控件

    private KsNativeAd mKsNativeAd;
    private ImageRequest mImageRequest;
    private Bitmap mImgBitmap;

    private ImageView closeImg;
    private Handler mHander;

    /**
     * True only after the image has downloaded or a video view exists. isLoaded returns it,
     * startShowAd attaches the overlay only when it is set, and closeAd clears it.
     */
    private boolean isRquestSuccess;
    private VolleySingleton singleton;

    public KSNativeIntersNew2Adapter(Context context, DAUInterstitialConfig uInterstitialConfig,
                                     DAUAdPlatDistribConfig uAdPlatDistribConfig, DAUInterstitialCoreListener listener) {
        super(context, uInterstitialConfig, uAdPlatDistribConfig, listener);

    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Cleared first so isLoaded reports false while this request is in flight.
        isRquestSuccess = false;

        // adIdVals holds "appid,pid". For example "123,456" gives appid "123" and pid "456". Any
        // further parts are ignored, and fewer than two parts fail the request.
        String[] parts = adPlatConfig.adIdVals.split(",");
        if (parts.length < 2) {
            return false;
        }

        String appid = parts[0];
        String pid = parts[1];

        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }


        // ctx is cast to Activity here and throughout the adapter, so it must be an Activity
        // context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The SDK is initialised with the app id before the load manager is fetched below.
        KSAdApp.getInstance().initSDK(ctx, appid);

        // Drops any ad left from an earlier request so that a failed load cannot leave a stale ad
        // in place.
        if (null != mKsNativeAd) {
            mKsNativeAd = null;
        }

        if (null == scene) {
            // Scene width is the screen width minus 10 px, so a 1080 px screen requests 1070. pid
            // must parse as a decimal long, or Long.parseLong throws.
            float viewWidth = CommonUtil.getScreenWidth(ctx) - 10;
            scene = new KsScene.Builder(Long.parseLong(pid))
                    .width((int) viewWidth)
                    .adNum(1).build(); //设置为1；
        }

        KsLoadManager mLoadManager = KsAdSDK.getLoadManager();
        if (mLoadManager == null) {
            return false;
        }
        // startShowAd posts the delayed close-button reveal through this Handler, so a request
        // must come before any show.
        mHander = new Handler();
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
        // The result arrives asynchronously in nativeAdListener.
        mLoadManager.loadNativeAd(scene, nativeAdListener);
        return true;
    }

    /**
     * Held in a field so that onFinishClearCache can drop the reference.
     */
    KsLoadManager.NativeAdListener nativeAdListener = new KsLoadManager.NativeAdListener() {
        @Override
        public void onError(int code, String msg) {
            // Results that arrive after the base class flagged a timeout, or after the Activity
            // began finishing, are dropped without any notification.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isRquestSuccess = false;
            String errorLog = "onError code: " + " " + code + "  msg: " + " " + msg;
            log(errorLog);
            notifyRequestAdFail(errorLog);
        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> refs) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The scene asks for one ad, so only the first element is used.
            if (null == refs || refs.isEmpty() || null == refs.get(0)) {
                log("广告数据为空");
                notifyRequestAdFail("广告数据为空");
                return;
            }

            log("广告成功" + " " + " refs.size() : " + refs.size());
            mKsNativeAd = refs.get(0);

            // The video is built with sound off and dataFlowAutoStart off.
            KsAdVideoPlayConfig mConfig = new KsAdVideoPlayConfig.Builder().videoSoundEnable(false).dataFlowAutoStart(false).build();
            mediaView = mKsNativeAd.getVideoView(ctx, mConfig);

            // Image branch: success is reported only after the first image's bitmap downloads. Ads
            // without images fall through to the video branch.
            if (mKsNativeAd.getImageList() != null && mKsNativeAd.getImageList().size() > 0) {
                KsImage image = mKsNativeAd.getImageList().get(0);
                if (image != null && image.isValid()) {
                    String imgUrl = image.getImageUrl();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // A max width and height of 0 tell Volley to decode the image at full
                        // size. RGB_565 uses two bytes per pixel.
                        mImageRequest = new ImageRequest(imgUrl,
                                new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap response) {
                                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                            return;
                                        }
                                        log(" onResponse bitmap : " + response);
                                        if (response != null) {
                                            log("网络图片请求成功");
                                            // The flag is set before notifying, so isLoaded
                                            // already returns true when the success callback runs.
                                            isRquestSuccess = true;
                                            notifyRequestAdSuccess();
                                            mImgBitmap = response;
                                        } else {
                                            notifyRequestAdFail("请求图片错误");
                                        }
                                    }
                                },
                                0,
                                0,
                                ImageView.ScaleType.FIT_XY,
                                Bitmap.Config.RGB_565,
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        notifyRequestAdFail("请求图片失败");
                                    }
                                });

                        // Queued on the shared Volley queue. mImageRequest is kept so that
                        // onFinishClearCache can cancel it.
                        singleton.addToRequestQueue(mImageRequest);

                    } else {
                        log("图片url为空");
                        notifyRequestAdFail("图片url为空");
                    }
                }
            } else {
                //视频
                if (mediaView != null) {

                    isRquestSuccess = true;
                    notifyRequestAdSuccess();
                    log(" 视频请求成功");
                }
            }
        }
    };

    /**
     * Builds the overlay from the stored ad. The tree is root, then container, then the title
     * strip (adTop), the media panel (adLogo), the description, the action button and the close
     * image. Each size is a design value for a 1080-wide screen, scaled as value × screenWidth /
     * 1080.
     */
    private void initIntersView() {
        log(" initIntersView ");

        if ((null == mKsNativeAd) || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        intersRootView = new RelativeLayout(ctx);
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        // Consuming every touch keeps taps from reaching the Activity underneath while the overlay
        // is up.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        float scaleScreen = BaseActivityHelper.getScreenWidth(ctx);

        Drawable containerDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_container"));
        // The 1080/1080 factor makes the container exactly as wide as the screen. For example, a
        // 720 px screen with a 540 px drawable gives a scale of 1.333, so the container is 720 px
        // wide and 1.333 × the drawable height tall.
        float scaleContainer = scaleScreen * 1080 / 1080 / containerDrawable.getIntrinsicWidth();
        Size containerSize = new Size();
        containerSize.width = (int) (containerDrawable.getIntrinsicWidth() * scaleContainer );
        containerSize.height = (int) (containerDrawable.getIntrinsicHeight() * scaleContainer );
        RelativeLayout.LayoutParams containerParam = new RelativeLayout.LayoutParams(containerSize.width, containerSize.height);
        containerParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The bottom margin lifts the centred container by 100/1080 of the screen width.
        containerParam.setMargins(0, 0, 0, (int) ((scaleScreen * 100 / 1080)));
        FrameLayout container = new FrameLayout(ctx);
        container.setBackground(containerDrawable);
        intersRootView.addView(container, containerParam);

        Drawable topDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_top"));
        Size topSize = new Size();
        // The title strip is 800/1080 of the screen width, which is 800 px on a 1080 px screen.
        // Its height keeps the drawable's aspect ratio.
        float scaleTop = scaleScreen * 800 / 1080 / topDrawable.getIntrinsicWidth();
        topSize.width = (int) (topDrawable.getIntrinsicWidth() * scaleTop);
        topSize.height = (int) (topDrawable.getIntrinsicHeight() * scaleTop);
        FrameLayout.LayoutParams topParam = new FrameLayout.LayoutParams(topSize.width, topSize.height);
        topParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        topParam.setMargins(0, (int) ((scaleScreen * 6 / 1080)), 0, 0);
        FrameLayout adTop = new FrameLayout(ctx);
        adTop.setBackground(topDrawable);
        container.addView(adTop, topParam);

        DAULogger.LogDByDebug(TAG + " request success mKsNativeAd.getProductName() : " + mKsNativeAd.getProductName() );
        // Default title used when the ad has no product name.
        String productName = "游戏使人快乐";
        if (mKsNativeAd.getProductName() != null) {
            productName = mKsNativeAd.getProductName();
            // Names longer than 6 characters are cut to their first 5. A 7-character name becomes
            // 5 characters, while a 6-character name is kept whole.
            if (productName.length() > 6) {
                productName = productName.substring(0,5);
            }
        }
        TextView titleTxt = new TextView(ctx);
        titleTxt.setSingleLine();
        titleTxt.setEllipsize(TextUtils.TruncateAt.END);
        titleTxt.setText(productName);
        // setTextSize(float) takes scaled pixels (sp), so this size is not tied to the
        // screen-width scaling.
        titleTxt.setTextSize(32f);
        titleTxt.setTextColor(Color.rgb(62, 0, 2));
        FrameLayout.LayoutParams titleParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        titleParam.setMargins(0, (int)((scaleScreen * 24.0f / 1080.0f)), 0, 0);
        adTop.addView(titleTxt, titleParam);

        Drawable logoDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_adback"));
        Size logoSize = new Size();
        // The media panel is 654/1080 of the screen width and sits 445/1080 below the container
        // top.
        float scaleLogo = scaleScreen * 654 / 1080 / logoDrawable.getIntrinsicWidth();
        logoSize.width = (int) (logoDrawable.getIntrinsicWidth() * scaleLogo);
        logoSize.height = (int) (logoDrawable.getIntrinsicHeight() * scaleLogo);
        FrameLayout.LayoutParams logoParam = new FrameLayout.LayoutParams(logoSize.width, logoSize.height);
        logoParam.gravity = Gravity.CENTER_HORIZONTAL;
        logoParam.setMargins(0, (int)((scaleScreen * 445.0f / 1080.0f)), 0, 0);
        FrameLayout adLogo = new FrameLayout(ctx);
        adLogo.setBackground(logoDrawable);
        container.addView(adLogo, logoParam);

        Size mediaSize = new Size();
        TextView adTag = null;
        // Material type 1 with a video view shows the video. Any other case draws mImgBitmap, so
        // that branch needs the image to have downloaded.
        if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) {      //是视频
            mediaSize.width = (int)((scaleScreen * 638.0f / 1080.0f));
            // 16:9 box. On a 1080 px screen the width is 638 and the height is 638 × 9 / 16 = 358
            // after integer division.
            mediaSize.height = mediaSize.width * 9 / 16;
            log("视频控件宽高 :" + mediaSize.width  + "   "  + mediaSize.height);

            FrameLayout.LayoutParams mediaViewLayoutParm = new FrameLayout.LayoutParams(mediaSize.width , mediaSize.height); // 播放控件按比例
            mediaViewLayoutParm.gravity = Gravity.CENTER;

            adLogo.addView(mediaView, mediaViewLayoutParm);

        }  else {
            float width  = mImgBitmap.getWidth();
            float height = mImgBitmap.getHeight();
            // Fits the bitmap inside a 638 × 460 design box while keeping its aspect ratio. For a
            // 1280 × 720 bitmap on a 1080 px screen, scaleW = 0.498 and scaleH = 0.639, so the
            // smaller 0.498 gives 638 × 358.
            float scaleW = (scaleScreen * 638.0f / 1080.0f) / width;
            float scaleH = (scaleScreen * 460.0f / 1080.0f) / height;
            float scale = scaleW < scaleH ? scaleW : scaleH;
            mediaSize.width = (int)(width * scale);
            mediaSize.height = (int)(height * scale);
            FrameLayout.LayoutParams productViewLayoutParm = new FrameLayout.LayoutParams(mediaSize.width , mediaSize.height);
            productViewLayoutParm.gravity = Gravity.CENTER;
            ImageView productImg = new ImageView(ctx);
            productImg.setImageBitmap(mImgBitmap);
            adLogo.addView(productImg, productViewLayoutParm);
        }

        // Ad label in the panel's bottom-left corner, inset 16/1080 of the screen width.
        adTag = new TextView(ctx);
        adTag.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTag.setTextColor(Color.rgb(180, 180, 180));
        adTag.setTextSize(9f);
        adTag.setText("广告");
        FrameLayout.LayoutParams adTagLayoutParm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adTagLayoutParm.gravity = Gravity.LEFT | Gravity.BOTTOM;
        adTagLayoutParm.setMargins(((int) (scaleScreen * 16 / 1080)), 0, 0,((int) (scaleScreen * 16 / 1080)));
        adLogo.addView(adTag, adTagLayoutParm);

        int logoResid = CtUrlHelper.getIdByName("drawable", "ks_logo_gray");
        // A result of -1 means the logo resource was not found. In that case only the logo icon
        // is left out of the layout.
        ImageView ksLogoIcon = new ImageView(ctx);
        if (logoResid != -1) {
            Drawable adLogoDrawable = ctx.getResources().getDrawable(logoResid);
            Size ksLogoSize = new Size();
            float scaleKslogo = scaleScreen * 40 / 1080 / adLogoDrawable.getIntrinsicWidth();
            ksLogoSize.width = (int) (adLogoDrawable.getIntrinsicWidth() * scaleKslogo);
            ksLogoSize.height = (int) (adLogoDrawable.getIntrinsicHeight() * scaleKslogo);
            ksLogoIcon.setImageDrawable(adLogoDrawable);
            ksLogoIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams ksLogoLParm = new FrameLayout.LayoutParams(ksLogoSize.width, ksLogoSize.height);
            ksLogoLParm.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            ksLogoLParm.setMargins(0, 0, ((int) (scaleScreen * 16 / 1080)),((int) (scaleScreen * 16 / 1080)));
            adLogo.addView(ksLogoIcon, ksLogoLParm);
        }

        DAULogger.LogDByDebug(TAG + " request success mKsNativeAd.getAdDescription() : " + mKsNativeAd.getAdDescription() );
        TextView descriptTxt = new TextView(ctx);
        String desString = mKsNativeAd != null ? mKsNativeAd.getAdDescription() : "";
        descriptTxt.setText(desString);
        descriptTxt.setTextSize(14f);
        descriptTxt.setTextColor(Color.rgb(250, 227, 175));
        descriptTxt.setEllipsize(TextUtils.TruncateAt.END);
        // The description is 30/1080 narrower than the media panel and starts 970/1080 below the
        // container top.
        FrameLayout.LayoutParams descriptParam = new FrameLayout.LayoutParams(logoSize.width - (int)((scaleScreen * 30.0f / 1080.0f)), FrameLayout.LayoutParams.WRAP_CONTENT);
        descriptParam.gravity = Gravity.CENTER_HORIZONTAL;
        descriptParam.setMargins(0, (int)((scaleScreen * 970.0f / 1080.0f)), 0, 0);
        container.addView(descriptTxt, descriptParam);

        // The bottom drawable becomes the action button's background, anchored 176/1080 above the
        // container bottom. Its size follows the same 654/1080 rule as the media panel.
        Drawable adTopDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_bottom"));
        Size adTopSize = new Size();
        float scaleAdTop = scaleScreen * 654 / 1080 / adTopDrawable.getIntrinsicWidth();
        adTopSize.width = (int) (adTopDrawable.getIntrinsicWidth() * scaleAdTop);
        adTopSize.height = (int) (adTopDrawable.getIntrinsicHeight() * scaleAdTop);
        FrameLayout.LayoutParams adTopParam = new FrameLayout.LayoutParams(adTopSize.width, adTopSize.height);
        adTopParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        adTopParam.setMargins(0, 0, 0, (int)((scaleScreen * 176 / 1080)));
        action = new FrameLayout(ctx);
        // Not clickable itself, but it is put in clickableViews below.
        action.setClickable(false);
        action.setBackground(adTopDrawable);
        container.addView(action, adTopParam);

        DAULogger.LogDByDebug(TAG + " request success mKsNativeAd.getActionDescription() : " + mKsNativeAd.getActionDescription() );
        String actionDesc = "点击安装";
        if (mKsNativeAd.getActionDescription() != null) {
            actionDesc = mKsNativeAd.getActionDescription();
            // Action text longer than 4 characters is cut to its first 3. A 5-character label
            // keeps 3, while a 4-character label stays whole.
            if (actionDesc.length() > 4) {
                actionDesc = actionDesc.substring(0,3);
            }
        }
        TextView actionTxt = new TextView(ctx);
        actionTxt.setSingleLine();
        actionTxt.setEllipsize(TextUtils.TruncateAt.END);
        actionTxt.setText(actionDesc);
        actionTxt.setTextSize(32f);
        actionTxt.setTextColor(Color.rgb(145, 11, 0));
        FrameLayout.LayoutParams btnTxtParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        btnTxtParam.gravity = Gravity.CENTER;
        btnTxtParam.setMargins(0, 0, 0, ((int)(scaleScreen * 10.0f / 1080.0f)));
        action.addView(actionTxt, btnTxtParam);

        Drawable closeDrawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "native_new2_close"));
        Size closeSize = new Size();
        float scaleClose = scaleScreen * 38 / 1080 / closeDrawable.getIntrinsicWidth();
        closeSize.width = (int) (closeDrawable.getIntrinsicWidth() * scaleClose);
        closeSize.height = (int) (closeDrawable.getIntrinsicHeight() * scaleClose);
        FrameLayout.LayoutParams closeParam = new FrameLayout.LayoutParams(closeSize.width, closeSize.height);
        Random random = new Random();
        // Picks the close button side at random. 0 places it 58/1080 from the left, and 1
        // right-aligns it with a 58/1080 right margin. Both sides use a 405/1080 top margin.
        int closeSide = random.nextInt(2);

        log(" initView  d : " + closeSide);
        if (closeSide == 0) {
            closeParam.setMargins((int)((scaleScreen * 58.0f / 1080.0f)), (int)((scaleScreen * 405.0f / 1080.0f)), 0, 0);
        } else {
            closeParam.gravity = Gravity.RIGHT;
            closeParam.setMargins(0, (int)((scaleScreen * 405.0f / 1080.0f)), (int)((scaleScreen * 58.0f / 1080.0f)), 0);
        }
        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(closeDrawable);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        container.addView(closeImg, closeParam);
        // Hidden until the delayed runnable posted in startShowAd makes it visible.
        closeImg.setVisibility(View.GONE);

        // Each view's integer is passed to registerViewForInteraction. adLogo and action always
        // map to 1. The logo icon, title strip and description map to 2 when doublePop is 1, and
        // to 1 otherwise.
        Map<View, Integer> clickableViews = new HashMap<>();
        clickableViews.put(adLogo, 1);
        clickableViews.put(action, 1);
        if (adPlatConfig.doublePop == 1) {
            clickableViews.put(ksLogoIcon, 2);
            clickableViews.put(adTop, 2);
            clickableViews.put(descriptTxt, 2);
        } else {
            clickableViews.put(ksLogoIcon, 1);
            clickableViews.put(adTop, 1);
            clickableViews.put(descriptTxt, 1);
        }
        if (null == mKsNativeAd || ctx == null)
            return;

        // Binds the overlay root and the clickable views to the ad. Click events come back through
        // onAdClicked.
        mKsNativeAd.registerViewForInteraction((Activity) ctx, intersRootView, clickableViews, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdShow(KsNativeAd ad) {
                log(" onAdShow 展示 ");
            }
            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener clickListener) {
                //开发者可在此处，当第一次	点击下载类广告时，自定义下载二次确认弹窗样式，使用Clicklistener	点击对话框的确认按钮去进行后续下载
                log(" handleDownloadDialog ");
                return false;
            }

            @Override
            public void onDownloadTipsDialogShow() {
                //自定义弹窗显示时会回调此方法
                log(" onDownloadTipsDialogShow");
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                //自定义弹窗退出时会回调此方法
                log(" onDownloadTipsDialogDismiss");
            }
            @Override
            public void onAdClicked(View view, KsNativeAd ad) {
                log(" onAdClicked 点击 ");
                // Forwards the click to the base adapter's listener.
                notifyClickAd();

            }
        });
    }

    /**
     * Mutable width and height pair used for the layout arithmetic in initIntersView.
     */
    class Size {
        public int width;
        public int height;
    }
    /**
     * Detaches the overlay, reports the close and clears the loaded flag, so isLoaded stays false
     * until a new request succeeds.
     */
    private void closeAd() {
        if (intersRootView != null) {
            ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
            viewGroup.removeView(intersRootView);
        }
        notifyCloseAd();
        isRquestSuccess = false;
    }


    @Override
    public void startShowAd() {
        log("startShowAd");
        // Builds a fresh view tree on the calling thread before attaching on the UI thread. Each
        // show therefore replaces intersRootView, action and closeImg.
        initIntersView();
        final Activity activity = (Activity) ctx;
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    log(" startShowAd isRquestSuccess : " + isRquestSuccess);
                    if (isRquestSuccess) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                        // A view can have only one parent, so the root is detached before being
                        // added again. Otherwise addContentView would throw.
                        ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
                        if (viewGroup != null) {
                            viewGroup.removeView(intersRootView);
                        }
                        activity.addContentView(intersRootView, layoutParams);

                        notifyShowAd();
                        //x秒后关闭按钮出现
                        int cLoseTime = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime"), 2);
                        mHander.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeImg.setVisibility(View.VISIBLE);
                            }
                        }, cLoseTime * 1000);

                        // Pulses the action button between full and half size on both axes. Each
                        // pass takes 2000 ms, and 200 reversing repeats plus the first pass make
                        // 201 passes, about 402 s in total.
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(action, "scaleY", 1f, 0.5f, 1f);
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(action, "scaleX", 1f, 0.5f, 1f);

                        animator1.setDuration(2000);
                        animator1.setRepeatCount(100 * 2);
                        animator1.setRepeatMode(ValueAnimator.REVERSE);
                        animator1.start();

                        animator2.setDuration(2000);
                        animator2.setRepeatCount(100 * 2);
                        animator2.setRepeatMode(ValueAnimator.REVERSE);
                        animator2.start();

                    }
                }
            });
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // A timeout ends the adapter through the base class's finish().
        finish();
    }

    @Override
    public boolean isLoaded() {
        // Reports the flag that the load callbacks set and closeAd clears.
        return isRquestSuccess;
    }

    @Override
    public void onFinishClearCache() {
        // Drops the listener field. The SDK's own reference, passed in loadNativeAd, is not
        // affected by this.
        if (this.nativeAdListener != null) {
            this.nativeAdListener = null;
        }

        if (null != mImageRequest) {
            // Volley does not deliver a response for a cancelled request, so a pending image
            // download reports nothing afterwards.
            mImageRequest.cancel();
        }
    }

    private void log(String msg) {
        // Rebuilt on every call so log lines carry the configured platId rather than ADPLAT_ID.
        TAG = adPlatConfig.platId + "------KS Native Inter new2 ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
