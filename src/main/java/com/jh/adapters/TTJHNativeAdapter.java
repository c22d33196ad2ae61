/*
 * Loads one native feed ad through the mediation SDK and turns it into a custom view for the DAU
 * native framework. startRequestAd reads the app and placement ids, starts the SDK once, and then
 * loads the ad either at once or when the SDK config arrives. When an ad loads, Volley fetches the
 * main image and then the optional icon, and initView builds the layout, binds it to the ad and
 * reports success with a content map. Every failure goes to notifyRequestAdFail, and the inherited
 * isTimeOut flag makes the async callbacks drop results that arrive after a timeout.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.game.UserGameHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTJHNativeAdapter extends DAUNativeAdapter {

    public static final int ADPLAT_ID = 729;
    /**
     * Only an initial value; log() rebuilds it from adPlatConfig.platId on every call.
     */
    private static String TAG = ADPLAT_ID + "------TTJH Native ";

    /**
     * The first ad from the load callback; initView reads its texts and binds views to it, and
     * onFinishClearCache destroys it.
     */
    private GMNativeAd mTTNativeAd;
    private String appid;
    private String pid;

    /**
     * Bitmaps shared between the Volley callbacks and initView; the icon stays null when it has no
     * URL or its request fails.
     */
    private Bitmap mImgBitmap = null;
    private Bitmap mIconBitmap = null;

    /**
     * Request timeout in milliseconds (10000), returned by getCostomSkipOutTime.
     */
    private int ReqOutTime = 10000;
    private GMUnifiedNativeAd mTTUnifiedNativeAd;
    private VolleySingleton singleton;

    /**
     * Registered only when the SDK config is not yet loaded, so loadAd runs once the config is
     * ready; onFinishClearCache unregisters it.
     */
    GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            log("load ad 在config 回调中加载广告 ");
            loadAd();
        }
    };

    /**
     * Load results go through a chain: main image, then icon if there is one, then initView. Only
     * the main image is required; without it the request fails.
     */
    GMNativeAdLoadCallback mFeedAdListener = new GMNativeAdLoadCallback() {
        @Override
        public void onAdLoaded(List<GMNativeAd> refs) {
            // After the base class has timed out the request, late results are ignored so that
            // neither success nor failure is reported twice.
            if (isTimeOut) {
                return;
            }
            // Only refs.get(0) is used, matching setAdCount(1) in getAdSlot; an empty or null list
            // counts as a failure.
            if (refs != null && refs.size() != 0 && refs.get(0) != null) {
                log(" 请求成功  refs.size() : " + refs.size());
                mTTNativeAd = refs.get(0);
                String imgUrl = mTTNativeAd.getImageUrl();
                String iconUrl = mTTNativeAd.getIconUrl();
                log(" 请求成功  imgUrl : " + imgUrl);
                log(" 请求成功  iconUrl : " + iconUrl);
                if (!TextUtils.isEmpty(imgUrl)) {
                    // Volley ImageRequest with max width and height 0, so the bitmap is not scaled
                    // down, and RGB_565 to use half the memory of ARGB_8888.
                    ImageRequest request = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            // The cast assumes ctx is an Activity; any other Context would throw
                            // ClassCastException here.
                            if (isTimeOut
                                    || ctx == null
                                    || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            log(" onResponse Img bitmap : " + bitmap);
                            mImgBitmap = bitmap;
                            if (mImgBitmap != null) {
                                // With no icon URL the view is built right away, and initView then
                                // reuses the main image as the icon.
                                if (TextUtils.isEmpty(iconUrl)) {
                                    initView();
                                } else {
                                    reQuestIcon(iconUrl);
                                }
                            } else {
                                notifyRequestAdFail(" 网络图片请求失败");
                            }
                        }
                    }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (isTimeOut
                                    || ctx == null
                                    || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            log(" 网络图片请求失败");
                            notifyRequestAdFail(" 网络图片请求失败");
                        }
                    });
                    singleton.addToRequestQueue(request);
                } else {
                    notifyRequestAdFail("image null");
                }
            } else {
                log(" ad is null request failed");
                notifyRequestAdFail(" request failed");
            }
        }

        @Override
        public void onAdLoadedFail(AdError adError) {
            if (isTimeOut) {
                return;
            }
            // For example, code 40000 with message "timeout" gives "paramInt : 40000 paramString :
            // timeout".
            String msg = "paramInt : " + adError.code + " paramString : " + adError.message;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }
    };
    /**
     * Set on the ad in initView after registerView, and it forwards impression and click events to
     * the base class.
     */
    GMNativeAdListener mTTNativeAdListener = new GMNativeAdListener() {
        @Override
        public void onAdShow() {
            log(" 广告展示 : ");
            notifyShowAd();
        }

        @Override
        public void onAdClick() {
            log(" 广告点击 : ");
            notifyClickAd();
        }
    };


    @Override
    public void setReqOutTime(int reqOutTime) {
        log(" setReqOutTime ReqOutTime : " + ReqOutTime);
        super.setReqOutTime(ReqOutTime);
    }

    /**
     * Gives the framework the fixed 10000 ms value from ReqOutTime.
     */
    @Override
    public int getCostomSkipOutTime() {
        log(" getCostomSkipOutTime ReqOutTime : " + ReqOutTime);
        return ReqOutTime;
    }

    public TTJHNativeAdapter(Context ctx, DAUNativeConfig adPlatConfig, DAUAdPlatDistribConfig adPlatIdConfig, DAUNativeCoreListener adListener) {
        super(ctx, adPlatConfig, adPlatIdConfig, adListener);
    }

    @Override
    public boolean startRequestAd(int index) {
        log("广告开始 adPlatConfig.platId : " + adPlatConfig.platId);
        String[] mAdInfo = adPlatConfig.adIdVals.split(",");
        if (mAdInfo.length < 2)
            return false;
        appid = mAdInfo[0];
        pid = mAdInfo[1];

        log("appid : " + appid);
        log("pid : " + pid);
        if (!(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid))) {
            // Tablets below API 24 (Android 7.0) get no request from this adapter.
            if (DevicesUtils.isTabletDevice(ctx) && Build.VERSION.SDK_INT < 24) {
                log("屏蔽7.0 以下平板广告请求");
                return false;
            }
            // The holder keeps the SDK initialisation process-wide, so only the first adapter that
            // finds it not yet initialised starts it with its appid.
            if (!TTJHManagerHolder.getInstance().isSdkInit()) {
                TTJHManagerHolder.getInstance().initSDK(ctx, appid);
            }
            // loadAd needs the SDK config. If the config is already there, the load starts now; if
            // not, mSettingConfigCallback calls loadAd when the config arrives.
            if (GMMediationAdSdk.configLoadSuccess()) {
                loadAd();
            } else {
                log("load ad 当前config配置不存在，正在请求config配置....");
                GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
            }
            return true;
        }
        return false;
    }

    /**
     * Creates a fresh unified loader for pid each time. The singleton request queue is stored here
     * because the image requests started from mFeedAdListener use it.
     */
    private void loadAd() {
        log(" loadAd : ");
        mTTUnifiedNativeAd = new GMUnifiedNativeAd(ctx, pid);
        mTTUnifiedNativeAd.loadAd(getAdSlot(), mFeedAdListener);
        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
    }


    /**
     * Asks for one ad with 640x320 images and bid notification. The GDT option puts that network's
     * logo at 40x13 dp in the bottom-left corner of the ad view.
     */
    private GMAdSlotNative getAdSlot() {
        FrameLayout.LayoutParams gdtLayoutParams = new FrameLayout.LayoutParams(
                CommonUtil.dip2px(ctx, 40), CommonUtil.dip2px(ctx, 13), Gravity.LEFT | Gravity.BOTTOM);
        GMAdSlotGDTOption.Builder gdtBuilder = GMAdOptionUtil.getGMAdSlotGDTOption()
                .setNativeAdLogoParams(gdtLayoutParams);
        return new GMAdSlotNative.Builder()
                .setGMAdSlotGDTOption(gdtBuilder.build())
                .setAdStyleType(2)
                .setImageAdSize(640, 320)
                .setAdCount(1)
                .setBidNotify(true)
                .build();
    }


    /**
     * An icon failure does not fail the request: both the success and the error path call
     * initView, and the error path leaves mIconBitmap null.
     */
    private void reQuestIcon(String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageRequest request = new ImageRequest(iconUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    if (isTimeOut
                            || ctx == null
                            || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    log(" onResponse Icon bitmap : " + bitmap);
                    mIconBitmap = bitmap;
                    initView();
                }
            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (isTimeOut
                            || ctx == null
                            || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    log(" Icon  请求失败");
                    initView();
                }
            });
            singleton.addToRequestQueue(request);
        }
    }

    /**
     * Builds the ad view tree: frameLayout holds adView (the SDK container), and adView holds the
     * cover image frame and a white bottom bar. The bar has the icon on the left, the button on
     * the right, and the title above the description between them. Every view goes into
     * clickViewList, so a tap on any part counts as an ad click.
     */
    private void initView() {
        List<View> clickViewList = new ArrayList<>();

        FrameLayout frameLayout = new FrameLayout(ctx);
        TTNativeAdView adView = new TTNativeAdView(ctx);
        // The fixed ids 1001 to 1007 let GMViewBinder find each child view by id; the ids must
        // stay distinct within adView.
        adView.setId(1001);
        clickViewList.add(adView);
        frameLayout.addView(adView); // 1001


        FrameLayout coverFrameLayout = new FrameLayout(ctx);
        coverFrameLayout.setId(1002);
        ImageView coverImgView = new ImageView(ctx);
        coverImgView.setId(1003);
        coverImgView.setImageBitmap(mImgBitmap);
        coverFrameLayout.addView(coverImgView);
        adView.addView(coverFrameLayout); // 1002
        clickViewList.add(coverFrameLayout);


        RelativeLayout downLayout = new RelativeLayout(ctx);
        downLayout.setBackgroundColor(Color.WHITE);

        FrameLayout.LayoutParams rllayoutParams;
        // On tablets the bar is 68 dp tall with a 30 dp bottom margin; on phones it is 42 dp with
        // 14 dp. Both keep a 20 dp right margin and sit at the bottom of adView.
        if (DevicesUtils.isTabletDevice(ctx)) {
            rllayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(ctx, 68));
            rllayoutParams.setMargins(0, 0, CommonUtil.dip2px(ctx, 20), CommonUtil.dip2px(ctx, 30));
        } else {
            rllayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(ctx, 42));
            rllayoutParams.setMargins(0, 0, CommonUtil.dip2px(ctx, 20), CommonUtil.dip2px(ctx, 14));
        }
        rllayoutParams.gravity = Gravity.BOTTOM;
        adView.addView(downLayout, rllayoutParams);
        clickViewList.add(downLayout);


        ImageView iconImgView = new ImageView(ctx);
        iconImgView.setId(1004);
        // Falls back to the main image when the icon is missing, so the icon slot is never empty.
        Bitmap iconBitmap = mIconBitmap == null ? mImgBitmap : mIconBitmap;
        iconImgView.setImageBitmap(iconBitmap);
        FrameLayout.LayoutParams iconlayoutParams = new FrameLayout.LayoutParams(CommonUtil.dip2px(ctx, 42), CommonUtil.dip2px(ctx, 42));
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(iconlayoutParams);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        downLayout.addView(iconImgView, relativeLayoutParams);
        clickViewList.add(iconImgView);

        // 按钮
        String action = "下载";
        log("  mTTNativeAd.getActionText() :  " + mTTNativeAd.getActionText());
        // The label is "下载" unless the SDK action text contains "查看"; for example, "立即查看" gives
        // "查看".
        if(!TextUtils.isEmpty(mTTNativeAd.getActionText()) && mTTNativeAd.getActionText().contains("查看")){
            action = "查看";
        }
        log("  action :  " + action);
        Button adBtn = new Button(ctx);
        adBtn.setId(1005);
        adBtn.setText(action);
        adBtn.setBackgroundDrawable(getActionBackground(Color.argb(30, 30, 30, 30)));
        adBtn.setTextColor(Color.BLACK);
        adBtn.setPadding(0, 0, 0, 0);
        adBtn.setTextSize(12);
        adBtn.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams btnllParams = new FrameLayout.LayoutParams(CommonUtil.dip2px(ctx, 48), CommonUtil.dip2px(ctx, 30));
        RelativeLayout.LayoutParams btnRllParams = new RelativeLayout.LayoutParams(btnllParams);
        btnRllParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        btnRllParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // This right margin of 10 is in raw pixels, not dp.
        btnRllParams.setMargins(0, 0, 10, 0);
        downLayout.addView(adBtn, btnRllParams);
        clickViewList.add(adBtn);

        // 标题
        String titleStr = mTTNativeAd.getTitle();
        log(" titleStr : " + titleStr);

        TextView nativeTitle = new TextView(ctx);
        nativeTitle.setId(1006);
        nativeTitle.setText(titleStr);
        nativeTitle.setTextColor(Color.BLACK);
        nativeTitle.setSingleLine();
        nativeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nativeTitle.setMaxEms(30);
        nativeTitle.setEllipsize(TextUtils.TruncateAt.END);
        nativeTitle.setMaxLines(1);
        RelativeLayout.LayoutParams titleLLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Title and description both sit between the icon and the button. The title is top-aligned
        // by default and the description is pinned to the bottom, and both are cut to one line
        // with an ellipsis.
        titleLLParams.addRule(RelativeLayout.RIGHT_OF, iconImgView.getId());
        titleLLParams.addRule(RelativeLayout.LEFT_OF, adBtn.getId());
        titleLLParams.setMargins(CommonUtil.dip2px(ctx, 4), CommonUtil.dip2px(ctx, 4), CommonUtil.dip2px(ctx, 4), 0);
        downLayout.addView(nativeTitle, titleLLParams);
        clickViewList.add(nativeTitle);


        // 引导文案
        String descStr = mTTNativeAd.getDescription();
        log(" descStr :  " + descStr);

        TextView nativeDesc = new TextView(ctx);
        nativeDesc.setId(1007);
        nativeDesc.setText(descStr);
        nativeDesc.setTextColor(Color.BLACK);
        nativeDesc.setSingleLine();
        nativeDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nativeDesc.setMaxEms(30);
        nativeDesc.setEllipsize(TextUtils.TruncateAt.END);
        nativeDesc.setMaxLines(1);
        RelativeLayout.LayoutParams descLLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descLLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        descLLParams.addRule(RelativeLayout.RIGHT_OF, iconImgView.getId());
        descLLParams.addRule(RelativeLayout.LEFT_OF, adBtn.getId());
        descLLParams.setMargins(CommonUtil.dip2px(ctx, 4), 0, CommonUtil.dip2px(ctx, 4), CommonUtil.dip2px(ctx, 4));
        downLayout.addView(nativeDesc, descLLParams);
        clickViewList.add(nativeDesc);

        // Maps each ad asset to its view id. The main image slot is the cover frame, not the
        // ImageView inside it, so the SDK can place its own media there.
        GMViewBinder adViewBinder = new GMViewBinder.Builder(adView.getId())
                .titleId(nativeTitle.getId())
                .descriptionTextId(nativeDesc.getId())
                .mainImageId(coverFrameLayout.getId())
                .callToActionId(adBtn.getId())
                .iconImageId(iconImgView.getId())
                .build();

        // Registration must happen after the whole tree is built, because the binder resolves the
        // ids inside adView.
        mTTNativeAd.registerView(adView, clickViewList, null, adViewBinder);
        mTTNativeAd.setNativeAdListener(mTTNativeAdListener);

        // Content map read by the framework: parent_view is the outer frame that gets shown, and
        // media_view is the cover frame. The name, company and type values are fixed labels.
        Map<String, Object> maps = new HashMap();
        //原生名字
        maps.put("ration_name", "M头条");
        //广告平台
        maps.put("company", "Admob");
        //父容器
        maps.put("parent_view", frameLayout);
        //媒体控件
        maps.put("media_view", coverFrameLayout);
        //载体类型，固定值DATA_VIEW_ADMOB
        maps.put("type", FeedAdsType.DATA_VIEW_ADMOB);

        List<DAUNativeAdsInfo> nativeAdsInfos = new ArrayList<DAUNativeAdsInfo>();
        DAUNativeAdsInfo daNatAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
            @Override
            public void onShowNativeAd(View view) {
                log("DAUNativeAdsInfoListener onShowNativeAd : ");
                // Assumes the shown view is a ViewGroup; the close button is added only when the
                // ad is displayed, not when it is built.
                addCloseButton((ViewGroup) view);
            }

            @Override
            public void onClickNativeAd(View view) {
                log("DAUNativeAdsInfoListener onClickNativeAd : ");
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log("DAUNativeAdsInfoListener onRemoveNativeAd : ");
            }
        });
        daNatAdsInfo.setContent(maps);
        nativeAdsInfos.add(daNatAdsInfo);

        // Reported once per successful load, with a list that holds exactly one ad info.
        notifyRequestAdSuccess(nativeAdsInfos);


    }

    /**
     * Looks up the ic_ad_close drawable by name, and -1 means the resource is missing, so no
     * button is added. The button is 20 dp square with 20 dp top and right margins. Tapping it
     * calls UserGameHelper.requestGameOverBigAdsCallback(3) and does not remove the view itself.
     */
    private void addCloseButton(ViewGroup parent) {

        int id_close = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
        log(" id_close" + id_close);
        if (id_close == -1) {
            return;
        }
        Drawable drawable = ctx.getResources().getDrawable(id_close);
        Button closeBtn = new Button(ctx);
        closeBtn.setBackgroundDrawable(drawable);
        closeBtn.setPadding(0, 0, 0, 0);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("  closeBtn 关闭广告");
                UserGameHelper.requestGameOverBigAdsCallback(3);
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(ctx, 20), CommonUtil.dip2px(ctx, 20));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(0, CommonUtil.dip2px(ctx, 20), CommonUtil.dip2px(ctx, 20), 0);
        closeBtn.setLayoutParams(layoutParams);

        if (parent != null) {
            parent.addView(closeBtn);
        }
    }

    @Override
    public void onFinishClearCache() {
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if (mFeedAdListener != null) {
            mFeedAdListener = null;
        }
        if (mTTNativeAd != null) {
            mTTNativeAd.destroy();
        }
        if (mTTUnifiedNativeAd != null) {
            mTTUnifiedNativeAd.destroy();
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * Prefixes each message with the configured platform id instead of the constant ADPLAT_ID, and
     * the output goes through the debug-only logger.
     */
    private void log(String log) {
        TAG = adPlatConfig.platId + "------TTJH Native ";
        DAULogger.LogDByDebug(TAG + log);
    }


    /**
     * 获取控件背景框
     */
    public static GradientDrawable getActionBackground(int color) {
        // Rounded rectangle with a 5 px corner radius, whose 1 px stroke and fill share the same
        // color. With Color.argb(30, 30, 30, 30) this gives a faint grey button background.
        GradientDrawable normalGrad = new GradientDrawable();
        normalGrad.setCornerRadius(5);
        normalGrad.setStroke(1, color);
        normalGrad.setColor(color);
        return normalGrad;
    }

}
