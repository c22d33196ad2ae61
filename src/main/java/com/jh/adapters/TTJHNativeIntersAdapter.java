/*
 * Requests one native ad through the GM mediation SDK, downloads its picture with Volley, and
 * shows it as a full-window overlay on the host Activity. startRequestAd parses the ids, starts
 * the SDK and calls loadAd now or from the config callback; mFeedAdListener keeps the first ad,
 * fetches its image and only then marks the ad loaded. startShowAd later builds the overlay in
 * initIntersView, either the SDK's express view or a self-drawn dialog, and adds it to the
 * Activity. A click or the close button removes the overlay, destroys the ad objects through
 * onFinishClearCache and reports the close. isLoadSuccess, mTTNativeAd and mImgBitmap carry state
 * from load to show, and ctx is cast to Activity throughout, so it must be one.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.TypeUtil;
import com.uplain.srgzjh.R;

import java.util.ArrayList;
import java.util.List;

public class TTJHNativeIntersAdapter extends DAUInterstitialAdapter {

    /**
     * Only seeds the initial TAG; log() rebuilds TAG from adPlatConfig.platId on every call.
     */
    public final static int ADPLAT_ID = 732;
    private String TAG = ADPLAT_ID + "------TTJH Native Inters ";

    // 内容显示面板相关
    private RelativeLayout intersRootView = null;
    /**
     * Downloaded bitmap is kept in mImgBitmap by the load callback and passed to initIntersView at
     * show time; picSize is computed from it only in the self-drawn branch.
     */
    private ImageView picView = null;
    private Bitmap mImgBitmap = null;
    private Size picSize;

    //TT特有的成员变量
    private GMNativeAd mTTNativeAd;
    /**
     * A new loader is created on every loadAd, and it is destroyed in onFinishClearCache together
     * with the ad it returned.
     */
    private GMUnifiedNativeAd mTTUnifiedNativeAd;
    /**
     * Container handed to registerView so the SDK tracks impressions and clicks on the self-drawn
     * dialog.
     */
    private TTNativeAdView mTTNativeAdView;
    /**
     * Plain pixel width and height pair returned by getPictureParams.
     */
    class Size{
        public int width;
        public int height;
    }

    /**
     * Set true only after the image download succeeds; reset by a new load, a load failure, a
     * click, the close button and onFinishClearCache, and read by isLoaded and startShowAd.
     */
    private boolean isLoadSuccess = false;//广告是否请求成功过

    private long mTime; //广告开始请求的时间

    /**
     * First and second comma-separated fields of adPlatConfig.adIdVals.
     */
    private String appid,pid;

    /**
     * Assigned inside loadAd's UI-thread runnable and used by the load callback to queue the image
     * request.
     */
    private VolleySingleton singleton;

    public TTJHNativeIntersAdapter(Context context, DAUInterstitialConfig adsConfig, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(context, adsConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始 adPlatConfig.platId : " + adPlatConfig.platId);

        // For "123,456", appid is "123" and pid is "456"; "123" or "123," yields one element,
        // because split drops trailing empty strings, and the request is refused. Fields after the
        // second are ignored.
        String[] DDConfigs = adPlatConfig.adIdVals.split(",");
        if (DDConfigs.length < 2)
            return false;

        appid = DDConfigs[0];
        pid = DDConfigs[1];
        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // Tablets below API 24 (Android 7.0) get no request at all.
        if (DevicesUtils.isTabletDevice(ctx) && Build.VERSION.SDK_INT < 24) {
            log("屏蔽7.0 以下平板广告请求");
            return false;
        }

        // The holder keeps SDK start-up to once per process; later adapters skip initSDK.
        if (!TTJHManagerHolder.getInstance().isSdkInit()){
            TTJHManagerHolder.getInstance().initSDK(ctx,appid);
        }

        // When the mediation config is not yet loaded, loading is deferred to
        // mSettingConfigCallback. Returning true here means a request was started, not that an ad
        // is ready.
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd();
        } else {
            log("load ad 当前config配置不存在，正在请求config配置....");
            //设置config监听
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
        return true;
    }

    //config回调接口
    private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            log("load ad 在config 回调中加载广告 ");
            loadAd();
        }
    };

    /**
     * Resets the loaded flag and start time, then creates the loader on the UI thread, which
     * requires ctx to be an Activity.
     */
    private void loadAd() {
        isLoadSuccess = false;
        mTime = System.currentTimeMillis();
        log(" loadAd : ");
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTTUnifiedNativeAd = new GMUnifiedNativeAd(ctx,pid);
                mTTUnifiedNativeAd.loadAd(getAdSlot(),mFeedAdListener);
                singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
            }
        });
    }


    /**
     * Asks for one ad with a 640x320 image and bidding notification, and places the GDT logo at
     * 40x13 dp in the bottom-left corner.
     */
    private GMAdSlotNative getAdSlot() {
        FrameLayout.LayoutParams logoParams =
                new FrameLayout.LayoutParams(CommonUtil.dip2px(ctx,40),CommonUtil.dip2px(ctx,13),Gravity.LEFT |Gravity.BOTTOM);

        GMAdSlotGDTOption.Builder builder = GMAdOptionUtil.getGMAdSlotGDTOption()
                .setNativeAdLogoParams(logoParams);

        return new GMAdSlotNative.Builder().setGMAdSlotGDTOption(builder.build())
                .setImageAdSize(640, 320)
                .setAdStyleType(2)
                .setAdCount(1)
                .setBidNotify(true)
                .build();
    }

    GMNativeAdLoadCallback mFeedAdListener = new GMNativeAdLoadCallback() {
        @Override
        public void onAdLoaded(List<GMNativeAd> refs) {
            // The inherited isTimeOut flag drops results that arrive after the request already
            // timed out.
            if (isTimeOut) return;
            if (refs == null || refs.size() == 0 || refs.get(0) == null) {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
                return;
            }
            log(" 请求成功  refs.size() : " + refs.size());

            // Only the first returned ad is used; any others are left untouched.
            mTTNativeAd = refs.get(0);
            String imgUrl = mTTNativeAd.getImageUrl();
            log(" 请求成功  imgUrl : " + imgUrl);
            log(" 请求成功  getTitle : " + mTTNativeAd.getTitle());
            log(" 请求成功  getIconUrl : " + mTTNativeAd.getIconUrl());
            log(" 请求成功  isExpress : " + mTTNativeAd.isExpressAd());
            // Falls back to the icon when the ad has no main image, so an icon-only ad can still
            // be shown.
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = mTTNativeAd.getIconUrl();
            }
            if (!TextUtils.isEmpty(imgUrl)){
                // Max width and height 0 mean Volley keeps the full decoded size, and RGB_565
                // halves memory against ARGB_8888.
                ImageRequest imgRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // Same timeout guard, plus a finishing-Activity check, since the download
                        // completes asynchronously.
                        if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                            return;
                        }
                        log(" onResponse Img bitmap : " + response);
                        mImgBitmap = response;

                        if (null != mImgBitmap) {
                            log(" 请求成功 : " + (System.currentTimeMillis() - mTime));
                            // Success is reported only once a bitmap exists, because the
                            // self-drawn view sizes itself from it.
                            isLoadSuccess = true;
                            notifyRequestAdSuccess();
                        } else {
                            notifyRequestAdFail(" 网络图片请求失败");
                        }
                    }
                }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                                    return;
                                }
                                log(" 网络图片请求失败");
                                notifyRequestAdFail(" 网络图片请求失败");
                            }
                        });
                singleton.addToRequestQueue(imgRequest);
            }
        }

        @Override
        public void onAdLoadedFail(AdError adError) {
            // Failure text combines the SDK error code and message, for example "paramInt : 20001
            // paramString : no fill".
            if (ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            isLoadSuccess = false;
            String msg = "paramInt : " + adError.code
                    + " paramString : " + adError.message;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }
    };

    /**
     * Attached to the ad in initIntersView, so these callbacks fire only after the overlay is
     * built.
     */
    GMNativeAdListener mTTNativeAdListener = new GMNativeAdListener() {
        @Override
        public void onAdClick() {
            log(" 广告点击 : ");
            notifyClickAd();
            if (intersRootView!=null) {
                ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(intersRootView);
                }
            }

            onFinishClearCache();
            notifyCloseAd();
            isLoadSuccess = false;
        }

        @Override
        public void onAdShow() {
            log(" 广告展示 : ");
            String ecpm = null;
            if (mTTNativeAd!=null && null != mTTNativeAd.getShowEcpm()) {
                // The pre-eCPM is divided by 100 before reporting, so a value of 1500 is passed on
                // as "15.0"; without a show eCPM, null is reported.
                double tt_ecpm = TypeUtil.ObjectToDouble(mTTNativeAd.getShowEcpm().getPreEcpm()) / 100.0;
                ecpm = TypeUtil.ObjectToString(tt_ecpm);
                log(" get ecpm " + ecpm);
            }
            notifyShowAd(ecpm);
        }
    };


    /**
     * Builds a fresh overlay on every show; it is called from startShowAd on the UI thread.
     */
    private void initIntersView(Bitmap mImgBitmap) {

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        //背景rl
        intersRootView = new RelativeLayout(ctx);
        // Translucent black backdrop; the touch listener returns true so taps never reach the
        // Activity beneath.
        intersRootView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });

        //穿山甲config 中添加调用渲染方式
        if (mTTNativeAd.isExpressAd() && null != mTTNativeAd.getExpressView()){
            log("22222222222222");
            RelativeLayout.LayoutParams expParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            expParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            intersRootView.addView(mTTNativeAd.getExpressView());
            mTTNativeAd.setNativeAdListener(mTTNativeAdListener);
        } else {
          //穿山甲sdk自渲染，相关控件
            picSize = getPictureParams(ctx, mImgBitmap, false);
            // 内容面板
            RelativeLayout dialogRlcontent = new RelativeLayout(ctx);
            dialogRlcontent.setBackgroundColor(Color.WHITE);
            // Fixed ids let RelativeLayout rules and GMViewBinder refer to the child views.
            dialogRlcontent.setId(10);

            //需要在 mTTNativeAdView内,故在前便新建
            List<View> clickViews = new ArrayList<>();

            mTTNativeAdView = new TTNativeAdView(ctx);
            mTTNativeAdView.setId(4004);
            // Rounds 10 dp to pixels, such as 30 px at density 3. The dialog is picSize.width plus
            // that margin wide and picSize.width tall, so a 972x486 picture gives a 1002x972
            // dialog.
            int margin = (int) (20 * density / 2 + 0.5f);
            FrameLayout.LayoutParams dialogLp = new FrameLayout.LayoutParams(
                    picSize.width + margin, picSize.width);
            mTTNativeAdView.addView(dialogRlcontent, dialogLp);
            clickViews.add(mTTNativeAdView);
            clickViews.add(dialogRlcontent);

            RelativeLayout.LayoutParams dailogRlP = new RelativeLayout.LayoutParams(
                    picSize.width + margin, picSize.width);
            dailogRlP.addRule(RelativeLayout.CENTER_IN_PARENT);
            if (intersRootView != null) {
                intersRootView.addView(mTTNativeAdView, dailogRlP);
            }

         //图片控件
            RelativeLayout.LayoutParams imgViewP = new RelativeLayout.LayoutParams(picSize.width, picSize.height);
            imgViewP.addRule(RelativeLayout.CENTER_IN_PARENT);
            picView = new ImageView(ctx);
            picView.setId(1008);
            picView.setScaleType(ImageView.ScaleType.FIT_XY);
            picView.setImageBitmap(mImgBitmap);
            dialogRlcontent.addView(picView, imgViewP);
            clickViews.add(picView);

         //头部label
            TextView tvContent = new TextView(ctx);
            tvContent.setId(10032);
            if (null != mTTNativeAd) {
                tvContent.setText(mTTNativeAd.getTitle());
            }
            tvContent.setTextSize(15);
            tvContent.setSingleLine();
            tvContent.setEllipsize(TextUtils.TruncateAt.END);
            tvContent.setTextColor(Color.BLACK);
            tvContent.getPaint().setFakeBoldText(true);

            // margin is reused as 20 dp, the title's top gap and the description's bottom gap.
            margin = (int) (40 * density / 2 + 0.5f);
            RelativeLayout.LayoutParams titleP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, centring the title horizontally.
            titleP.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

            titleP.setMargins(0, (margin), 0, 0);
            dialogRlcontent.addView(tvContent, titleP);
            clickViews.add(tvContent);

            // The drawable's intrinsic size is the default close-button size when no configured
            // size applies.
            Drawable finalCloseDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
            int width = finalCloseDrawable.getIntrinsicWidth();
            int height = finalCloseDrawable.getIntrinsicHeight();

            String clsbtnSize = adPlatConfig.clsbtnSize;
            log(" clsbtnSize : " + clsbtnSize);
            // A configured size is used only when clsbtnPosition is non-zero. The first field is
            // in dp, so "30" at density 2 gives a 60 px width, with height 96 for position 2
            // (ratio 1.6) and 60 otherwise. A malformed number keeps the defaults, but only
            // NumberFormatException is caught.
            if (adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null) {
                try {
                    String[] widthAndHeight = clsbtnSize.split(",");
                    double dWidth = Double.parseDouble(widthAndHeight[0]);
                    log(" density : " + density);
                    if (dWidth != 0) {
                        // dp * density = pix
                        width = (int) (dWidth * density + 0.5);
                        double closeHeightRatio = 1.6;
                        if (adPlatConfig.clsbtnPosition == 2) height = (int) (width * closeHeightRatio);
                        else height = width;
                        log(" width : " + width);
                        log(" height : " + height);
                    }
                } catch (NumberFormatException e) {
                    log(" parseDouble failed" + e);
                }
            }
            final int finalWidth = width;
            // The button sits on the ad view's top edge, at its left or right corner according to
            // the inherited isShowLeftCloseBtn flag.
            dailogRlP = new RelativeLayout.LayoutParams(finalWidth, height);
            dailogRlP.addRule(RelativeLayout.ALIGN_TOP, mTTNativeAdView.getId());
            if (isShowLeftCloseBtn) dailogRlP.addRule(RelativeLayout.ALIGN_LEFT, mTTNativeAdView.getId());
            else dailogRlP.addRule(RelativeLayout.ALIGN_RIGHT, mTTNativeAdView.getId());
                // These margins are raw pixels, not dp.
                dailogRlP.setMargins(0, 4, 8, 0);
            final Button btnClose = new Button(ctx);
            btnClose.setBackgroundDrawable(finalCloseDrawable);
            btnClose.setId(4021);
            // Hidden at first and revealed after delay_show_closeButton seconds by the postDelayed
            // below.
            btnClose.setVisibility(View.GONE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (intersRootView!=null) {
                        ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
                        if (viewGroup != null) {
                            viewGroup.removeView(intersRootView);
                        }
                    }
                    onFinishClearCache();
                    notifyCloseAd();
                    isLoadSuccess = false;
                }
            });

            // With isShowShamBtn the button still appears but has no listener and is not
            // clickable.
            if (isShowShamBtn) {
                log(" 设置 sham 关闭按钮");
                btnClose.setOnClickListener(null);
                btnClose.setClickable(false);
            }

            btnClose.postDelayed(new Runnable() {
                @Override
                public void run() {
                    log(" 关闭按钮显示");
                    btnClose.setVisibility(View.VISIBLE);
                }
            }, delay_show_closeButton * 1000);

            if (intersRootView != null) {
                intersRootView.addView(btnClose, dailogRlP);
            }

         //角标
            TextView tvTriange = new TextView(ctx);
            tvTriange.setBackgroundColor(Color.argb(180, 30, 30, 30));
            tvTriange.setTextColor(Color.WHITE);
            tvTriange.setTextSize(9);
            tvTriange.setText("广告");
            dailogRlP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            dailogRlP.addRule(RelativeLayout.ALIGN_BOTTOM, mTTNativeAdView.getId());
            dailogRlP.addRule(RelativeLayout.ALIGN_LEFT, mTTNativeAdView.getId());
            dailogRlP.setMargins(4, 0, 0, 4);
            if (intersRootView != null) {
                intersRootView.addView(tvTriange, dailogRlP);
            }

         //描述label
            TextView tvSecond = new TextView(ctx);
            if (null != mTTNativeAd) {
                tvSecond.setText(mTTNativeAd.getDescription());
                log("" + mTTNativeAd.getDescription());
            }
            tvSecond.setTextSize(12);
            tvSecond.setSingleLine();
            tvSecond.setTextColor(Color.BLACK);
            titleP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Placed below the picture, with the bottom margin taken from the 20 dp value.
            titleP.addRule(RelativeLayout.BELOW, picView.getId());
            titleP.addRule(RelativeLayout.ALIGN_BOTTOM, -1);

            titleP.setMargins(0, 10, 0, margin);
            dialogRlcontent.addView(tvSecond, titleP);

            //需要设置监听的控件--------------------
            //设置点击
            if (null != mTTNativeAd) {
                // The binder tells the SDK which child ids hold the title, description and main
                // image inside the container.
                GMViewBinder viewBinder = new GMViewBinder.Builder(mTTNativeAdView.getId())
                        //展示广告的容器
                        .titleId(tvContent.getId())
                        .descriptionTextId(tvSecond.getId())
                        .mainImageId(picView.getId())
                        .build();
                mTTNativeAd.registerView(mTTNativeAdView, clickViews,null,viewBinder);
                //监听
                mTTNativeAd.setNativeAdListener(mTTNativeAdListener);
            }
        }
    }

    //获取长度
    private Size getPictureParams(Context context, Bitmap mImgBitmap, boolean isFullSc) {
        int screenWidth = BaseActivityHelper.getScreenWidth(context);
        int screenHeight = BaseActivityHelper.getScreenHeight(context);
        int Width = screenWidth;
        int Height = screenHeight;

        float m_image_width = mImgBitmap.getWidth();
        float m_image_height = mImgBitmap.getHeight();
        log(" m_image_width : " + m_image_width);
        log(" m_image_height : " + m_image_height);

        if (isFullSc) {
            Width = screenWidth;
            Height = screenHeight;
        } else {
            float screenM = 0;
            if (screenWidth > screenHeight) {
                screenM = screenHeight * 0.9f;
            } else {
                screenM = screenWidth * 0.9f;
            }

            float standradScaleY = screenM / m_image_height;
            float standradScaleX = screenM / m_image_width;

            float scale = standradScaleX;
            // 使用比例相对小的值，另一端将不会超出
            if (!(standradScaleY > standradScaleX)) {
                scale = standradScaleY;
            }

            Height = (int) (m_image_height * scale);
            Width = (int)(m_image_width * scale);
        }

        Size size = new Size();
        size.width = Width;
        size.height = Height;
        log(" size.width : " + size.width);
        log(" size.height : " + size.height);
        return size;
    }

    /**
     * TAG is rebuilt here because adPlatConfig may not match the id used at field initialisation.
     */
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------TTJH Inters ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // Nothing is shown if the Activity is gone or finishing; a show before loading completes
        // is silently ignored inside the runnable.
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        final Activity a = (Activity)ctx;
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoadSuccess) {
                    initIntersView(mImgBitmap);
                    RelativeLayout.LayoutParams lpParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // The overlay was just created, so normally it has no parent; detaching first
                    // prevents an error from adding a view that already has one.
                    ViewGroup viewGroup = (ViewGroup) intersRootView.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(intersRootView);
                    }
                    // addContentView layers the overlay over the Activity's existing content at
                    // full window size.
                    a.addContentView(intersRootView, lpParams);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return isLoadSuccess;
    }

    /**
     * Always true.
     */
    @Override
    public boolean reLoadByConfigChang(){
        return true;
    }

    /**
     * Also unregisters the config callback so a pending config load cannot start a new request.
     * The references are not cleared, so onAdShow can still read the destroyed ad.
     */
    @Override
    public void onFinishClearCache() {
        isLoadSuccess = false;
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if (mTTNativeAd != null) {
            mTTNativeAd.destroy();
        }
        if (mTTUnifiedNativeAd != null) {
            mTTUnifiedNativeAd.destroy();
        }
    }

    /**
     * Delegates to the inherited finish().
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


}
