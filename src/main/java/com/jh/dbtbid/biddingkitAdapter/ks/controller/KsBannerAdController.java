/*
 * Loads one native ad through the Ks ad SDK, bids it into an auction, and then draws it as a 50dp
 * banner inside a caller-supplied container. setAuctionListener starts the work: it reads the app
 * id and placement id from the config, starts the SDK and requests native ads with this object as
 * the callback. onNativeAdLoad keeps the first ad and computes ecpm. It then downloads the first
 * image through Volley, or uses the video view, before auction() reports a one-entry waterfall;
 * onError reports a price of -1 instead. showAd later builds the banner from the stored ad and
 * bitmap and registers its click areas. The shared fields ecpm, mKsNativeAd and bitmap link these
 * steps, and mContext must be an Activity because it is cast to one throughout.
 */
package com.jh.dbtbid.biddingkitAdapter.ks.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextPaint;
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
import com.jh.adapters.KSAdApp;
import com.jh.config.DAUBiddingConfig;
import com.jh.dbtbid.auction.AuctionListener;
import com.jh.dbtbid.bidbase.Bid;
import com.jh.dbtbid.bidbase.DAUBaseAdController;
import com.jh.dbtbid.bidbase.DAUBidAdListener;
import com.jh.dbtbid.bidbase.DAUCSBidAdListener;
import com.jh.dbtbid.implclasses.WaterfallEntryImpl;
import com.jh.dbtbid.implclasses.WaterfallImpl;
import com.jh.dbtbid.utils.DAUBidConstant;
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

