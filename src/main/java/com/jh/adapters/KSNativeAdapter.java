/*
 * Adapts the KS native ad SDK to the DAU native adapter contract. startRequestAd reads an app id
 * and a placement id from the config, initialises the SDK and asks the load manager for one native
 * ad. The load callback keeps the first ad and its video view, then fetches the main image and the
 * app icon through a shared Volley queue. After that, initView builds a FrameLayout of media,
 * title, subtitle, icon and button, registers those views for clicks and impressions, and hands
 * the result to notifyRequestAdSuccess. Every load and image callback first returns early once the
 * request has timed out or the Activity is finishing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserAppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one loaded ad at a time together with its decoded bitmaps; startRequestAd clears the ad
 * and both bitmaps before each new load.
 */
public class KSNativeAdapter extends DAUNativeAdapter {

    private static String TAG = "720------KS Native ";
    private KsNativeAd mKsNativeAd;
    private Bitmap mImgBitmap = null;
    private Bitmap mIconBitmap = null;
    /**
     * Video view returned by the SDK for the loaded ad; it may be null, and initView shows it only
     * for material type 1.
     */
    private View mediaView;
    KsLoadManager.NativeAdListener nativeAdListener;
    private KsScene scene;
    public static final int ADPLAT_ID = 720;
    public static final int ADPLAT_ID2 = 711;

