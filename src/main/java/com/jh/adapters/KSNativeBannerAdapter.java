/*
 * Loads one native ad through the KsAdSDK load manager and draws it as a self-rendered banner
 * strip. startRequestAd reads the appid and pid, initializes the SDK, builds a cached KsScene and
 * starts the load; nativeAdListener receives the result. That listener either renders a video-only
 * ad directly or first fetches the first image with a Volley ImageRequest. initBannerView then
 * reports success, builds the view tree (media or image on the left, title and description beside
 * it, an ad tag and action button on the right), registers the views with the SDK for clicks,
 * optionally adds a delayed close button, and passes the root to addAdView. The load callbacks and
 * the image response handler check isTimeOut and the activity state first, so late results are
 * dropped.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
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
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快手自渲染广告
 */
public class KSNativeBannerAdapter extends DAUBannerAdapter {
    // 平台id
    public static final int ADPLAT_ID = 720;

    /**
     * log rebuilds this prefix from adPlatConfig.platId before each use, so this initial value is
     * always replaced before it is printed.
     */
    private static String TAG = ADPLAT_ID + "------KS Native Banner ";

    // banner的容器
    private RelativeLayout bannerRootView = null;
    /**
     * -1 equals RelativeLayout.LayoutParams.MATCH_PARENT, so the banner root built in
     * initBannerView spans the full width of its container.
     */
    private int adWidth = -1;
    private int adHeight = -1;

    /**
     * Video view returned by getVideoView; it may be null, and it is only laid out when the
     * material type is 1.
     */
    private View mediaView;
    private KsNativeAd mKsNativeAd;
    /**
     * Kept so onFinishClearCache can cancel a download that is still pending.
     */
    private ImageRequest mImageRequest;
    /**
     * Filled from the display metrics in initBannerView and used to size the title and description
     * rows.
     */
    private float density = 0.0f;
    private VolleySingleton singleton;

    /**
     * Built on the first request and reused by later ones, so the pid parsed in that first call
     * stays in effect.
     */
    private KsScene scene;
    private Button closeBtn;

