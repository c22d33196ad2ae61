/*
 * Loads one native ad from the KS ad SDK and shows it as a full-screen interstitial overlay built
 * in code. startRequestAd reads an app id and a placement id from the platform config, starts the
 * SDK and asks its load manager for an ad. The listener keeps the first ad, then either downloads
 * its first image through Volley or falls back to its video view, and only then marks the ad
 * loaded and reports success. startShowAd is meant to follow a successful load: it builds a
 * layered layout from drawables scaled to the screen width, registers click areas with the SDK,
 * attaches the overlay on the UI thread, reveals a close button after a configurable delay and
 * pulses the action button. Load callbacks return early once isTimeOut is set or the activity is
 * finishing, and clearing the cache cancels the pending image request.
 */
package com.jh.adapters;

import android.animation.ObjectAnimator;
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

public class KSNativeIntersNew3Adapter extends DAUInterstitialAdapter {
    /**
     * Log prefix. It is static, so every instance shares it, and log() overwrites it with the
     * current platId on each call.
     */
    private static String TAG = "774------KS Native Inter New3 ";
    public static final int ADPLAT_ID = 774;
    private VolleySingleton singleton;
    private ImageRequest mImageRequest;

    /**
     * Root of the shown overlay. It is rebuilt on each show, and closeAd detaches it.
     */
    private RelativeLayout intersRootView;
    private ImageView closeImg;
    /**
     * Action button container, kept in a field so startShowAd can animate it after the layout is
     * built.
     */
    private FrameLayout action;
    /**
     * Bitmap downloaded for image ads. Only the image branch of initIntersView reads it.
     */
    private Bitmap mImgBitmap;
    /**
     * Video view taken from the loaded ad. It may be null, and it is used only for material type
     * 1.
     */
    private View mediaView;
    /**
     * True only after an image bitmap or a video view is ready. While it is false, isLoaded
     * returns false and startShowAd attaches nothing. It is reset at each request start and on
     * close.
     */
    private boolean isRquestSuccess;

    /**
     * Built on the first request only and then reused, so its width and pid come from the first
     * call's screen width and config.
     */
    private KsScene scene;
    private KsNativeAd mKsNativeAd;
    /**
     * Posts the delayed reveal of the close button once the overlay is shown.
     */
    private Handler mHander;