    public KSNativeAdapter(Context context, DAUNativeConfig adPlatConfigItem, DAUAdPlatDistribConfig adPlatItem, DAUNativeCoreListener dauAdsListener) {
        super(context, adPlatConfigItem, adPlatItem, dauAdsListener);
        // Built once in the constructor and passed to every loadNativeAd call, so the same
        // callbacks serve all later requests from this adapter.
        nativeAdListener = new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int code, String msg) {
                // ctx is cast to Activity here and in the other guards, so a non-Activity context
                // would throw ClassCastException instead of returning.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                String errorMsg = "onError code:  " + code + "  msg:  " + msg;
                log(errorMsg);
                notifyRequestAdFail(errorMsg);
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                // Only the first ad is used, which matches the scene's adNum(1).
                if (list != null && !list.isEmpty() && list.get(0) != null) {
                    log("广告成功  refs.size() : " + list.size());
                    mKsNativeAd = list.get(0);
                    KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder().build();
                    // The video view is requested for every ad, image or video; initView later
                    // decides which one to show.
                    mediaView = mKsNativeAd.getVideoView(ctx, videoPlayConfig);
                    // Image path: the first image must download successfully before the icon is
                    // fetched or the view is built.
                    if (mKsNativeAd.getImageList() != null && mKsNativeAd.getImageList().size() > 0) {
                        KsImage ksImage = mKsNativeAd.getImageList().get(0);
                        if (ksImage == null || !ksImage.isValid()) {
                            return;
                        }
                        String imageLocalPath = ksImage.getImageUrl();
                        if (TextUtils.isEmpty(imageLocalPath)) {
                            return;
                        }
                        // With max width and height 0, Volley decodes the image without
                        // downscaling, and RGB_565 uses two bytes per pixel instead of four.
                        ImageRequest request = new ImageRequest(imageLocalPath, new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                    return;
                                }
                                log(" onResponse Img bitmap : " + response);
                                mImgBitmap = response;
                                // A null bitmap counts as a failed download and is reported the
                                // same way as a network error.
                                if (mImgBitmap != null) {
                                    // The icon is optional: with a non-empty icon URL, reQuestIcon
                                    // builds the view after its own download; otherwise the view
                                    // is built straight away.
                                    if (!TextUtils.isEmpty(mKsNativeAd.getAppIconUrl())) {
                                        reQuestIcon(mKsNativeAd.getAppIconUrl());
                                    } else {
                                        initView();
                                    }
                                } else {
                                    notifyRequestAdFail(" 网络图片请求失败");
                                }
                            }

                        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                            return;
                                        }
                                        log(" 网络图片请求失败");
                                        notifyRequestAdFail(" 网络图片请求失败");
                                    }

                                });
                        // singleton is assigned in startRequestAd before loadNativeAd, so it is
                        // set by the time this callback runs.
                        singleton.addToRequestQueue(request);
                    } else if (mediaView != null) {
                        if (!TextUtils.isEmpty(mKsNativeAd.getAppIconUrl())) {
                            reQuestIcon(mKsNativeAd.getAppIconUrl());
                            log(" 视频请求成功111");
                        } else {
                            initView();
                            log(" 视频请求成功");
                        }

                    }

                } else {
                    log("广告数据为空");
                    notifyRequestAdFail("广告数据为空");
                }

            }

        };
    }

    private VolleySingleton singleton;

    @Override
    public boolean startRequestAd(int requestType) {
        log("广告开始");
        // adIdVals holds "appid,posId"
        String[] split = adPlatConfig.adIdVals.split(",");
        // For "123,456" appid is "123" and posId is "456"; "123" or "123," both split to one
        // element, because split drops trailing empty strings, so the request is refused.
        if (split.length < 2) return false;
        String appid = split[0];
        String posId = split[1];
        log("appid : " + appid);
        log("pid : " + posId);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(posId)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The SDK is initialised with the app id on every request, before the load manager is read
        // below.
        KSAdApp.getInstance().initSDK(ctx, appid);
        if (mKsNativeAd != null) {
            mKsNativeAd = null;
        }
        mImgBitmap = null;
        mIconBitmap = null;

        // The scene is built only on the first request and is reused afterwards, keeping the
        // placement id from that first call.
        if (scene == null) {
            // A posId that is not a decimal number makes Long.parseLong throw
            // NumberFormatException.
            scene = new KsScene.Builder(Long.parseLong(posId)).adNum(1).build();
        }

        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
        // Returns false if the SDK exposes no load manager, so nothing is requested and no
        // callback follows.
        if (KsAdSDK.getLoadManager() == null) return false;
        KsAdSDK.getLoadManager().loadNativeAd(scene, nativeAdListener);
        return true;
    }

    /**
     * Icon download for the ad: success stores the bitmap, and failure still calls initView, which
     * then leaves out the icon view. An empty URL enqueues nothing.
     */
    private void reQuestIcon(String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageRequest request0 = new ImageRequest(iconUrl, new Response.Listener<Bitmap>() {

                @Override
                public void onResponse(Bitmap response) {
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    log(" onResponse Icon bitmap : " + response);
                    mIconBitmap = response;
                    initView();
                }

            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            log(" Icon 请求失败");
                            initView();
                        }

                    });
            singleton.addToRequestQueue(request0);
        }
    }

    /**
     * Assumes mKsNativeAd is set; it is called only from the load and icon callbacks after an ad
     * has been stored.
     */
    private void initView() {
        FrameLayout parentLayout = new FrameLayout(ctx);
        FrameLayout mediaLayout = new FrameLayout(ctx);
        // material type 1 is video
        if (mKsNativeAd.getMaterialType() == 1 && mediaView != null) {
            mediaLayout.addView(mediaView);
        } else {
            ImageView imageView = new ImageView(ctx);
            imageView.setImageBitmap(mImgBitmap);
            mediaLayout.addView(imageView);
        }

        parentLayout.addView(mediaLayout);
        TextView titleView = new TextView(ctx);
        // Uses the product name as the title when the app name is null.
        titleView.setText(mKsNativeAd.getAppName() == null ? mKsNativeAd.getProductName() + "" : mKsNativeAd.getAppName() + "");
        parentLayout.addView(titleView);
        TextView subtitleView = new TextView(ctx);
        subtitleView.setText(mKsNativeAd.getAdDescription() == null ? "" : mKsNativeAd.getAdDescription() + "");
        parentLayout.addView(subtitleView);
        ImageView iconView = null;
        if (mIconBitmap != null) {
            iconView = new ImageView(ctx);
            iconView.setImageBitmap(mIconBitmap);
            parentLayout.addView(iconView);
        }

        final Button clickButton = new Button(ctx);
        // The button does not handle clicks itself; clicks reach the SDK through the click map
        // passed to registerView.
        clickButton.setClickable(false);
        parentLayout.addView(clickButton);

        // Maps each view to a value that registerViewForInteraction receives; the parent layout
        // and button always get 1.
        HashMap<View, Integer> clickMaps = new HashMap<View, Integer>();
        clickMaps.put(parentLayout, 1);
        clickMaps.put(clickButton, 1);
        // With doublePop equal to 1, the media, icon, subtitle and title views get 2; with any
        // other value they get 1.
        if (adPlatConfig.doublePop == 1) {
            clickMaps.put(mediaLayout, 2);
            if (iconView != null) {
                clickMaps.put(iconView, 2);
            }
            clickMaps.put(subtitleView, 2);
            clickMaps.put(titleView, 2);

        } else {
            clickMaps.put(mediaLayout, 1);
            if (iconView != null) {
                clickMaps.put(iconView, 1);
            }
            clickMaps.put(subtitleView, 1);
            clickMaps.put(titleView, 1);
        }
        registerView(parentLayout, clickMaps);

        List<DAUNativeAdsInfo> dauNativeAdsInfos = new ArrayList<>();
        // This listener only logs; impressions and clicks are reported through the SDK callbacks
        // set up in registerView.
        DAUNativeAdsInfo dauNativeAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
            @Override
            public void onShowNativeAd(View view) {
                log("onShowNativeAd v:" + view.toString());
            }

            @Override
            public void onClickNativeAd(View view) {
                log("onClickNativeAd  v:" + view.toString());
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log("onRemoveNativeAd");
            }
        });

        // Content map read by the consumer of DAUNativeAdsInfo; it carries the built views by
        // fixed keys, along with fixed ration and company strings.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("ration_name", "admob");
        map.put("company", "admob");
        map.put("parent_view", parentLayout);
        map.put("media_view", mediaLayout);
        map.put("active_view", clickButton);
        // Stays null when no icon bitmap was downloaded.
        map.put("icon_view", iconView);
        map.put("title_view", titleView);
        map.put("subtitle_view", subtitleView);
        map.put("click_button_txt", mKsNativeAd.getActionDescription() == null ? "" : mKsNativeAd.getActionDescription());
        map.put("type", FeedAdsType.DATA_VIEW_ADMOB);
        log(" 请求成功");
        dauNativeAdsInfo.setContent(map);
        dauNativeAdsInfos.add(dauNativeAdsInfo);
        //设置广告成功也要调这个
        notifyRequestAdSuccess(dauNativeAdsInfos);

    }

    /**
     * Lets the SDK track impressions and clicks on the built layout and forwards them as
     * notifyShowAd and notifyClickAd; without a context, nothing is registered.
     */
    private void registerView(ViewGroup viewGroup, Map<View, Integer> clickMaps) {
        if (ctx == null) return;

        mKsNativeAd.registerViewForInteraction((Activity) ctx, viewGroup, clickMaps, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ad) {
                // A null ad in the callback is ignored, so no click is reported for it.
                if (ad != null) {
                    log(" onAdClicked 点击广告");
                    notifyClickAd();
                }
            }

            @Override
            public void onAdShow(KsNativeAd ad) {
                if (ad != null) {
                    log(" onAdShow 展示广告");
                    notifyShowAd();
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
                return false;
            }

        });
    }

    @Override
    public void onFinishClearCache() {
        // Drops the load listener, so a later startRequestAd would pass null to loadNativeAd.
        if (null != nativeAdListener) {
            nativeAdListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // TAG is rebuilt from the configured platId on every call, so log lines carry the actual
        // platform id rather than the initial 720 prefix.
        TAG = adPlatConfig.platId + "------KS Native ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
