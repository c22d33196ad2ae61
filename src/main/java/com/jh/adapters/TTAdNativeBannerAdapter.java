/*
 * Loads one native ad from the ad SDK and turns it into a banner built by hand: an image, a logo,
 * a title, a description and a label, with a close button shown after a delay. startRequestAd
 * splits the configured ids and schedules loadAd on the UI thread. loadAd builds the AdSlot
 * through getAdSlot, which also sets the adWidth that initBannerView reads later. The SDK listener
 * takes the first ad and downloads its first image with Volley. Only after that bitmap arrives is
 * success reported and the view built, registered for clicks and added to the container.
 * onFinishClearCache cancels the pending image request, removes the banner and drops the shared
 * references.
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
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.List;

public class TTAdNativeBannerAdapter extends DAUBannerAdapter {

    /**
     * Default platform id; log() rebuilds TAG from adPlatConfig.platId, so this value only seeds
     * the first TAG.
     */
    public static final int ADPLAT_ID = 650;
    private static String TAG = ADPLAT_ID + "------TTAd Native Banner ";
    /**
     * The ad being shown, taken from the load callback; the image callback and initBannerView stop
     * early when it is null.
     */
    private TTNativeAd mTTNativeAd;
    /**
     * Request queue set in startRequestAd and nulled in onFinishClearCache; the image request is
     * queued only while it is set.
     */
    private VolleySingleton singleton;
    /**
     * Kept so onFinishClearCache can cancel a download still in flight.
     */
    ImageRequest mImageRequest;
    /**
     * Stays -1 until getAdSlot runs; that always happens inside loadAd before any load callback,
     * so initBannerView gets a real width.
     */
    private int adWidth = -1;
    private int adHeight = -1;
    /**
     * Screen density in pixels per dp, read in initBannerView and used to size the logo and text
     * rows.
     */
    private float density = 0;

    /**
     * Outermost banner view, kept so onFinishClearCache can detach it from rootView.
     */
    private RelativeLayout bannerRootView = null;

    public TTAdNativeBannerAdapter(ViewGroup viewGroup, Context context, DAUBannerConfig rootConfig, DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener adListener) {
        super(viewGroup, context, rootConfig, adPlatConfig, adListener);
    }


    /**
     * Returns true once the load has been scheduled, not once it succeeds; the outcome arrives
     * later through notifyRequestAdSuccess or notifyRequestAdFail.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals holds "appid,pid"; for example "123,456" gives appid 123 and pid 456. Extra
        // fields are ignored, and fewer than two fields return false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {


            // ctx must be an Activity, because it is cast for isFinishing and runOnUiThread. A
            // null or finishing context returns false.
            if (ctx != null && !((Activity) ctx).isFinishing()) {

                singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
                // 要保证在主线程中订阅广告
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAd(appid, pid);
                    }
                });
                // 隐藏关闭按钮
                hideCloseBtn();
                // hideCloseBtn runs at once, while the load itself runs later on the UI thread.
                return true;
            }


        } else {
            return false;
        }

        return false;
    }


    private void loadAd(String appid, String pid) {
        if (ctx == null) {
            return;
        }
        // The AdNative is created per request from the appid, and its results come back to
        // mNativeBannerAdListener.
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
        log("adNative : " + adNative);
        // doublePop is passed to getAdSlot, whose num parameter is never read in the slot it
        // builds.
        int doublePop = adPlatConfig.doublePop;
        log(" 二次弹窗：" + doublePop);
        adNative.loadNativeAd(getAdSlot(pid, doublePop), mNativeBannerAdListener);
    }


    /**
     * Load callbacks first drop any result that arrives after a timeout or once the Activity is
     * gone, so a late reply cannot report twice.
     */
    TTAdNative.NativeAdListener mNativeBannerAdListener = new TTAdNative.NativeAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            String msg = "paramInt : " + paramInt + " paramString : " + paramString;

            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onNativeAdLoad(List<TTNativeAd> ads) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" 请求成功  ");

            if (ads == null || ads.size() < 1) {
                return;
            }
            // Only the first ad is used, matching the single ad asked for with setAdCount(1). A
            // null or empty list returns without any notification.
            mTTNativeAd = ads.get(0);

            String title = mTTNativeAd.getTitle();
            String deString = mTTNativeAd.getDescription();
            String reString = mTTNativeAd.getSource();
            // An ad with no images fails here, because the banner cannot be drawn without a
            // bitmap.
            if (mTTNativeAd.getImageList().size() == 0) {
                notifyRequestAdFail(" image null");
                return;
            }
            String imageUri = mTTNativeAd.getImageList().get(0).getImageUrl();

            int mode = mTTNativeAd.getImageMode();
            log(" title : " + title);
            log(" deString : " + deString);
            log(" reString : " + reString);
            log(" imageUri : " + imageUri);
            log(" mode : " + mode);

            if (!TextUtils.isEmpty(imageUri)) {
                // A max width and height of 0 mean Volley decodes at full size. RGB_565 uses 2
                // bytes per pixel, with no alpha channel.
                mImageRequest = new ImageRequest(
                        imageUri, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {

                        // The image can arrive after onFinishClearCache has nulled mTTNativeAd or
                        // after the Activity has closed. Building the view then would use a
                        // cleared ad.
                        if (mTTNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        if (response != null) {
                            // Success is reported before initBannerView runs, so an early return
                            // inside initBannerView still counts as a loaded ad.
                            notifyRequestAdSuccess();
                            initBannerView(response);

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
                        }
                );
                // The state is checked again just before queuing, so no download starts for an ad
                // that was already cleared.
                if (mTTNativeAd == null || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                if (singleton != null) {
                    singleton.addToRequestQueue(mImageRequest);
                }

            }


        }
    };

    /**
     * Builds bannerRootView, whose fixed height is 50dp and whose width is adWidth. Inside it sits
     * a white container with the image on the left, the texts to its right, the logo at bottom
     * right and a label at bottom left. It then registers the views with the ad and adds the
     * banner and close button.
     */
    private void initBannerView(Bitmap bitmap) {

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        density = dm.density;

        // 获取Banner条顶层视图
        bannerRootView = new RelativeLayout(ctx);
        //设置Bannner广告条尺寸与位置
        RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(adWidth,
                CommonUtil.dip2px(ctx, 50));
        //让广告条居中
        rlparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bannerRootView.setLayoutParams(rlparams);

        //添加广告内容视图布局
        RelativeLayout internal = new RelativeLayout(ctx);
        internal.setBackgroundColor(Color.WHITE);
        if (null != bannerRootView) {
            // The same params object serves both layouts, so the inner container gets the same
            // width and height and is also centered.
            bannerRootView.addView(internal, rlparams);
        }

        //添加图片视图
        ImageView imageView = new ImageView(ctx);
        //必须指定一个id，后面需要用到
        int img_id = 100012;
        // The text rows hang off this id through RIGHT_OF, so the image and both texts must share
        // one parent, the internal layout.
        imageView.setId(img_id);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        internal.addView(imageView);


        if (bitmap != null) {
            //添加图片
            RelativeLayout.LayoutParams rlParams = getPictureParams(ctx, bitmap, false);
            // Margins here are raw pixels, not dp.
            rlParams.setMargins(12, 0, 0, 0);
            imageView.setImageBitmap(bitmap);
            imageView.setLayoutParams(rlParams);

        }


        int appIconId = CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small");
        // Without the logo drawable the method returns before registering the ad or adding
        // anything to the container, so no banner appears.
        if (appIconId == -1){
            return;
        }
        //添加AD标志图
        ImageView logoImageView = new ImageView(ctx);
        logoImageView.setBackgroundResource(appIconId);
        logoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Logo side is density/2 × 40, rounded. At density 3.0 that is 40×3/2+0.5 = 60.5, so 60
        // px.
        RelativeLayout.LayoutParams rllparams = new RelativeLayout.LayoutParams(
                (int) (40 * density / 2 + 0.5f),
                (int) (40 * density / 2 + 0.5f));
        rllparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rllparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rllparams.setMargins(0, 0, 8, 4);
        logoImageView.setLayoutParams(rllparams);
        internal.addView(logoImageView);


        if (mTTNativeAd == null) {
            return;
        }
        String title = mTTNativeAd.getTitle();
        String deString = mTTNativeAd.getDescription();

        TextView titleTextView = new TextView(ctx);
        if(title != null && !title.isEmpty()){
            titleTextView.setText(title);
            // bannerScaleSize scales the text size in sp, for example 14 × 1.0 = 14sp.
            titleTextView.setTextSize((float) (14 * bannerScaleSize));

            titleTextView.setSingleLine();
            titleTextView.setEllipsize(TextUtils.TruncateAt.END);
            titleTextView.setTextColor(Color.BLACK);
            titleTextView.getPaint().setFakeBoldText(true);
            // Row height uses the same rule as the logo: 50 at density 3.0 gives 75 px. The title
            // sits at the top and the description at the bottom of the 50dp banner.
            RelativeLayout.LayoutParams tvparams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) (50 * density / 2 + 0.5f)
            );
            tvparams.addRule(RelativeLayout.RIGHT_OF, img_id);
            tvparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            titleTextView.setLayoutParams(tvparams);
            tvparams.setMargins(12, 0, 0, 0);
            titleTextView.setGravity(Gravity.CENTER_VERTICAL);
            internal.addView(titleTextView);
        }
        TextView bodyTextView = new TextView(ctx);
        if(deString != null && !deString.isEmpty()){
            bodyTextView.setText(deString);
            bodyTextView.setTextSize((float) (10 * bannerScaleSize));
            bodyTextView.setTextColor(Color.BLACK);
            bodyTextView.setSingleLine();
            bodyTextView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams tvparams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) (50 * density / 2 + 0.5f)
            );
            tvparams.addRule(RelativeLayout.RIGHT_OF, img_id);
            tvparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            tvparams.setMargins(12, 0, 0, 0);

            bodyTextView.setLayoutParams(tvparams);
            bodyTextView.setGravity(Gravity.CENTER_VERTICAL);
            internal.addView(bodyTextView);


        }


        // 加上广告两个字
        TextView adTV = new TextView(ctx);
        adTV.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTV.setTextColor(Color.WHITE);
        adTV.setTextSize(9);
        adTV.setText("广告");
        RelativeLayout.LayoutParams adTVLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adTVLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adTVLayout.setMargins(4, 0, 0, 4);
        adTV.setLayoutParams(adTVLayout);
        internal.addView(adTV);


        // Both TextViews are put in this list even when their text was empty and they were never
        // added to the layout.
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(imageView);
        creativeViewList.add(logoImageView);
        creativeViewList.add(titleTextView);
        creativeViewList.add(bodyTextView);
        creativeViewList.add(adTV);

        // The whole inner container is the click area, so a tap anywhere on it reaches the ad's
        // click handling.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(internal);

        if (mTTNativeAd == null) {
            return;
        }
        // Both click callbacks call notifyClickAd, so each kind of click is reported to the core
        // listener.
        mTTNativeAd.registerViewForInteraction(bannerRootView, creativeViewList, clickViewList,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        log(" onAdShow 展示 ");
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        log(" onAdCreativeClick 点击 ");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        log(" onAdClicked 点击 ");
                        notifyClickAd();
                    }
                });
        // The banner is attached before the close button, so the button is added to rootView after
        // it and drawn above it.
        addAdView(bannerRootView);
        addCloseButton();
    }


    /**
     * The button is added to rootView, not to bannerRootView. It starts GONE and appears after
     * delay_show_closeButton_banner seconds, for example 3 → 3000 ms. If the drawable is missing,
     * no close button is added.
     */
    private void addCloseButton() {

        int id = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
        if (id == -1){
            return;
        }
        Drawable closeDrawable = ctx.getResources().getDrawable(id);
        Button closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(closeDrawable);
        closeBtn.setPadding(0, 0, 0, 0);
        closeBtn.setOnClickListener(new View.OnClickListener() { // 给按钮加上监听
            @Override
            public void onClick(View v) {
                // Closing clears every child of rootView, banner included, before notifying the
                // core listener.
                if (rootView != null) {
                    rootView.removeAllViews();
                }
                notifyCloseAd();
                log(" 点击关闭广告");
            }
        });
        closeBtn.setVisibility(View.GONE);
        int wp = CommonUtil.dip2px(ctx, 20);
        int hg = CommonUtil.dip2px(ctx, 20);
        RelativeLayout.LayoutParams btnRLP = new RelativeLayout.LayoutParams(wp, hg);
        btnRLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // 是否显示左关闭按钮
        if (isShowLeftCloseBtn) {
            // isShowLeftCloseBtn picks the top-left corner; otherwise the button sits at
            // top-right.
            btnRLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            btnRLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        btnRLP.setMargins(0, 0, 0, 0);
        if (rootView != null) {
            rootView.addView(closeBtn, btnRLP);
        }


        // 设置 Sham 按钮
        if (isShowShamBtn) {
            log(" 设置 sham 关闭按钮");
            // In sham mode the button is still shown after the delay, but its listener is removed
            // and it cannot be clicked, so it never closes the ad.
            closeBtn.setOnClickListener(null);
            closeBtn.setClickable(false);
        }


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
     * Scales the bitmap to the screen width, then caps its height at hb pixels while keeping the
     * aspect ratio. isClose is not read.
     */
    private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap bitmap, boolean isClose) {
        DisplayMetrics dm = new DisplayMetrics();
        Activity act = (Activity) context;
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float width = dm.widthPixels;
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeiht = bitmap.getHeight();
        float scale = (width / bitmapWidth);
        // 按屏幕宽度缩放后若超过限定高度，则改为按限定高度缩放
        int hb = (int) (100 * dm.density * bannerScaleSize / 2 + 0.5f);
        // Example: a screen 1080 px wide at density 3.0 with bannerScaleSize 1 gives hb = 150. A
        // 690×388 bitmap first scales to 1080/690 ≈ 1.565, about 607 px high, which is over 150.
        // The scale becomes 150.5/388 ≈ 0.388, so w = 267 and h = 150.
        if ((scale * bitmapHeiht) > hb) {
            scale = (100 * dm.density * bannerScaleSize / 2 + 0.5f) / bitmapHeiht;
        }
        int w = (int) (bitmapWidth * scale);
        int h = (int) (bitmapHeiht * scale);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(w, h);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        return rlParams;
    }


    /**
     * Sets adWidth and adHeight as a side effect; initBannerView later uses adWidth as the banner
     * width.
     */
    private AdSlot getAdSlot(String codeId, int num) {

        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeight = BaseActivityHelper.getScreenHeight(ctx);

        // The shorter screen side is used, so a landscape screen does not get a banner wider than
        // its portrait width.
        adWidth = (screenWidth < screenHeight) ? screenWidth : screenHeight;
        // The height keeps a 32:5 ratio with integer division. A width of 1080 gives 1080×5/32 =
        // 168 (168.75 truncated).
        adHeight = adWidth * 5 / 32;
        if (screenWidth < screenHeight) {
            // Only portrait screens apply bannerScaleSize to the height; on landscape it stays at
            // 168 in the example above.
            adHeight = TypeUtil.ObjectToInt(adHeight * bannerScaleSize);
        }

        log("getAdSlot adWidth ： " + adWidth);
        log("getAdSlot adHeight ： " + adHeight);

        return new AdSlot.Builder()
                .setCodeId(codeId).
                        setSupportDeepLink(true).
                        setImageAcceptedSize(adWidth, adHeight)
                .setNativeAdType(1).setAdCount(1)
                .build();

    }


    /**
     * Same density/2 rule as the inline sizes: p = 40 at density 3.0 gives 60 px.
     */
    public static int changeDensity(Context ctx, int p) {
        return (int) (p * ctx.getResources().getDisplayMetrics().density / 2 + 0.5f);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Cancels the image request first, so a late bitmap cannot call initBannerView. The banner is
     * detached on the UI thread because the caller's thread is not known. After this the listener
     * field is null, so this adapter instance cannot load again.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mImageRequest != null) {
            mImageRequest.cancel();
            mImageRequest = null;
        }

        // bannerRootView is nulled inside the posted Runnable, after removal, so that view is
        // still referenced until the UI thread runs it.
        if (bannerRootView != null) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null) {
                        rootView.removeView(bannerRootView);
                    }
                    bannerRootView = null;
                }
            });
        }

        if (mTTNativeAd != null) {
            mTTNativeAd = null;
        }
        if (singleton != null) {
            singleton = null;
        }

        if (mNativeBannerAdListener != null) {
            mNativeBannerAdListener = null;
        }
    }

    /**
     * A timeout only delegates to finish. The isTimeOut checks in the load callbacks drop any
     * reply that comes after it.
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // TAG is static, so each call rewrites the shared prefix with this instance's platId.
        TAG = adPlatConfig.platId + "------TTAd Native Banner ";
        DAULogger.LogDByDebug(TAG + msg);
    }

}