    public KSNativeIntersNew3Adapter(Context ctx, DAUInterstitialConfig DAUAdsConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adsListener) {
        super(ctx, DAUAdsConfig, adPlatConfig, adsListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isRquestSuccess = false;

        // adIdVals must hold at least two comma-separated fields. For example, "abc,12345" gives
        // appId "abc" and pid "12345", while a value with no comma fails at once. Fields after the
        // second are ignored.
        String adIdVals = adPlatConfig.adIdVals;
        String[] split = adIdVals.split(",");
        if (split.length < 2) {
            return false;
        }
        String appId = split[0];
        String pid = split[1];

        log("appid : " + appId);
        log("pid : " + pid);

        // Empty parts such as ",12345" fail here, before the SDK is touched.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx is cast to Activity here and in every callback, so the adapter needs an Activity
        // context. A finishing activity fails the request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The SDK is initialized before every load, and any previously held ad is dropped so it
        // cannot be shown with the new request's state.
        KSAdApp.getInstance().initSDK(ctx, appId);
        if (mKsNativeAd != null) {
            mKsNativeAd = null;
        }
        if (scene == null) {
            // Width is the screen width minus 10 px. pid goes through Long.parseLong, which throws
            // NumberFormatException on non-numeric text.
            int screenWidth = CommonUtil.getScreenWidth(ctx) - 10;
            scene = new KsScene.Builder(Long.parseLong(pid))
                    .width(screenWidth)
                    .adNum(1).build();
        }
        // When no load manager is available the request fails synchronously and no listener
        // callback follows.
        if (KsAdSDK.getLoadManager() == null) {
            return false;
        }
        // The Handler binds to the looper of the thread calling this method. The Volley queue
        // comes from the app-wide singleton.
        mHander = new Handler();
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
        // The result arrives later in nativeAdListener. Returning true only means the request was
        // sent.
        KsAdSDK.getLoadManager().loadNativeAd(scene, nativeAdListener);
        return true;
    }

    /**
     * Receives the load result. Both callbacks return early once isTimeOut is set or the activity
     * is finishing, so a late answer is not reported to the core listener.
     */
    KsLoadManager.NativeAdListener nativeAdListener = new KsLoadManager.NativeAdListener() {
        @Override
        public void onError(int code, String msg) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isRquestSuccess = false;
            String log1 = "onError code:  " + code + "  msg:  " + msg;
            log(log1);
            notifyRequestAdFail(log1);
        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> refs) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (refs == null || refs.isEmpty()) {
                log("广告数据为空");
                notifyRequestAdFail("广告数据为空");
                return;
            }
            log("广告成功  refs.size() : " + refs.size());
            // Only the first ad is used. The scene's adNum(1) asks for a single one.
            mKsNativeAd = refs.get(0);

            KsAdVideoPlayConfig mVideoPlayConfig = new KsAdVideoPlayConfig.Builder().build();
            // The video view is fetched for every ad, image ads included. Whether it is shown is
            // decided later by the material type.
            mediaView = mKsNativeAd.getVideoView(ctx, mVideoPlayConfig);

            // Image ads take priority. When an image list exists, success waits for the bitmap
            // download, and a video view alone counts only when there is no image list.
            if (mKsNativeAd.getImageList() != null && mKsNativeAd.getImageList().size() > 0) {
                KsImage ksImage = mKsNativeAd.getImageList().get(0);
                if (ksImage == null || !ksImage.isValid()) {
                    return;
                }
                String mImgUrl = ksImage.getImageUrl();
                if (!TextUtils.isEmpty(mImgUrl)) {
                    // Max width and height of 0 make Volley keep the decoded bitmap at full size.
                    // RGB_565 stores two bytes per pixel instead of four.
                    mImageRequest = new ImageRequest(mImgUrl,
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                        return;
                                    }
                                    log(" onResponse bitmap : " + bitmap);
                                    // A null bitmap is treated as a load failure.
                                    if (bitmap == null) {
                                        notifyRequestAdFail("请求图片错误");
                                        return;
                                    }
                                    log("网络图片请求成功");
                                    // The loaded flag and the success notice depend only on the
                                    // bitmap being non-null. The bitmap is stored for the image
                                    // branch of initIntersView.
                                    isRquestSuccess = true;
                                    notifyRequestAdSuccess();
                                    mImgBitmap = bitmap;
                                }
                            }, 0, 0, ImageView.ScaleType.FIT_XY,
                            Bitmap.Config.RGB_565,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Any network or decode error of the image request reports
                                    // failure with a fixed message.
                                    notifyRequestAdFail("请求图片失败");
                                }
                            });
                    singleton.addToRequestQueue(mImageRequest);
                } else {
                    log("图片url为空");
                    notifyRequestAdFail("图片url为空");
                }
            } else if (mediaView != null) {
                // With no image list, a non-null video view is enough to count as loaded.
                isRquestSuccess = true;
                notifyRequestAdSuccess();
                log(" 视频请求成功");
            }
        }
    };

    /**
     * Builds the overlay: a full-screen dimmed RelativeLayout holding a centered FrameLayout whose
     * children are placed with margins scaled from a 1080-px-wide design. Every size below is
     * design px × screenWidth / 1080, so on a 720-px screen a 30-px design margin becomes 20 px.
     * Nothing is built when no ad is held or the activity is finishing.
     */
    private void initIntersView() {
        log(" initIntersView ");
        if (mKsNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        intersRootView = new RelativeLayout(ctx);
        int transBlackColor = Color.argb(180, 30, 30, 30);
        intersRootView.setBackgroundColor(transBlackColor);
        // Consuming every touch keeps taps from reaching the activity content under the overlay.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        float screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int imgResId = CtUrlHelper.getIdByName("drawable", "native_new3_container");
        Drawable rootDrawable = ctx.getResources().getDrawable(imgResId);
        // The scale makes the container exactly as wide as the screen, and the height follows the
        // drawable's aspect ratio. For example, a 1000×1500 drawable on a 720-px screen gives
        // 720×1080.
        float scale = (screenWidth * 1080) / 1080 / rootDrawable.getIntrinsicWidth();
        Size rootContainerSize = new Size();
        rootContainerSize.width = (int) (rootDrawable.getIntrinsicWidth() * scale);
        rootContainerSize.height = (int) (rootDrawable.getIntrinsicHeight() * scale);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rootContainerSize.width, rootContainerSize.height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The centered container is pushed down by 30 design px.
        int offsetY = (int) ((screenWidth * 30) / 1080);
        lp.setMargins(0, offsetY, 0, 0);
        FrameLayout rootView = new FrameLayout(ctx);
        rootView.setBackground(rootDrawable);
        intersRootView.addView(rootView, lp);

        int imgResId1 = CtUrlHelper.getIdByName("drawable", "native_new3_top");
        Drawable topDrawable = ctx.getResources().getDrawable(imgResId1);
        Size topViewSize = new Size();
        // The header spans 994 design px and sits 224 design px below the container top. On a
        // 720-px screen that is about 662 px wide and 149 px down.
        scale = (screenWidth * 994) / 1080 / topDrawable.getIntrinsicWidth();
        topViewSize.width = (int) (topDrawable.getIntrinsicWidth() * scale);
        topViewSize.height = (int) (topDrawable.getIntrinsicHeight() * scale);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(topViewSize.width, topViewSize.height);
        lp1.gravity = Gravity.TOP | Gravity.CENTER;
        offsetY = (int) ((screenWidth * 224) / 1080);
        lp1.setMargins(0, offsetY, 0, 0);
        FrameLayout topView = new FrameLayout(ctx);
        topView.setBackground(topDrawable);
        rootView.addView(topView, lp1);

        DAULogger.LogDByDebug(TAG + " request success mKsNativeAd.getProductName() : " + mKsNativeAd.getProductName());
        // Fallback product name, used when the SDK returns null.
        String productNameStr = "游戏使人快乐";
        productNameStr = mKsNativeAd.getProductName() != null ? mKsNativeAd.getProductName() : productNameStr;
        productNameStr = productNameStr.length() > 6 ? productNameStr.substring(0, 5) : productNameStr;
        TextView textProductNameView = new TextView(ctx);
        textProductNameView.setSingleLine();
        textProductNameView.setEllipsize(TextUtils.TruncateAt.END);
        textProductNameView.setText(productNameStr);
        textProductNameView.setTextSize(42);
        textProductNameView.setTextColor(Color.rgb(255, 255, 255));
        FrameLayout.LayoutParams lpText = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lpText.gravity = Gravity.CENTER;
        // columnH is 40 design px. It is reused as the bottom margin of the name and as the logo
        // width.
        float columnH = (screenWidth * 40) / 1080;
        lpText.setMargins(0, 0, 0, (int) columnH);
        topView.addView(textProductNameView, lpText);

        imgResId = CtUrlHelper.getIdByName("drawable", "native_new3_adback");
        Drawable advisiteBackDrawable = ctx.getResources().getDrawable(imgResId);
        Size advisteBackViewSize = new Size();
        // The media backdrop is 800 design px wide and 555 design px from the container top. The
        // video or image, the badge and the logo are its children, so they move with it.
        scale = (screenWidth * 800) / 1080 / advisiteBackDrawable.getIntrinsicWidth();
        advisteBackViewSize.width = (int) (advisiteBackDrawable.getIntrinsicWidth() * scale);
        advisteBackViewSize.height = (int) (advisiteBackDrawable.getIntrinsicHeight() * scale);
        lp1 = new FrameLayout.LayoutParams(advisteBackViewSize.width, advisteBackViewSize.height);
        lp1.gravity = Gravity.CENTER_HORIZONTAL;
        offsetY = (int) ((screenWidth * 555) / 1080);
        lp1.setMargins(0, offsetY, 0, 0);
        FrameLayout advisiteBackView = new FrameLayout(ctx);
        advisiteBackView.setBackground(advisiteBackDrawable);
        rootView.addView(advisiteBackView, lp1);

        Size mediaOrImageViewSize = new Size();

        // Material type 1 with a video view takes the video branch. Every other case draws
        // mImgBitmap, which the load path sets only after an image download.
        if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) {
            // The video is 790 design px wide at 16:9. On a 720-px screen the width is 526 and the
            // height is 526*9/16 = 295 after integer division.
            mediaOrImageViewSize.width = (int) ((790 * screenWidth) / 1080);
            mediaOrImageViewSize.height = mediaOrImageViewSize.width * 9 / 16;
            log("视频控件宽高 :" + mediaOrImageViewSize.width + "   " + mediaOrImageViewSize.height);
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(mediaOrImageViewSize.width, mediaOrImageViewSize.height);
            lp2.gravity = Gravity.CENTER;
            advisiteBackView.addView(mediaView, lp2);
        } else {
            // The image is fitted inside a 790×592 design-px box with its aspect ratio kept,
            // because the smaller of the two scales wins. On a 720-px screen the box is about
            // 526.7×394.7. A 1200×628 bitmap gives scaleW 0.439 and scaleH 0.628, so it is drawn
            // at 526×275.
            float imgMaxWidth = 790 * screenWidth / 1080;
            float imgMaxHeight = 592 * screenWidth / 1080;
            float imgWidth = mImgBitmap.getWidth();
            float imgHeight = mImgBitmap.getHeight();
            float scaleW = imgMaxWidth / imgWidth;
            float scaleH = imgMaxHeight / imgHeight;
            scale = Math.min(scaleW, scaleH);
            mediaOrImageViewSize.width = (int) (imgWidth * scale);
            mediaOrImageViewSize.height = (int) (imgHeight * scale);
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(mediaOrImageViewSize.width, mediaOrImageViewSize.height);
            lp2.gravity = Gravity.CENTER;
            ImageView mediaImageView = new ImageView(ctx);
            mediaImageView.setImageBitmap(mImgBitmap);
            advisiteBackView.addView(mediaImageView, lp2);
        }

        // Small label in the backdrop's bottom-left corner, 10 design px from both edges, on the
        // same translucent dark color as the overlay.
        TextView textIconView = new TextView(ctx);
        textIconView.setBackgroundColor(transBlackColor);
        textIconView.setTextColor(Color.rgb(180, 180, 180));
        textIconView.setTextSize(9);
        textIconView.setText("广告");
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.BOTTOM | Gravity.LEFT;
        offsetY = (int) ((screenWidth * 10) / 1080);
        lp2.setMargins(offsetY, 0, 0, offsetY);
        advisiteBackView.addView(textIconView, lp2);

        imgResId = CtUrlHelper.getIdByName("drawable", "ks_logo_gray");
        // A missing logo resource only skips showing the logo; the rest of the overlay is still
        // built.
        ImageView logoView = new ImageView(ctx);
        if (imgResId != -1) {
            Drawable logoDrawable = ctx.getResources().getDrawable(imgResId);
            Size logoViewSize = new Size();
            // The logo width is set to columnH and the height follows its aspect ratio. It sits 16
            // design px from the backdrop's bottom-right corner.
            scale = columnH / logoDrawable.getIntrinsicWidth();
            logoViewSize.width = (int) (logoDrawable.getIntrinsicWidth() * scale);
            logoViewSize.height = (int) (logoDrawable.getIntrinsicHeight() * scale);
            logoView.setImageDrawable(logoDrawable);
            logoView.setScaleType(ImageView.ScaleType.FIT_XY);
            lp2 = new FrameLayout.LayoutParams(logoViewSize.width, logoViewSize.height);
            lp2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            offsetY = (int) ((screenWidth * 16) / 1080);
            lp2.setMargins(0, 0, offsetY, offsetY);
            advisiteBackView.addView(logoView, lp2);
        }

        DAULogger.LogDByDebug(TAG + " request success mKsNativeAd.getAdDescription() : " + mKsNativeAd.getAdDescription());
        TextView descView = new TextView(ctx);
        String adText = mKsNativeAd != null ? mKsNativeAd.getAdDescription() : "";
        descView.setText(adText);
        descView.setTextSize(16);
        descView.setTextColor(Color.rgb(88, 36, 129));
        descView.setEllipsize(TextUtils.TruncateAt.END);
        // The description is the backdrop width less 30 design px and starts 1200 design px below
        // the container top. Long text is ellipsized at the end.
        lp2 = new FrameLayout.LayoutParams((advisteBackViewSize.width - (int) ((screenWidth * 30) / 1080)), FrameLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.TOP | Gravity.CENTER;
        offsetY = (int) ((screenWidth * 1200) / 1080);
        lp2.setMargins(0, offsetY, 0, 0);
        rootView.addView(descView, lp2);

        imgResId = CtUrlHelper.getIdByName("drawable", "native_new3_bottom");
        Drawable actionDrawable = ctx.getResources().getDrawable(imgResId);
        Size actionViewSize = new Size();
        // The action button is 512 design px wide and anchored 89 design px above the container
        // bottom.
        scale = (screenWidth * 512) / 1080 / actionDrawable.getIntrinsicWidth();
        actionViewSize.width = (int) (actionDrawable.getIntrinsicWidth() * scale);
        actionViewSize.height = (int) (actionDrawable.getIntrinsicHeight() * scale);
        lp1 = new FrameLayout.LayoutParams(actionViewSize.width, actionViewSize.height);
        lp1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        int bottomOffsetY = (int) ((screenWidth * 89) / 1080);
        lp1.setMargins(0, 0, 0, bottomOffsetY);
        action = new FrameLayout(ctx);
        action.setClickable(false);
        action.setBackground(actionDrawable);
        rootView.addView(action, lp1);

        DAULogger.LogDByDebug(TAG + " request success mKsNativeAd.getActionDescription() : " + mKsNativeAd.getActionDescription());
        // Fallback action label, used when the SDK returns null.
        String actionStr = "点击安装";
        actionStr = mKsNativeAd.getActionDescription() != null ? mKsNativeAd.getActionDescription() : actionStr;
        actionStr = actionStr.length() > 4 ? actionStr.substring(0, 3) : actionStr;
        TextView textActionView = new TextView(ctx);
        textActionView.setSingleLine();
        textActionView.setEllipsize(TextUtils.TruncateAt.END);
        textActionView.setText(actionStr);
        textActionView.setTextSize(24);
        textActionView.setTextColor(Color.rgb(255, 255, 255));
        lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        bottomOffsetY = (int) ((screenWidth * 4) / 1080);
        lp2.setMargins(0, 0, 0, bottomOffsetY);
        action.addView(textActionView, lp2);

        imgResId = CtUrlHelper.getIdByName("drawable", "native_new3_close");
        Drawable closeDrawable = ctx.getResources().getDrawable(imgResId);
        Size closeViewSize = new Size();
        // The close icon is 32 design px wide, with its height following the drawable's aspect
        // ratio.
        scale = (screenWidth * 32) / 1080 / closeDrawable.getIntrinsicWidth();
        closeViewSize.width = (int) (closeDrawable.getIntrinsicWidth() * scale);
        closeViewSize.height = (int) (closeDrawable.getIntrinsicHeight() * scale);
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(closeViewSize.width, closeViewSize.height);

        // close button randomly placed on the left or right side
        Random rd = new Random();
        int d = rd.nextInt(2);
        log(" initView  d : " + d);
        // nextInt(2) yields 0 or 1. On 0 the button keeps the default left gravity with a
        // 79-design-px left margin. On 1 it uses right gravity with the same right margin. Both
        // sit 311 design px down, which on a 720-px screen is 52 px across and 207 px down.
        if (d == 0) {
            lp3.setMargins((int) (79 * screenWidth / 1080), (int) (311 * screenWidth / 1080), 0, 0);
        } else {
            lp3.gravity = Gravity.RIGHT;
            lp3.setMargins(0, (int) (311 * screenWidth / 1080), (int) (79 * screenWidth / 1080), 0);
        }

        closeImg = new ImageView(ctx);
        closeImg.setImageDrawable(closeDrawable);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        rootView.addView(closeImg, lp3);
        // Starts hidden. startShowAd makes it visible after the configured delay.
        closeImg.setVisibility(View.GONE);

        // Views handed to the SDK as click areas, each with an int value. The backdrop and the
        // action button always get 1. The logo, header and description get 2 when doublePop is 1,
        // and 1 otherwise.
        Map<View, Integer> clickViewList = new HashMap<>();
        clickViewList.put(advisiteBackView, 1);
        clickViewList.put(action, 1);
        if (adPlatConfig.doublePop == 1) {//双点模式
            clickViewList.put(logoView, 2);
            clickViewList.put(topView, 2);
            clickViewList.put(descView, 2);
        } else {//单点模式
            clickViewList.put(logoView, 1);
            clickViewList.put(topView, 1);
            clickViewList.put(descView, 1);
        }

        if (mKsNativeAd != null && ctx != null) {
            // Registration binds the ad to the overlay root. Only onAdClicked reports to the core
            // listener, and the other callbacks only log.
            mKsNativeAd.registerViewForInteraction((Activity) ctx, intersRootView, clickViewList, new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdShow(KsNativeAd ad) {
                    log(" onAdShow 展示 ");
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

                @Override
                public void onAdClicked(View view, KsNativeAd ad) {
                    log(" onAdClicked 点击 ");
                    notifyClickAd();
                }
            });
        }

    }

    /**
     * Detaches the overlay from whatever parent holds it, reports the close, and clears the loaded
     * flag so isLoaded stays false until the next successful load.
     */
    private void closeAd() {
        if (intersRootView != null) {
            ((ViewGroup) intersRootView.getParent()).removeView(intersRootView);
        }
        notifyCloseAd();
        isRquestSuccess = false;
    }

    /**
     * Builds the views first, then attaches them on the UI thread only if a load succeeded. The
     * overlay is removed from any previous parent before addContentView because a view can have
     * only one parent, and adding it a second time throws IllegalStateException.
     */
    @Override
    public void startShowAd() {
        log("startShowAd");
        initIntersView();
        Activity activity = (Activity) ctx;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" startShowAd isRquestSuccess : " + isRquestSuccess);
                if (isRquestSuccess) {
                    RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ViewGroup bannerGroup = (ViewGroup) intersRootView.getParent();
                    if (bannerGroup != null) {
                        bannerGroup.removeView(intersRootView);
                    }
                    activity.addContentView(intersRootView, lParams);
                    notifyShowAd();
                    // The close delay in seconds comes from the online config key
                    // inters_closebtn_delaytime and defaults to 2, so by default the button
                    // appears 2000 ms after showing.
                    int closeBtnTime = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("inters_closebtn_delaytime"), 2);
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeImg.setVisibility(View.VISIBLE);
                        }
                    }, closeBtnTime * 1000);

                    // The two animators run in step on Y and X, shrinking the action button to
                    // half size and back over 2000 ms, then repeating 200 times.
                    ObjectAnimator mAnimator1 = ObjectAnimator.ofFloat(action, "scaleY", 1.0f, 0.5f, 1.0f);
                    ObjectAnimator mAnimator2 = ObjectAnimator.ofFloat(action, "scaleX", 1.0f, 0.5f, 1.0f);
                    mAnimator1.setDuration(2000);
                    mAnimator1.setRepeatCount(200);
                    mAnimator1.setRepeatMode(ObjectAnimator.REVERSE);
                    mAnimator1.start();
                    mAnimator2.setDuration(2000);
                    mAnimator2.setRepeatCount(200);
                    mAnimator2.setRepeatMode(ObjectAnimator.REVERSE);
                    mAnimator2.start();
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean isLoaded() {
        // Reflects only the flag set by a successful bitmap or video load. It is cleared on close
        // and at each new request.
        return isRquestSuccess;
    }

    @Override
    public void onFinishClearCache() {
        // Clearing the field drops this adapter's reference to the listener. Cancelling the image
        // request stops Volley from delivering its response callbacks.
        if (nativeAdListener != null) {
            nativeAdListener = null;
        }
        if (mImageRequest != null) {
            mImageRequest.cancel();
        }
    }

    /**
     * Rebuilds the shared tag from the current platId before each message, so log lines carry the
     * configured platform id rather than the fixed 774.
     */
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------KS Native Inter new3 ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    /**
     * Mutable width and height pair, in pixels, filled while sizing each overlay element.
     */
    class Size {
        public int width;
        public int height;
    }

}
