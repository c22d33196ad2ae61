package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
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
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.mbridge.msdk.widget.MBAdChoice;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.uplain.srgzjh.R;

import java.util.List;
import java.util.Map;

public class MintegralNativeInterstitialAdapter extends DAUInterstitialAdapter {
    public static final int ADPLAT_ID = 819;
    private static String TAG = ADPLAT_ID + "------MTG Native Interstitial ";

    private long time = 0;
    private MBNativeHandler nativeHandler;
    private ImageRequest imageRequest;
    private VolleySingleton singleton;
    private RelativeLayout interstitialContainer = null;

    private boolean isRquestSuccess;
    private Button close;
    private NativeListener.NativeAdListener listener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> list, int i) {
            log("onAdLoaded");
            if (list == null || list.size() <= 0) {
                notifyRequestAdFail("ad null");
                isRquestSuccess = false;
            } else {
                // Only the first campaign is used. loadAd asks for one ad via ad_num.
                final Campaign campaign = list.get(0);
                String url = campaign.getImageUrl();
                if (TextUtils.isEmpty(url)) {
                    notifyRequestAdFail("url is null");
                    isRquestSuccess = false;
                } else {
                    // Width and height of 0 let Volley decode the image at full size. RGB_565
                    // halves memory per pixel and drops alpha.
                    imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            //如果请求时间已经大于超时时间了，则不处理该广告。
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) return;
                            if (bitmap != null) {
                                log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
                                initIntersView(bitmap, campaign);

                            }

                        }
                    }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            //如果请求时间已经大于超时时间了，则不处理该广告。
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) return;
                            log("网络图片请求失败");
                            notifyRequestAdFail("网络图片请求失败");
                            isRquestSuccess = false;
                        }
                    });
                    singleton.addToRequestQueue(imageRequest);

                }

            }

        }

        @Override
        public void onAdLoadError(String errorMsg) {
            log("onAdLoadError");
            notifyRequestAdFail(errorMsg);
            isRquestSuccess = false;
        }

        @Override
        public void onAdClick(Campaign campaign) {
            log("onAdClick: " + campaign);
            notifyClickAd();
            if (close != null) {
                // Two seconds after a click the ad closes itself, even if the user never pressed
                // close. This needs close to exist, so it is skipped if the view was never built.
                close.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        log("点击两秒后自动关闭");
                        onFinishClearCache();
                        notifyCloseAd();
                    }
                }, 2000);
            }
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            log("onAdFramesLoaded: " + list);
        }

        @Override
        public void onLoggingImpression(int i) {
            // The show is reported by startShowAd when the view is added.
            log("onLoggingImpression: " + i);
        }
    };
    private NativeListener.NativeTrackingListener trackingListener = new NativeListener.NativeTrackingListener() {

        @Override
        public void onStartRedirection(Campaign campaign, String s) {
            log("onStartRedirection");
        }

        @Override
        public void onRedirectionFailed(Campaign campaign, String s) {
            log("onRedirectionFailed");
        }

        @Override
        public void onFinishRedirection(Campaign campaign, String s) {
            log("onFinishRedirection");
        }

        @Override
        public void onDownloadStart(Campaign campaign) {
            log("onDownloadStart");
        }

        @Override
        public void onDownloadFinish(Campaign campaign) {
            log("onDownloadFinish");
        }

        @Override
        public void onDownloadProgress(int progress) {
            log("onDownloadProgress");
        }

        @Override
        public void onShowLoading(Campaign campaign) {
            log("onShowLoading");
        }

        @Override
        public void onDismissLoading(Campaign campaign) {
            log("onDismissLoading");
        }

        @Override
        public boolean onInterceptDefaultLoadingDialog() {
            return false;
        }
    };


    /**
     * @param adPlatConfigBase adPlatConfig请求配置信息基础类
     * @param adPlatConfig     请求配置信息
     */
    public MintegralNativeInterstitialAdapter(Context context, DAUInterstitialConfig adPlatConfigBase, DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener listener) {
        super(context, adPlatConfigBase, adPlatConfig, listener);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        isRquestSuccess = false;
        // Requests are refused below API 23, and false tells the caller nothing was started.
        if (Build.VERSION.SDK_INT < 23) {
            DAULogger.LogDByDebug(" MTG 6.0 以下不再请求广告 ");
            return false;
        }
        // adIdVals must hold at least "appid,appkey,unitid". The appkey may be empty, but appid
        // and unitid may not.
        String[] valueStr = adPlatConfig.adIdVals.split(",");
        if (valueStr.length < 3) {
            return false;
        }
        final String appid = valueStr[0];
        final String appkey = valueStr[1];
        final String unitid = valueStr[2];
        log("appid : " + appid);
        log(" pid : " + unitid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
            return false;
        }
        // ctx is cast to Activity throughout, so this adapter needs an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The start time is used only to log how long the image download took.
        time = System.currentTimeMillis();


        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                singleton = VolleySingleton.getInstance(UserApp.curApp());
                try {
                    if (MintegralManager.getInstance().isInit()) {
                        loadAd(unitid);
                    } else {
                        MintegralManager.getInstance().initSDK(ctx, appid, appkey, new MintegralManager.onInitListener() {
                            @Override
                            public void onInitSucceed() {
                                loadAd(unitid);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // True means the request was started, not that an ad loaded. The result arrives through
        // the listener callbacks.
        return true;
    }

    private void loadAd(String unitid) {
        // The first argument is passed empty, and only the unit id identifies the placement.
        Map<String, Object> properties = MBNativeHandler.getNativeProperties("", unitid);
        properties.put("ad_num", 1);
        nativeHandler = new MBNativeHandler(properties, ctx);
        nativeHandler.setAdListener(listener);
        nativeHandler.setTrackingListener(trackingListener);
        nativeHandler.load();
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity ctx = (Activity) MintegralNativeInterstitialAdapter.this.ctx;
                // The view is shown only after initIntersView has built it and marked the request
                // successful. Otherwise this does nothing.
                if (isRquestSuccess && interstitialContainer != null) {
                    RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // The container is detached from any earlier parent first, because adding a
                    // view that already has a parent throws.
                    ViewGroup parent = (ViewGroup) interstitialContainer.getParent();
                    if (parent != null) {
                        parent.removeView(interstitialContainer);
                    }
                    ctx.addContentView(interstitialContainer, flp);
                    notifyShowAd();
                    if (close != null) {
                        close.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                log(" 关闭按钮显示");
                                if (close != null) {
                                    close.setClickable(true);
                                    close.setVisibility(View.VISIBLE);
                                }
                            }
                        }, delay_show_closeButton * 1000);
                    }
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {

        return isRquestSuccess;
    }


    private void initIntersView(Bitmap bitmap, final Campaign campaign) {
        if (ctx == null || ((Activity) ctx).isFinishing()) return;

        if (null == campaign || null == bitmap) {

            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        final float adDensity = dm.density;

        interstitialContainer = new RelativeLayout(ctx);
        interstitialContainer.setBackgroundColor(Color.argb(0xA0, 0, 0, 0));
        //点击覆盖 防止穿透
        interstitialContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // The non-full-screen size is used here, so the image box depends only on the shorter
        // screen side and the bitmap ratio.
        Size bestSize = getPictureParams(ctx, bitmap, false);

        RelativeLayout center = new RelativeLayout(ctx);
        center.setBackgroundColor(Color.WHITE);
        final int centerId = 10;
        center.setId(centerId);
        // Its width is the image width plus 10dp, converted from a half-density unit. For example,
        // at density 3 that is 20*3/2+0.5 = 30px. Its height is set to the image width, so the
        // card is close to square.
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(bestSize.width + (int) (20 * adDensity / 2 + 0.5f), bestSize.width);
        clp.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (interstitialContainer != null)
            interstitialContainer.addView(center, clp);

        //设置背景图控件参数
        RelativeLayout.LayoutParams iwlp = new RelativeLayout.LayoutParams(
                bestSize.width, bestSize.height);
        iwlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView imageview = new ImageView(ctx);
        final int imageviewId = 1;
        imageview.setId(imageviewId);
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        imageview.setImageBitmap(bitmap);
        center.addView(imageview, iwlp);

        //应用名称文本控件
        final int md = 11;
        TextView headline = new TextView(ctx);
        headline.setId(md);
        headline.setText(campaign.getAppName());
        headline.setTextSize(15);
        headline.setSingleLine();
        headline.setEllipsize(TextUtils.TruncateAt.END);
        headline.setTextColor(Color.BLACK);
        headline.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams ihvlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ihvlp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // Half-density conversion with rounding. At density 3 this is 40*3/2+0.5 = 60.5, truncated
        // to 60px. The same value is used as the top margin of the headline and the bottom margin
        // of the description.
        final int headVline = (int) (40 * adDensity / 2 + 0.5f);
        ihvlp.setMargins(0, headVline, 0, 0);
        center.addView(headline, ihvlp);


        TextView footline = new TextView(ctx);
        footline.setText(campaign.getAppDesc());
        footline.setTextSize(12);
        footline.setSingleLine();
        footline.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams footViewParm = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        footViewParm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        footViewParm.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        footViewParm.setMargins(0, 0, 0, headVline);
        center.addView(footline, footViewParm);

        MBAdChoice adChoice = new MBAdChoice(ctx);//广告选择标志 Ad Choice Icon
        center.addView(adChoice);
        adChoice.setCampaign(campaign);

        TextView AdView = new TextView(ctx);

        AdView.setBackgroundColor(Color.argb(0xB4, 0x1E, 0x1E, 0x1E));
        AdView.setTextColor(Color.WHITE);
        AdView.setTextSize(10);
        final int adLayoutMargin = 4;
        AdView.setText("广告");
        RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adLayoutParams.setMargins(adLayoutMargin, 0, 0, adLayoutMargin);
        center.addView(AdView, adLayoutParams);


        //关闭按钮

        Drawable closeDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);
        int cw = closeDrawable.getIntrinsicWidth();
        int ch = closeDrawable.getIntrinsicHeight();
        Drawable closeImageViewDrawable = ctx.getResources().getDrawable(R.drawable.ic_ad_close);

        double cwch = 1.5;
        // The close button is 1.5 times the drawable's intrinsic size in each direction.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (cw * cwch),
                (int) (ch * cwch));
        lp.addRule(RelativeLayout.ALIGN_TOP, center.getId());
        close = new Button(ctx);
        close.setBackgroundDrawable(closeImageViewDrawable);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("点击关闭");
                onFinishClearCache();
                notifyCloseAd();
            }
        });
        // The button starts hidden. startShowAd makes it visible and clickable only after
        // delay_show_closeButton seconds.
        close.setVisibility(View.GONE);
        // When isShowShamBtn is set, the button gets no click listener and is not clickable, so
        // tapping it never closes the ad. Later steps check isClickable(), so this must run before
        // the button is placed.
        if (isShowShamBtn) {
            log("设置虚假关闭按钮");
            close.setOnClickListener(null);
            close.setClickable(false);
        } else {
            log("不设置虚假关闭按钮");
        }
        // A clickable button is aligned to a corner of the card and added to the full-screen
        // container. A non-clickable one is aligned to the edge of the card itself and added
        // inside it.
        if (isShowLeftCloseBtn) {
            if (close.isClickable()) {
                lp.addRule(RelativeLayout.ALIGN_LEFT, center.getId());
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
        } else {
            if (close.isClickable()) {
                lp.addRule(RelativeLayout.ALIGN_RIGHT, center.getId());
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }

        if (close.isClickable()) {
            interstitialContainer.addView(close, lp);
        } else {
            center.addView(close, lp);
        }
        //注册View点击事件
        nativeHandler.registerView(center, campaign);

        log(" 广告加载成功");
        // isRquestSuccess becomes true only after the success notification, so isLoaded() still
        // returns false while that notification is handled.
        notifyRequestAdSuccess();
        isRquestSuccess = true;

    }

    /**
     * Fits the bitmap inside a square box whose side is 90% of the shorter screen edge, keeping
     * the aspect ratio. For example, on a 1080x1920 portrait screen the box is 972x972. A 1200x628
     * image gives fitScale = min(972/628, 972/1200) = 0.81, so the result is 972x508. When
     * isFullScreen is true, the screen size is returned as is and the image ratio is ignored.
     */
    private Size getPictureParams(Context ctx, Bitmap adBitmap, boolean isFullScreen) {
        float scaleValue = 0.9f;
        float cWidth = BaseActivityHelper.getScreenWidth(ctx);
        float cHeight = BaseActivityHelper.getScreenHeight(ctx);
        float m_image_width = adBitmap.getWidth();
        float m_image_height = adBitmap.getHeight();
        log(" m_image_width : " + m_image_width);
        log(" m_image_height : " + m_image_height);

        float perWidth;
        float perHeight;

        if (isFullScreen) {
            perWidth = (int) cWidth;
            perHeight = (int) cHeight;
        } else {
            float tempWidth = cWidth;
            float tempHeight = cHeight;

            float wid;
            float hei;
            // The shorter screen side sets the box, so the box stays the same in both
            // orientations.
            if (tempWidth > tempHeight) {
                hei = tempHeight * scaleValue;
                wid = hei;
            } else {
                wid = tempWidth * scaleValue;
                hei = wid;
            }

            // Taking the smaller scale factor keeps both sides inside the box. Casting to int
            // truncates, so the result can be one pixel short.
            float fitScale = Math.min(hei / m_image_height, wid / m_image_width);
            perHeight = (int) (fitScale * m_image_height);
            perWidth = (int) (fitScale * m_image_width);
        }
        Size size = new Size();
        size.width = (int) perWidth;
        size.height = (int) perHeight;
        log(" size.width : " + size.width);
        log(" size.height : " + size.height);
        return size;
    }

    /**
     * TAG is rebuilt on every call from the configured platId, so the static ADPLAT_ID prefix is
     * replaced after the first log.
     */
    private void log(String data) {
        TAG = adPlatConfig.platId + "------MTG Native Inters ";
        DAULogger.LogDByDebug(TAG + data);
    }

    /**
     * The loaded flag is cleared at once on the calling thread. Releasing the handler and removing
     * the view happen later on the UI thread. Exceptions there are logged and not rethrown.
     */
    @Override
    public void onFinishClearCache() {
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        isRquestSuccess = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    log(" onFinishClearCache");
                    if (nativeHandler != null) {
                        nativeHandler.release();
                    }
                    if (interstitialContainer != null) {
                        interstitialContainer.setVisibility(View.GONE);
                        if (interstitialContainer.getParent() != null) {
                            ((ViewGroup) interstitialContainer.getParent()).removeView(interstitialContainer);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log("onFinishClearCache  e :" + e.getMessage());
                }
            }
        });
    }

    /**
     * Pixel dimensions returned by getPictureParams.
     */
    class Size {
        public int width;
        public int height;
    }

}