    /**
     * 构造函数
     *
     * @param viewGroup    Banner控件容器
     * @param context      activity
     * @param adzConfig    广告配置信息
     * @param adPlatConfig 平台的配置信息
     * @param adapListener banner广告的监听
     */
    public KSNativeBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener adapListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adapListener);
    }


    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // 获取配置的广告ID
        String[] adIdArr = adPlatConfig.adIdVals.split(",");
        if (adIdArr.length < 2) {
            return false;
        }
        String appids = adIdArr[0];
        String pid = adIdArr[1];
        log("appid : " + appids);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appids) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx is cast to Activity here and in every callback, so this adapter requires an Activity
        // context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        KSAdApp.getInstance().initSDK(ctx, appids);
        if (scene == null) {
            // Long.parseLong throws NumberFormatException for a non-numeric pid; adNum(1) matches
            // the listener, which only ever uses the first ad in the list.
            scene = new KsScene.Builder(Long.parseLong(pid)).adNum(1).build();
        }
        if (KsAdSDK.getLoadManager() == null){
            return false;
        }
        // The Volley queue must be ready before the load starts, because onNativeAdLoad uses it to
        // fetch the ad image.
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
        KsAdSDK.getLoadManager().loadNativeAd(scene, nativeAdListener);

        // 需要开发者自己来设置按钮的
        hideCloseBtn();
        return true;
    }

    KsLoadManager.NativeAdListener nativeAdListener = new KsLoadManager.NativeAdListener() {

        @Override
        public void onError(int errorCode, String msg) {
            // An error arriving after the timeout or after the activity is finishing is ignored,
            // so failure is never reported twice.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) return;
            String str = "onError code: " + " " + errorCode + " " + " msg: " + " " + msg;
            log(str);
            notifyRequestAdFail(str);
        }

        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing())
                return;
            // A null list, an empty list or a null first entry is reported as empty ad data.
            if (list == null || list.isEmpty() || list.get(0) == null) {
                log("广告数据为空");
                notifyRequestAdFail("广告数据为空");
                return;
            }
            log("广告成功" + " " + " refs.size() : " + list.size());
            mKsNativeAd = list.get(0);
            KsAdVideoPlayConfig mKsAdVideoPlayConfig = new KsAdVideoPlayConfig.Builder().build();
            // For image ads this may be null; initBannerView then falls back to an ImageView.
            mediaView = mKsNativeAd.getVideoView(ctx, mKsAdVideoPlayConfig);
            // With no image list the ad can only be shown as video, so rendering happens only when
            // a video view exists and it gets a null bitmap.
            if (mKsNativeAd.getImageList() == null || mKsNativeAd.getImageList().size() <= 0) {
                if (mediaView != null) {
                    initBannerView(null);
                }
                return;
            }
            // 取第一张广告图片
            KsImage mKsImage = mKsNativeAd.getImageList().get(0);
            if (mKsImage != null && mKsImage.isValid()) {
                String imageUrl = mKsImage.getImageUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Max width and height of 0 make Volley decode the full image size, and
                    // RGB_565 uses two bytes per pixel instead of four.
                    mImageRequest = new ImageRequest(imageUrl,
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    // Same late-result guard as the load callbacks, so a slow
                                    // image cannot show a banner after the request timed out.
                                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                        return;
                                    }
                                    log(" onResponse bitmap : " + bitmap);
                                    if (bitmap != null) {
                                        log("网络图片请求成功");
                                        initBannerView(bitmap);
                                    } else {
                                        notifyRequestAdFail("请求图片错误");
                                    }
                                }
                            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                            new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    notifyRequestAdFail("请求图片失败");
                                }
                            });
                    if (singleton != null) {
                        singleton.addToRequestQueue(mImageRequest);
                    }
                } else {
                    log("图片url为空");
                    notifyRequestAdFail("图片url为空");
                }
            }
        }
    };

    /**
     * 初始化banner广告
     */
    private void initBannerView(Bitmap bitmap) {
        // Guards the direct call from the video-only path as well as the image path.
        if (mKsNativeAd == null) {
            notifyRequestAdFail(" mKsNativeAd err null");
            return;
        }
        log("banner_scale_size:" + bannerScaleSize);
        // Success is reported before any view is built, so it is sent even when the method later
        // returns early.
        notifyRequestAdSuccess();
        DisplayMetrics m = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(m);
        density = m.density;

        bannerRootView = new RelativeLayout(ctx);
        // The strip height is bannerScaleSize times 50 dp; the same params object is reused for
        // the white body layout below.
        RelativeLayout.LayoutParams bottommParams = new RelativeLayout.LayoutParams(adWidth, CommonUtil.dip2px(ctx, bannerScaleSize * 50));
        bottommParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bannerRootView.setLayoutParams(bottommParams);

        RelativeLayout ll = new RelativeLayout(ctx);
        ll.setBackgroundColor(Color.WHITE);
        if (bannerRootView != null) {
            bannerRootView.addView(ll, bottommParams);
        }

        RelativeLayout.LayoutParams fillParentParams;

        ImageView imageView = null;
        // 素材类型 1 为视频
        if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) {
            // Fixed ids let the title and description RIGHT_OF rules reference this view (1001 for
            // video, 1 for image).
            mediaView.setId(1001);
            int height = CommonUtil.dip2px(UserAppHelper.curApp(), 50 * bannerScaleSize);
            // The video keeps a 3:2 frame; a height of 150 px gives a width of 225 px.
            int width = height * 3 / 2;
            RelativeLayout.LayoutParams mvParmas = new RelativeLayout.LayoutParams(width, height);
            mvParmas.setMargins(12, 0, 0, 0);
            ll.addView(mediaView, mvParmas);
        } else {
            imageView = new ImageView(ctx);
            imageView.setId(1);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ll.addView(imageView);
            // With a null bitmap the ImageView is added with default params and stays empty.
            if (bitmap != null) {
                RelativeLayout.LayoutParams imgParmas = getPictureParams(ctx, bitmap, false);
                imgParmas.setMargins(12, 0, 0, 0);
                imageView.setImageBitmap(bitmap);
                imageView.setLayoutParams(imgParmas);
            }
        }
        String title = mKsNativeAd.getProductName();
        String desc = mKsNativeAd.getAdDescription();
        // Descriptions over 23 characters are cut to 23 plus "...", so a 30-character text becomes
        // 26 characters.
        if (desc != null && desc.length() > 23) {
            desc = desc.substring(0, 23) + "...";
        }
        TextView titleView = new TextView(ctx);

        if (title != null && !title.isEmpty()) {
            titleView.setText(title);
            titleView.setTextSize(14);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(Color.BLACK);
            titleView.getPaint().setFakeBoldText(true);
            // Each text row is half of 50 dp, rounded: at density 3 that is (int)(75 + 0.5) = 75
            // px, so title (top) and description (bottom) together fill the strip.
            fillParentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (50 * density / 2 + 0.5f));
            if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) {
                fillParentParams.addRule(RelativeLayout.RIGHT_OF, mediaView.getId());
            } else if (imageView != null) {
                fillParentParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            }

            fillParentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            titleView.setLayoutParams(fillParentParams);
            // The margin still applies because it changes the same params object already set on
            // the view, before the view is added.
            fillParentParams.setMargins(12, 0, 0, 0);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            ll.addView(titleView);
        }

        // The description view is created even when desc is empty; it is then left out of the
        // layout but still placed in the click map.
        TextView descTextView = new TextView(ctx);
        if (desc != null && !desc.isEmpty()) {
            descTextView.setText(desc);
            descTextView.setTextSize(10);
            descTextView.setTextColor(Color.BLACK);
            descTextView.setSingleLine();
            descTextView.setEllipsize(TextUtils.TruncateAt.END);
            fillParentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (50 * density / 2 + 0.5f));

            if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) {
                fillParentParams.addRule(RelativeLayout.RIGHT_OF, mediaView.getId());
            } else if (imageView != null) {
                fillParentParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            }

            fillParentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            fillParentParams.setMargins(12, 0, 0, 0);
            descTextView.setLayoutParams(fillParentParams);
            descTextView.setGravity(Gravity.CENTER_VERTICAL);
            ll.addView(descTextView);
        }

        TextView advTextView = new TextView(ctx);
        // Small semi-transparent "广告" label pinned to the bottom-right corner of the body.
        advTextView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        advTextView.setTextColor(Color.WHITE);
        advTextView.setTextSize(9);
        advTextView.setId(1002);
        advTextView.setText("广告");
        RelativeLayout.LayoutParams adLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        adLP.setMargins(0, 0, 0, 4);
        advTextView.setLayoutParams(adLP);
        ll.addView(advTextView);

        // A null action text falls back to "立即查看"; an empty one stays empty.
        String buttonTxt = mKsNativeAd.getActionDescription() == null ? "立即查看" : mKsNativeAd.getActionDescription();


        GradientDrawable filletDrawable = new GradientDrawable();
        filletDrawable.setColor(Color.BLACK);
        filletDrawable.setCornerRadius(10);
        TextView btnTextView = new TextView(ctx);
        btnTextView.setBackground(filletDrawable);
        btnTextView.setGravity(Gravity.CENTER);
        btnTextView.setText(TextUtils.isEmpty(buttonTxt) ? "" : buttonTxt);

        btnTextView.setTextColor(Color.WHITE);
        log("native banner action: " + buttonTxt);
        btnTextView.setSingleLine();
        btnTextView.setEllipsize(TextUtils.TruncateAt.END);
        btnTextView.setTextSize(12 * bannerScaleSize);
        // The button is 80 dp wide and half of 40 dp tall, both multiplied by bannerScaleSize,
        // centred vertically at the right edge.
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 80 * bannerScaleSize),
                CommonUtil.dip2px(ctx, 40 * bannerScaleSize) / 2);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        btnParams.setMargins(0, 0, 10, 0);
        ll.addView(btnTextView, btnParams);

        /* 定义点击事件区域 */
        Map<View, Integer> mapView = new HashMap<View, Integer>();
        // The root and the button always map to 1; the body, title and description map to 2 when
        // doublePop is 1 and to 1 otherwise, and this map is handed to registerViewForInteraction.
        mapView.put(bannerRootView, 1);
        mapView.put(btnTextView, 1);

        if (1 == adPlatConfig.doublePop) {
            mapView.put(ll, 2);
            mapView.put(descTextView, 2);
            mapView.put(titleView, 2);
        } else {
            mapView.put(ll, 1);
            mapView.put(descTextView, 1);
            mapView.put(titleView, 1);
        }
        if (ctx == null) {
            return;
        }
        // banner广告需要的监听事件
        mKsNativeAd.registerViewForInteraction((Activity) ctx, bannerRootView, mapView,
                new KsNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                        if (ksNativeAd != null) {
                            log(" onAdClicked " + "点击广告");
                            notifyClickAd();
                        }
                    }

                    @Override
                    public void onAdShow(KsNativeAd ksNativeAd) {
                        if (ksNativeAd != null) {
                            log(" onAdShow " + "展示广告");
                        }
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
                    public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                        // Returns false for every download dialog request.
                        return false;
                    }

                });

        if (mKsNativeAd == null) {
            return;
        }
        // A result of -1 means the host app has no ic_ad_close drawable. In that case, the
        // banner is added without a close button.
        int imgID = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
        if (imgID == -1) {
            addAdView(bannerRootView);
            return;
        }
        Drawable closeDrawable = ctx.getResources().getDrawable(imgID);
        closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(closeDrawable);
        closeBtn.setPadding(0, 0, 0, 0);
        // Closing clears the whole host container rootView, not only this banner, and then
        // notifies the listener.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rootView != null) {
                    rootView.removeAllViews();
                }
                notifyCloseAd();
                log(" 点击关闭广告");
            }
        });

        // The button starts hidden and is revealed after delay_show_closeButton_banner seconds; a
        // value of 3 posts the reveal after 3000 ms.
        closeBtn.setVisibility(View.GONE);
        int wid = CommonUtil.dip2px(ctx, 20);
        int hid = CommonUtil.dip2px(ctx, 20);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(wid, hid);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // isShowLeftCloseBtn picks the top-left corner; otherwise the button sits top-right.
        if (isShowLeftCloseBtn) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        lp.setMargins(0, 0, 0, 0);
        bannerRootView.addView(closeBtn, lp);

        // In sham mode the button is still shown later, but its listener is removed and it is not
        // clickable, so taps on it do nothing.
        if (isShowShamBtn) {
            log(" 设置 sham 关闭按钮");
            closeBtn.setOnClickListener(null);
            closeBtn.setClickable(false);
        }

        // 延迟显示关闭按钮
        closeBtn.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (closeBtn != null) {
                    log(" 关闭按钮显示");
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }
        }, delay_show_closeButton_banner * 1000);

        // The root is handed to addAdView only after the close button has been attached to it.
        addAdView(bannerRootView);
    }

    /**
     * 获取图片大小
     *
     * @param ctx    上下文
     * @param bitmap bitmap
     * @return 图片的大小
     */
    private RelativeLayout.LayoutParams getPictureParams(Context ctx,
                                                         Bitmap bitmap, boolean isVideoAd) {
        // Fits the bitmap to the screen width, then caps its height and width. Example: 1080 px
        // screen, density 3, bannerScaleSize 1, 600x400 bitmap: widthScale 1.8 gives 720 px
        // height, over the 150 px cap, so scale becomes 180.5/400; 270 px wide is under half the
        // screen; the result is 270x180, then width is cut to 240.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        float width = dm.widthPixels;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float widthScale = width / bitmapWidth;
        float scale = widthScale;
        // The cap test uses 50 dp times bannerScaleSize, but the replacement scale targets 60 dp,
        // so the final height can slightly exceed the threshold.
        if (scale * bitmapHeight > (int) (100 * dm.density * bannerScaleSize / 2 + 0.5f)) {
            scale = (float) (120 * dm.density * bannerScaleSize / 2 + 0.5f) / bitmapHeight;
        }

        // If the image would still take more than half the screen width, half of the width-fit
        // scale is used instead.
        if (scale * bitmapWidth > width / 2) {
            scale = widthScale / 2;
        }

        int imageWidth = (int) (bitmapWidth * scale);
        int imageHeight = (int) (bitmapHeight * scale);
        // Width is limited to 4:3 of the final height, keeping space for the text and button.
        int maxWidth = imageHeight * 4 / 3;
        imageWidth = imageWidth > maxWidth ? maxWidth : imageWidth;

        // 图片靠左显示
        RelativeLayout.LayoutParams fillParentParams = new RelativeLayout.LayoutParams(
                imageWidth, imageHeight);
        fillParentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.TRUE);
        return fillParentParams;
    }

    @Override
    public void onFinishClearCache() {
        // Dropping the listener reference and cancelling the image request stops the image
        // download from delivering a response after cleanup.
        if (nativeAdListener != null) {
            nativeAdListener = null;
        }
        if (mImageRequest != null) {
            mImageRequest.cancel();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * 输出日志
     *
     * @param log 日志的内容
     */
    private void log(String log) {
        // The tag is refreshed from the configured platform id on every call, so logs show platId
        // rather than the fixed ADPLAT_ID.
        TAG = adPlatConfig.platId + "------KS Native Banner ";
        DAULogger.LogDByDebug(TAG + log);
    }
}
