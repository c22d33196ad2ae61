/*
 * Loads one native ad through the SDK's NativeUnifiedAD and shows it as a full-screen interstitial
 * overlay on the host Activity. startRequestAd checks the "appId,posId" config and starts an
 * asynchronous load. The listener then keeps the first ad in mAdData, sets isRquestSuccess and
 * reports success or failure; for video ads it first downloads the icon bitmap with Volley.
 * startShowAd builds the overlay on the UI thread with initIntersView, attaches it, and binds
 * clicks and video playback. Closing, the auto-close after a click, and onFinishClearCache detach
 * the overlay and clear isRquestSuccess, while callbacks that arrive after a timeout or while the
 * Activity is finishing are ignored.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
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
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTNative2IntersAdapter extends DAUInterstitialAdapter {
    /**
     * Fixed platform number for this adapter; TAG starts with the same digits, but log() rebuilds
     * TAG from adPlatConfig.platId on every call.
     */
    public static final int ADPLAT_ID = 667;
    private static String TAG = "667------GDT Native 2.0 Inters ";
    /**
     * Created hidden in initIntersView and shown after delay_show_closeButton seconds; its handler
     * also runs the two-second auto-close that follows an ad click.
     */
    private Button close;
    /**
     * Kept so that onFinishClearCache can cancel an icon download that is still in flight.
     */
    private ImageRequest imageRequest;
    private VolleySingleton singleton;
    private NativeUnifiedAD mAdManager;
    /**
     * Start time of the latest request in milliseconds, used only to log how long the load took.
     */
    private long time = 0;
    /**
     * First ad of the loaded list; showing, click binding, sizing, resume and cleanup all read it.
     */
    private NativeUnifiedADData mAdData;
    private MediaView mMediaView;
    /**
     * Pixel size holder that getPictureParams returns.
     */
    class Size {
        public int width = 0;
        public int height = 0;
    }

    public GDTNative2IntersAdapter(Context ctx, DAUInterstitialConfig dauIntersConfig, DAUAdPlatDistribConfig adPlatDistribConfig, DAUInterstitialCoreListener intersAdapterListener) {
        super(ctx, dauIntersConfig, adPlatDistribConfig, intersAdapterListener);
    }

    private RelativeLayout intersRootView = null;
    private ImageView picView = null;
    private NativeAdContainer mContainer;
    /**
     * True only once an ad is ready (for video ads, once its icon bitmap has also arrived);
     * isLoaded returns it, startShowAd requires it, and failure, close and cleanup reset it.
     */
    private boolean isRquestSuccess = false;
    private Bitmap mIconImgBitmap;
    /**
     * Returns false for tablets, for an id string with fewer than two comma-separated parts, for
     * an empty part, or for a null or finishing Activity. True only means the load has started,
     * and the result arrives through mNativeADUnifiedListener. Example: "123,456" gives APP_ID
     * "123" and POS_ID "456", while "123," splits into one part and returns false.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if(DevicesUtils.isTabletDevice(ctx)){
            log("屏蔽平板广告请求");
            return false;
        }
        isRquestSuccess = false;
        String [] adIdVals = adPlatConfig.adIdVals.split(",");
        time = System.currentTimeMillis();
        if(adIdVals.length <2){
            return false;
        }
        String APP_ID = adIdVals[0];
        String POS_ID = adIdVals[1];
        if(TextUtils.isEmpty(APP_ID)||TextUtils.isEmpty(POS_ID)){
            return false;
        }
        // ctx is cast to Activity here and in every callback, so the adapter needs an Activity
        // context.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return  false;
        }

        GDTAdApp.getInstance().initSDK(ctx,APP_ID);

        log( " appid : " + APP_ID);
        log( " pid : " + POS_ID);
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
        // Requests a single ad; the field initializer created the listener along with the adapter.
        mAdManager = new NativeUnifiedAD(ctx,POS_ID, mNativeADUnifiedListener);
        mAdManager.loadData(1);

        return true;
    }
    NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            // Drops late results once the request has timed out or the Activity is going away.
            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            if (ads == null || ads.size() == 0) {
                log( " ads is null or size = 0");
                isRquestSuccess = false;
                notifyRequestAdFail(  "ads is null or size = 0");
                return;
            }
            log("广告成功"+ " " + " ads.size() : " + ads.size());

            // Only the first ad is used, even when the SDK returns more than one.
            mAdData = ads.get(0);
            // Video ads become ready only after the icon bitmap has downloaded, because the video
            // layout shows that icon under the player; image ads count as ready at once.
            if(mAdData.getAdPatternType() == AdPatternType.NATIVE_VIDEO){
                String url = mAdData.getIconUrl();
                log("广告成功"+ " " + " 视频 IconUrl: " + url);
                imageRequest = new ImageRequest(
                        url, // 图片URL地址
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                                    return;
                                }
                                if (response != null) {
                                    log( "网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
                                    isRquestSuccess = true;
                                    notifyRequestAdSuccess();
                                    mIconImgBitmap = response;
                                }
                            }
                        }, 0, 0, // 图片宽度和高度，0代表不压缩
                        ImageView.ScaleType.FIT_XY, // 图片缩放类型
                        Bitmap.Config.RGB_565, // 图片颜色配置
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                                    return;
                                }
                                log( "网络图片请求失败" );
                                isRquestSuccess = false;
                                notifyRequestAdFail( "网络图片请求失败" );
                            }
                        });
                // Sends the icon request to the app-wide Volley queue; the response and error
                // listeners repeat the timeout and finishing checks.
                singleton.addToRequestQueue(imageRequest);
            }else{
                log("图文素材请求成功，耗时：" + (System.currentTimeMillis() - time));
                isRquestSuccess = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onNoAD(AdError error) {
            if(isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }
            // Example of the message: code 5004 with message "no fill" becomes "fail code:5004,
            // msg:no fill".
            String msg = String.format("fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
            log(msg);
            isRquestSuccess = false;
            notifyRequestAdFail( msg );
        }
    };

    /**
     * Runs on the UI thread. It rebuilds the overlay from the current mAdData and mIconImgBitmap
     * on every call, but attaches it only while isRquestSuccess is true.
     */
    @Override
    public void startShowAd() {
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initIntersView(mIconImgBitmap);
                Activity activity = (Activity) ctx;
                if(activity == null || activity.isFinishing() || intersRootView == null){
                    return;
                }
                if(isRquestSuccess){
                    log(" 展示广告");
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    // A View can have only one parent, so any earlier parent is removed before
                    // addContentView.
                    ViewGroup currentContentView = (ViewGroup) intersRootView.getParent();
                    if (null != currentContentView) {
                        currentContentView.removeView(intersRootView);
                    }
                    notifyShowAd();
                    activity.addContentView(intersRootView, params);
                    // Click views are bound after the overlay is in the window, and the video view
                    // is bound after that.
                    addClickView();
                    if(mAdData.getAdPatternType() == AdPatternType.NATIVE_VIDEO){
                        bindMediaView();
                    }
                    if(close!=null ){
                        // delay_show_closeButton is in seconds; for example, 3 becomes a 3000 ms
                        // delay before the button appears.
                        close.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(close != null){
                                    log("delay click show");
                                    close.setVisibility(View.VISIBLE);

                                }
                            }
                        }, delay_show_closeButton*1000L);
                    }
                }
            }

        });
    }

    /**
     * Makes each direct child of the ad container clickable. For image ads that is picView; for
     * video ads it is the media view, the icon, the title and the description. Binding goes
     * through the container built by initIntersView, so initIntersView must run first.
     */
    private void addClickView() {
        List<View> clickableViews = new ArrayList<>();
        ViewGroup mContainer = this.mContainer;
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                clickableViews.add(mContainer.getChildAt(i));
            }
        mAdData.bindAdToView(ctx, this.mContainer, null, clickableViews);
        mAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                log( "onADExposed");
            }
            @Override
            public void onADError(AdError adError) {
                log("onADError");
            }
            @Override
            public void onADClicked() {
                notifyClickAd();
                log("onADClicked");
                // The auto-close is posted on the close button's handler, so it is scheduled only
                // when that button exists.
                if(close != null){
                    close.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            log("点击两秒后自动关闭");
                            if (intersRootView != null) {
                                ViewGroup currentContentView = (ViewGroup) intersRootView.getParent();
                                if (null != currentContentView) {
                                    currentContentView.removeView(intersRootView);
                                }
                            }
                            // Reports the close and clears the ready flag, just as a manual close
                            // does, so isLoaded is false again.
                            notifyCloseAd();
                            isRquestSuccess = false;
                        }
                    },2000);
                }
            }
            @Override
            public void onADStatusChanged() {
            }
        });
    }


    @Override
    public boolean isLoaded() {
        return isRquestSuccess;
    }


    /**
     * Builds the overlay: a translucent black root that swallows touches, a centered
     * NativeAdContainer (id 1000) holding the ad, and a close button (id 2) on the container's top
     * corner. bmpImg is used only in the video layout.
     */
    private void initIntersView(Bitmap bmpImg) {
        log("网络图片请求成功");
        intersRootView = new RelativeLayout(ctx);
        // Alpha 160 of 255 dims the app behind the ad without hiding it.
        intersRootView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Returning true consumes every touch on the backdrop, so nothing reaches the Activity
        // beneath while the ad is showing.
        intersRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        picSize = getPictureParams(ctx, false);
        log("图片尺寸："  + picSize.width + "  " + picSize.height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(picSize.width, picSize.height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        picView = new ImageView(ctx);

        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        List<ImageView> clickViews = new ArrayList<>();
        clickViews.add(picView);
        // Registers picView with the ad data through bindImageViews; in image ads picView is the
        // container's only child.
        mAdData.bindImageViews(clickViews,0);

        mContainer = new NativeAdContainer(ctx);
        // This id anchors the close button's ALIGN_TOP and ALIGN_LEFT or ALIGN_RIGHT rules.
        mContainer.setId(1000);
        // Video layout: the MediaView is sized to picSize, and a 50 dp icon, the title and the
        // description are stacked below it by top margin. Example: with picSize.height 600, the
        // icon's top is 610, the title's top is 615, and the description's top is 615 plus 20 dp.
        if (mAdData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            /** 如果广告是视频广告 **/
            mMediaView = new MediaView(ctx);
            mContainer.setBackgroundColor(Color.WHITE);
            picSize = getPictureParams(ctx, false);
            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                    picSize.width,  picSize.height);
            mContainer.addView(mMediaView, mLayoutParams);

            ImageView image = new ImageView(ctx);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageBitmap(bmpImg);
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(CommonUtil.dip2px(ctx,50),CommonUtil.dip2px(ctx,50));
            layoutParams1.topMargin = picSize.height +10;
            layoutParams1.bottomMargin = 10;
            mContainer.addView(image,layoutParams1);

                TextView textView = new TextView(ctx);
                textView.setText(mAdData.getTitle());
                textView.setTextColor(Color.BLACK);
                textView.setMaxLines(1);
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams2.topMargin = picSize.height +15 ;
                layoutParams2.leftMargin = CommonUtil.dip2px(ctx,50)+10;
                mContainer.addView(textView,layoutParams2);

                TextView descTv = new TextView(ctx);
                descTv.setText(mAdData.getDesc());
                descTv.setTextColor(Color.BLACK);
                descTv.setMaxLines(1);
                FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams3.topMargin = picSize.height +15 + CommonUtil.dip2px(ctx,20);
                layoutParams3.leftMargin = image.getWidth();
                layoutParams3.leftMargin = CommonUtil.dip2px(ctx,50)+10;
                mContainer.addView(descTv,layoutParams3);
            // For video ads the container wraps its content rather than taking picSize, so it also
            // covers the icon and text rows under the player.
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        } else {
            mContainer.addView(picView);
        }

        if(intersRootView != null){
            intersRootView.addView(mContainer, layoutParams);
        }

        // The close image is looked up by resource name at runtime, and the button takes the
        // drawable's intrinsic size.
        Drawable drawable = ctx.getResources().getDrawable(CtUrlHelper.getIdByName("drawable", "ic_ad_close"));
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(drawableWidth, drawableHeight);
        layoutParams2.addRule(RelativeLayout.ALIGN_TOP, mContainer.getId());
        // The config flag decides whether the button sits on the container's top-left or top-right
        // corner.
        if (isShowLeftCloseBtn) {
            layoutParams2.addRule(RelativeLayout.ALIGN_LEFT, mContainer.getId());
        } else {
            layoutParams2.addRule(RelativeLayout.ALIGN_RIGHT, mContainer.getId());
        }
        close = new Button(ctx);
        close.setBackgroundDrawable(drawable);
        close.setId(2);
        // Hidden here; startShowAd makes it visible after the configured delay.
        close.setVisibility(View.GONE);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (intersRootView != null) {
                    ViewGroup currentContentView = (ViewGroup) intersRootView.getParent();
                    currentContentView.removeView(intersRootView);
                }
                notifyCloseAd();
                isRquestSuccess = false;
            }
        });
        // With the sham option the button still appears but does nothing when tapped, so the
        // overlay stays until the auto-close after an ad click or until cleanup.
        if(isShowShamBtn){
            log( " 设置 sham 关闭按钮");
            close.setOnClickListener(null);
            close.setClickable(false);
        }
        if(intersRootView != null){
            intersRootView.addView(close, layoutParams2);
        }

    }
    /**
     * Video plays automatically and muted, with a cover image and a progress bar, the detail page
     * enabled and user control disabled. The media callbacks only log.
     */
    private void bindMediaView() {
        VideoOption vop = new VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                .setAutoPlayMuted(true).setNeedCoverImage(true).setNeedProgressBar(
                        true).setEnableDetailPage(true).setEnableUserControl(false).build();
        mAdData.bindMediaView(mMediaView, vop, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                log(" onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                log(" onVideoLoading");
            }

            @Override
            public void onVideoReady() {
                log(" onVideoReady");
            }


            @Override
            public void onVideoLoaded(int duration) {
                log(" onVideoLoaded");
            }

            @Override
            public void onVideoStart() {
                log(" onVideoStart");
            }

            @Override
            public void onVideoPause() {
                log(" onVideoPause");
            }

            @Override
            public void onVideoResume() {
                log(" onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                log(" onVideoCompleted");
            }

            @Override
            public void onVideoError(AdError error) {
                log(" onVideoError");
            }

            @Override
            public void onVideoStop() {
                log(" onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                log(" onVideoClicked");
            }

        });
    }

    /**
     * Last size from getPictureParams, read by initIntersView for the image and player layout.
     */
    Size picSize;

    /**
     * 计算图片最大尺寸
     */
    private Size getPictureParams(Context mContext,  boolean flag) {
        int ScreenRealWidth;
        int ScreenRealHeight;
        ScreenRealWidth = BaseActivityHelper.getScreenWidth(mContext); // 获取屏幕实际宽度
        ScreenRealHeight = BaseActivityHelper.getScreenHeight(mContext);// 获取屏幕实际高度
        int picWidth = mAdData.getPictureWidth(); // 获取图片实际宽度
        int picHeight = mAdData.getPictureHeight();// 获取图片实际高度

        // 下面的代码计算了图片在屏幕上的大小，基本保持图片原始宽高比
        int widthPixels = ScreenRealWidth;// 理想中的宽度
        float ratio = (float) widthPixels / (float) picWidth;
        float ratio2 = (float) ScreenRealHeight / (float) picHeight;

        if (!(ratio2 > ratio)) {
            ratio = (float) (ScreenRealHeight-CommonUtil.dip2px(mContext,50)) / (float) picHeight;
        }
        int destWidth = (int) (picWidth * ratio);// 目标图片的宽
        int destHeight = (int) (picHeight * ratio);// 目标图片的高

        Size s = new Size();
        s.width = destWidth;
        s.height = destHeight;

        return s;
    }
    /**
     * Clears the ready flag, cancels the icon download, detaches and empties the overlay, drops
     * the load listener and ad manager, and destroys the ad data.
     */
    @Override
    public void onFinishClearCache() {
        log( " onFinishClearCache");
        isRquestSuccess = false;
        if(imageRequest != null){
            imageRequest.cancel();
        }

        if(intersRootView!=null){
            intersRootView.removeAllViews();
            ViewGroup currentContentView = (ViewGroup)intersRootView.getParent();
            if (null != currentContentView) {
                currentContentView.removeView(intersRootView);
            }

            intersRootView = null;
        }
        if(mNativeADUnifiedListener != null){
            mNativeADUnifiedListener = null;
        }
        if(mAdData != null){
            mAdData.setNativeAdEventListener(null);
            mAdData.destroy();
        }
        if(mAdManager != null){
            mAdManager = null;
        }
    }
    /**
     * Only video ads are resumed; image ads have no playback to restart.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mAdData != null){
            if (mAdData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                //视频广告页面回到可见时调用
                mAdData.resume();
            }
        }
    }


    /**
     * Rebuilds the prefix from the configured platform id before each debug log line.
     */
    private void log(String msg){
        TAG = adPlatConfig.platId+"------GDT Native 2.0 Inters ";
        DAULogger.LogDByDebug( TAG + msg);

    }
    /**
     * Handling goes through the base adapter's finish(); the listener callbacks test isTimeOut and
     * return early once it is set.
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }
}