public class KsBannerAdController implements
        DAUBaseAdController, KsLoadManager.NativeAdListener,
        DAUCSBidAdListener {

    /**
     * Cast to Activity in showAd, onError, onNativeAdLoad, setAuctionListener and the layout code,
     * so passing a non-Activity context throws ClassCastException.
     */
    private Context mContext;
    private static String TAG = " DAU-Bidding-KsBannerAdController ";

    /**
     * Container that receives the finished banner; initBannerView and the close button both clear
     * all of its children, not only the banner.
     */
    private ViewGroup rootView;
    private DAUBidAdListener mBidAdListener;
    private DAUBiddingConfig mConfig;

    /**
     * Receives every auction result; when it is null, auction() and onError report nothing.
     */
    private AuctionListener auctionListener;

    /**
     * Set in setAuctionListener before the ad request, so the image download in onNativeAdLoad can
     * be queued.
     */
    private VolleySingleton singleton;
    private ImageRequest mImageRequest;
    /**
     * Rebuilt from scratch on every initBannerView call and registered with the SDK as the ad's
     * root view.
     */
    private RelativeLayout bannerRootView = null;
    /**
     * Used as the banner root width; -1 equals RelativeLayout.LayoutParams.MATCH_PARENT, and
     * nothing in this class changes it.
     */
    private int adWidth = -1;
    private int adHeight = -1;
    /**
     * Filled in initBannerView and used to size the name and description rows to half of 50dp.
     */
    private float density = 0;
    /**
     * First ad image, stored by the Volley response before auction() runs; it stays null on the
     * video path.
     */
    private Bitmap bitmap;
    private Button closeBtn;
    /**
     * Video view the SDK returns for the loaded ad; the banner uses it only when the material type
     * is 1.
     */
    private View mediaView;

    private static double testEcpm = 0.5;
    /**
     * Price used by getBid and canShow. It is -1 after a failed load or after the ad has been
     * shown, and 0 before the first load.
     */
    private double ecpm;

    /**
     * First ad of the latest load; cleared before each new request so a stale ad cannot be shown.
     */
    private KsNativeAd mKsNativeAd;

    /**
     * Built once from the first placement id; later calls reuse it even if the config changes.
     */
    private KsScene scene;

    /**
     * Only stores its arguments; no SDK work happens until setAuctionListener.
     */
    public KsBannerAdController(Context context, DAUBiddingConfig config) {
        this.mContext = context;
        this.mConfig = config;

    }

    @Override
    public void setRootView(ViewGroup viewGroup) {
        log(" setRootView");
        this.rootView = viewGroup;
    }

    @Override
    public void setAdListener(DAUBidAdListener bidAdListener) {
        this.mBidAdListener = bidAdListener;
    }

    /**
     * Reports request and loaded at once without loading anything and ignores the bid; the real
     * request is sent from setAuctionListener.
     */
    @Override
    public void loadAd(Bid bid) {
        log("loadAd");

        if (mBidAdListener != null) {
            mBidAdListener.onAdRequest();
            mBidAdListener.onAdLoaded();
        }
    }

    /**
     * Does nothing if the activity is gone; otherwise it builds the banner on the UI thread,
     * because views must be created there. The bitmap field may still be null on the video path.
     */
    @Override
    public void showAd() {

        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }

        log(" ==startShowAd==");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mKsNativeAd != null) {
                    initBannerView(bitmap);
                } else {
                    log(" ==is no AdEnable ==");
                }
            }
        });
    }

    /**
     * Releases nothing; the banner stays in rootView until the close button or a later show clears
     * it.
     */
    @Override
    public void finishAd() {

    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + "---" + msg);
    }

    /**
     * SDK load failure: sets ecpm to -1 and still completes the auction with one entry priced
     * -1/1000 = -0.001. It does not call onAdLoadFailed.
     */
    @Override
    public void onError(int paramCode, String paramString) {

        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }

        String msg = "paramCode : " + paramCode + " paramString : " + paramString;
        log(" onError 广告请求失败 msg : " + msg);
        ecpm = -1;

        if (auctionListener != null) {
            WaterfallImpl waterfall = new WaterfallImpl();
            waterfall.insert(new WaterfallEntryImpl(getBid(), ecpm / 1000D, "KS_BIDDER"));
            auctionListener.onAuctionCompleted(waterfall);
        }
    }

    /**
     * Only the first ad in the list is used. A null or empty list returns without completing the
     * auction or notifying the listener.
     */
    @Override
    public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }

        if (list != null && list.size() > 0) {
            mKsNativeAd = list.get(0);

            log(" onNativeAdLoad 请求成功  ");

            // Worked example with a rate of 2: a reported 1000 gives 1000 / (100 * 2) = 5.0.
            // onAdShow multiplies by rate again, so the shown value equals getECPM / 100.
            ecpm = mKsNativeAd.getECPM() / (100.0 * DAUBidConstant.rate); // 权重后
            log(" getECPM:" + ecpm);

            // The video view is requested for every ad whatever its material type; initBannerView
            // decides whether to use it.
            KsAdVideoPlayConfig mKAdVideoPlayConfig = new KsAdVideoPlayConfig.Builder().build();
            mediaView = mKsNativeAd.getVideoView(mContext, mKAdVideoPlayConfig);

            //影像素材，包含组图和视频
            if (mKsNativeAd.getImageList() != null && mKsNativeAd.getImageList().size() > 0) {
                KsImage image = mKsNativeAd.getImageList().get(0);
                if (image != null && image.isValid()) {

                    log("image != null && image.isValid()");

                    String url = image.getImageUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // Volley treats a max width and height of 0 as no downscaling; RGB_565
                        // stores two bytes per pixel instead of four.
                        mImageRequest = new ImageRequest(
                                url,
                                new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap response) {

                                        if (mContext == null || ((Activity) mContext).isFinishing()) {
                                            log("mContext == null || ((Activity) mContext).isFinishing()");
                                            return;
                                        }

                                        log(" onResponse bitmap : " + response);

                                        // A null bitmap reports a load failure but never completes
                                        // the auction, and ecpm keeps the positive value set
                                        // above.
                                        if (response != null) {
                                            log("网络图片请求成功");
                                            bitmap = response;
                                            auction();
                                        } else {
                                            log("请求图片错误");
                                            if (mBidAdListener != null) {
                                                mBidAdListener.onAdLoadFailed();
                                            }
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
                                        log("请求图片失败");
                                        ecpm = -1;
                                        auction();
                                        if (mBidAdListener != null) {
                                            mBidAdListener.onAdLoadFailed();
                                        }
                                    }
                                });
                        // If singleton is still null, the request is never queued and no auction
                        // result follows.
                        if (singleton != null) {
                            singleton.addToRequestQueue(mImageRequest);
                        }
                    } else {
                        // An empty URL reports failure without completing the auction. ecpm stays
                        // positive, so a later canShow can still return true.
                        log("图片url为空");
                        if (mBidAdListener != null) {
                            mBidAdListener.onAdLoadFailed();
                        }
                    }
                } else {
                    // An invalid first image fails the load and completes the auction at -1.
                    log("image == null || !image.isValid()");
                    ecpm = -1;
                    if (mBidAdListener != null) {
                        mBidAdListener.onAdLoadFailed();
                    }
                    auction();
                }

            } else {
                // With no image list, the ad counts only if a video view was created; ecpm keeps
                // its computed value.
                if (mediaView != null) {
                    log("mediaView != null");

                    auction();
                }
            }
        }
    }

    /**
     * Lays the banner out in two levels. bannerRootView holds a white content area: a video or
     * image on the left, name on top, description below, an ad label at the bottom right and an
     * action button on the right. A close button sits over the top-right corner, and the finished
     * banner replaces rootView's children.
     */
    private void initBannerView(Bitmap bitmap) {
        if (mContext == null) {
            return;
        }
        if (mKsNativeAd == null) {
            log(" mKsNativeAd err null");
            return;
        }
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
                mDisplayMetrics);
        density = mDisplayMetrics.density;

        bannerRootView = new RelativeLayout(mContext);
        // The root and the content share these params, so both are adWidth wide (match parent) and
        // 50dp high, centred horizontally.
        RelativeLayout.LayoutParams bannerRootLayoutParams = new RelativeLayout.LayoutParams(
                adWidth, CommonUtil.dip2px(mContext, 50));
        bannerRootLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        bannerRootView.setLayoutParams(bannerRootLayoutParams);

        RelativeLayout bannerContent = new RelativeLayout(mContext);
        bannerContent.setBackgroundColor(Color.WHITE);
        if (bannerRootView != null)
            bannerRootView.addView(bannerContent, bannerRootLayoutParams);
        ImageView adicon = null;
        // 素材类型 1 为视频
        if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) {
            // Fixed ids let the text rows anchor RIGHT_OF the media view (1001) or icon (1).
            mediaView.setId(1001);
            int mediaViewHeight = CommonUtil.dip2px(UserAppHelper.curApp(), 50);
            // A 3:2 box: a height of 100 pixels gives a width of 150. The 12 margin is in raw
            // pixels, not dp.
            int mMediaViewWidth = mediaViewHeight * 3 / 2;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mMediaViewWidth, mediaViewHeight);
            layoutParams.setMargins(12, 0, 0, 0);
            bannerContent.addView(mediaView, layoutParams);
        } else {
            // The icon is added even when bitmap is null; it then keeps default wrap-content
            // params and shows nothing.
            adicon = new ImageView(mContext);
            adicon.setId(1);
            adicon.setScaleType(ImageView.ScaleType.FIT_XY);
            bannerContent.addView(adicon);
            if (bitmap != null) {
                RelativeLayout.LayoutParams adIconPaparams = getPictureParams(
                        mContext, bitmap, false);
                adIconPaparams.setMargins(12, 0, 0, 0);

                adicon.setImageBitmap(bitmap);
                adicon.setLayoutParams(adIconPaparams);
            }
        }

        String appName = mKsNativeAd.getProductName();
        String appDesc = mKsNativeAd.getAdDescription();
        if (appDesc == null) {
            appDesc = "";
        }
        // The description is cut to 23 characters plus an ellipsis to fit the two-line layout. A
        // null description is treated as empty.
        if (appDesc.length() > 23) {
            appDesc = appDesc.substring(0, 23) + "...";
        }

        // The TextView is created even when the name is empty, because it goes into the click map
        // below without being added to the layout.
        TextView appNameTextView = new TextView(mContext);
        if (appName != null && !appName.isEmpty()) {
            appNameTextView.setText(appName);
            appNameTextView.setTextSize(14);
            appNameTextView.setSingleLine();
            appNameTextView.setEllipsize(TextUtils.TruncateAt.END);
            appNameTextView.setTextColor(Color.BLACK);
            TextPaint paint = appNameTextView.getPaint();
            paint.setFakeBoldText(true);
            RelativeLayout.LayoutParams appNameTextViewPaparams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (50 * density / 2.0f + 0.5f));
            if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) {
                appNameTextViewPaparams.addRule(RelativeLayout.RIGHT_OF, mediaView.getId());
            } else if (adicon != null) {
                appNameTextViewPaparams.addRule(RelativeLayout.RIGHT_OF, adicon.getId());
            }

            appNameTextViewPaparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            appNameTextView.setLayoutParams(appNameTextViewPaparams);
            appNameTextViewPaparams.setMargins(12, 0, 0, 0);
            appNameTextView.setGravity(Gravity.CENTER_VERTICAL);
            bannerContent.addView(appNameTextView);
        }
        TextView appDescTextView = new TextView(mContext);
        if (!appDesc.isEmpty()) {
            appDescTextView.setText(appDesc);
            appDescTextView.setTextSize(10);
            appDescTextView.setTextColor(Color.BLACK);
            appDescTextView.setSingleLine();
            appDescTextView.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams appDescTextViewPaparams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (50 * density / 2.0f + 0.5f));
            if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) {
                appDescTextViewPaparams.addRule(RelativeLayout.RIGHT_OF, mediaView.getId());
            } else if (adicon != null) {
                appDescTextViewPaparams.addRule(RelativeLayout.RIGHT_OF, adicon.getId());
            }
            appDescTextViewPaparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            appDescTextViewPaparams.setMargins(12, 0, 0, 0);

            appDescTextView.setLayoutParams(appDescTextViewPaparams);
            appDescTextView.setGravity(Gravity.CENTER_VERTICAL);
            bannerContent.addView(appDescTextView);
        }

        TextView adText = new TextView(mContext);
        // Semi-transparent dark label pinned to the content's bottom-right corner.
        adText.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adText.setTextColor(Color.WHITE);
        adText.setTextSize(9);
        adText.setId(1002);
        adText.setText("广告");
        RelativeLayout.LayoutParams adTextLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        adTextLayoutParams.setMargins(0, 0, 0, 4);
        adText.setLayoutParams(adTextLayoutParams);
        bannerContent.addView(adText);

        String btn = mKsNativeAd.getActionDescription();
        // A null action text falls back to the default label; an empty one shows an empty button.
        if (btn == null) {
            btn = "立即查看";
        } else {
            btn = mKsNativeAd.getActionDescription();
        }
        GradientDrawable actionDrawable = new GradientDrawable();
        actionDrawable.setColor(Color.BLACK);
        actionDrawable.setCornerRadius(10);
        TextView actionText = new TextView(mContext);
        actionText.setBackground(actionDrawable);
        actionText.setGravity(Gravity.CENTER);
        actionText.setText(TextUtils.isEmpty(btn) ? "" : btn);
        actionText.setTextColor(Color.WHITE);
        log("native banner action: " + btn);
        actionText.setSingleLine();
        actionText.setEllipsize(TextUtils.TruncateAt.END);
        actionText.setTextSize(12);

        // Button is 80dp wide and 20dp high (40dp / 2), centred vertically against the right edge
        // with a 10-pixel right margin.
        RelativeLayout.LayoutParams actionTextLayoutParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(mContext, 80), CommonUtil.dip2px(mContext, 40)/2);
        actionTextLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        actionTextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        actionTextLayoutParams.setMargins(0, 0, 10, 0);
        bannerContent.addView(actionText, actionTextLayoutParams);
        //注册点击区域
        Map<View, Integer> clickViewAndTypeMap = new HashMap<>();
        clickViewAndTypeMap.put(this.bannerRootView, 1);
        clickViewAndTypeMap.put(actionText, 1);
        clickViewAndTypeMap.put(bannerContent, 2);
        clickViewAndTypeMap.put(appDescTextView, 2);
        clickViewAndTypeMap.put(appNameTextView, 2);
        if (mContext == null) {
            log("mContext == null");
            return;
        }
        // The SDK reports clicks and impressions for these views through the listener below, which
        // forwards them to mBidAdListener.
        mKsNativeAd.registerViewForInteraction((Activity) mContext, this.bannerRootView, clickViewAndTypeMap, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ad) {
                log(" onAdClicked 点击广告");
                if (mBidAdListener != null) {
                    mBidAdListener.onAdClick();
                }
            }

            @Override
            public void onAdShow(KsNativeAd ad) {
                log(" onAdShow 展示广告");
                if (mBidAdListener != null) {
                    mBidAdListener.onAdShow(ecpm * DAUBidConstant.rate + "");
                }
                ecpm = -1;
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
                return false;
            }
        });

        if (mKsNativeAd == null) {
            log("mKsNativeAd == null");
            return;
        }
        // If the close drawable is missing, the method returns before the banner is added to
        // rootView, so nothing is displayed even though interaction was registered.
        int drawableID = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
        if (drawableID == -1) {
            log("drawableID == -1");
            return;
        }
        Drawable closeDrawable = mContext.getResources().getDrawable(
                drawableID);
        closeBtn = new Button(mContext);
        closeBtn.setBackgroundDrawable(closeDrawable);
        closeBtn.setPadding(0, 0, 0, 0);
        // Close clears every child of rootView and reports the close; it does not reset ecpm or
        // the stored ad.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rootView != null) {
                    rootView.removeAllViews();
                }
                if (mBidAdListener != null) {
                    mBidAdListener.onAdClosed();
                }
                log(" 点击关闭广告");
            }
        });

        // A 20dp square in the root's top-right corner, added after the content so it draws on
        // top.
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(mContext, 20), CommonUtil.dip2px(mContext, 20));
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLayoutParams.setMargins(0, 0, 0, 0);
        bannerRootView.addView(closeBtn, closeLayoutParams);

        RelativeLayout.LayoutParams bannerRootLayoutParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerRootLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        if (rootView == null) {
            log("rootView == null");
            return;
        }
        // Clearing first keeps repeated shows from stacking banners in the container.
        rootView.removeAllViews();
        rootView.addView(bannerRootView, bannerRootLayoutParams2);
    }

    /**
     * Sizes the static image. It scales the bitmap to screen width, caps the height near 60dp,
     * then caps the width at half the screen and at 4:3. Trace for a 1080-pixel screen, density 3
     * and a 600x400 bitmap: bitmapScale = 1.8. The height 720 exceeds 150, so scale = 180.5 / 400
     * = 0.45125, which gives 270x180, and the 4:3 cap cuts the width to 240.
     */
    private RelativeLayout.LayoutParams getPictureParams(Context context,
                                                         Bitmap bitmap, boolean isVideo) {
        // 获取屏幕的宽
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        float screenWidth = dm.widthPixels;

        // 获取bitmap原始大小
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();

        // 初始化bitmap的放大比例系数
        float bitmapScale = screenWidth / bw;
        float scale = bitmapScale;

        // 判断是否超出容许范围，超出100dp/2时按120/2缩放
        if (bh * bitmapScale > (int) (100 * dm.density / 2 + 0.5f)) {
            scale = (120 * dm.density / 2 + 0.5f) / bh;
        }

        // 有时宽度放大后还是太宽，这时继续缩小
        if (bw * scale > screenWidth / 2) {
            scale = bitmapScale / 2;
        }

        // 最终调整完毕后的bitmap大小
        int sw = (int) (bw * scale);
        int sh = (int) (bh * scale);

        // 当宽高比大于4/3时，固定比例不变
        if (sw > (sh * 4 / 3)) {
            sw = sh * 4 / 3;
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sw,
                sh);
        // 居左显示
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        return lp;
    }

    /**
     * Each call returns a new Bid whose getters read the ecpm field when called, not when the Bid
     * is created. An ecpm of 5.0 gives a price of 0.005 and a pre-price of 5; after a show, both
     * reflect -1.
     */
    @Override
    public Bid getBid() {
        Bid bid = new Bid() {

            @Override
            public double getPrice() {
                return ecpm / 1000D;
            }

            @Override
            public String getCurrency() {
                return "USD";
            }

            @Override
            public int getPrePrice() {
                return (int) ecpm;
            }

            @Override
            public String getPlacementId() {
                return String.valueOf(834);
            }

            @Override
            public int getPlatId() {
                return 834;
            }

            @Override
            public String getBidderName() {
                return "KS_BIDDER";
            }

            @Override
            public String getPayload() {
                return null;
            }
        };
        return bid;
    }

    /**
     * Starts the load. adIdVals must contain at least "appId,placementId"; with fewer parts the
     * method returns without any auction result. pid must parse as a long.
     */
    @Override
    public void setAuctionListener(AuctionListener auctionListener) {
        this.auctionListener = auctionListener;

        String[] adIdVal = mConfig.adIdVals.split(",");

        if (adIdVal.length < 2) {
            return;
        }
        final String appId = adIdVal[0];
        final String pid = adIdVal[1];

        log(" setAuctionListener");
        log(" appId:" + appId);
        log(" pid:" + pid);

        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }

        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A positive, still unshown ecpm is re-reported from the stored ad without a new
                // request.
                if (canShow()) {
                    auction();
                    return;
                } else {
                    // The SDK is initialised on every call that needs a fresh ad, before the old
                    // ad is dropped.
                    KSAdApp.getInstance().initSDK(mContext, appId);
                    if (mKsNativeAd != null) {
                        mKsNativeAd = null;
                    }

                    if (scene == null) {
                        scene = new KsScene.Builder(Long.parseLong(pid)).build();
                    }
                    // If the SDK has no load manager, the method returns and the auction never
                    // completes.
                    if (KsAdSDK.getLoadManager() == null) {
                        return;
                    }
                    KsAdSDK.getLoadManager().loadNativeAd(scene, KsBannerAdController.this);
                }

            }
        });
    }

    /**
     * Reports a one-entry waterfall priced ecpm / 1000; for example, an ecpm of 5.0 gives 0.005
     * and a failed -1 gives -0.001.
     */
    private void auction() {
        if (auctionListener != null) {
            WaterfallImpl waterfall = new WaterfallImpl();
            waterfall.insert(new WaterfallEntryImpl(getBid(), ecpm / 1000D, "KS_BIDDER"));
            auctionListener.onAuctionCompleted(waterfall);
        }
    }

    /**
     * True only for a strictly positive ecpm, so it is false before any load (0), after a failure
     * and after a show (-1).
     */
    @Override
    public boolean canShow() {
        if (ecpm > 0) {
            log("canShow true");
            return true;
        } else {
            log("canShow false");
            return false;
        }
    }
}
