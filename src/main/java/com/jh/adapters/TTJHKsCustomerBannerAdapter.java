/*
 * Loads one native ad from KsAdSDK for the slot id in the mediation service config, builds a
 * banner view for it by hand, and reports the result through the GMCustomBannerAdapter callbacks.
 * load() reads the online scale factor and starts loadNativeAd on a pooled thread.
 * nativeAdListener takes the first ad and fetches its video view. It then either downloads the
 * ad's first image through Volley or, when there are no images but a video view exists, builds the
 * banner with no bitmap. initBannerView lays out the media or image, title, description, label and
 * action button, registers the clickable views with the ad, and only then calls callLoadSuccess.
 * The fields ctx, singleton, bannerScaleSize, mKsNativeAd and mediaView are filled by load() and
 * the listener before initBannerView reads them, so load() must run first.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.banner.GMCustomBannerAdapter;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.ThreadUtils;
import com.weltaria.common.utils.TypeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTJHKsCustomerBannerAdapter extends GMCustomBannerAdapter {
    /**
     * Video view returned by the loaded ad; it can be null, so every use checks it first.
     */
    private View mediaView;
    private Context ctx;
    private RelativeLayout bannerRootView = null;
    private KsNativeAd mKsNativeAd;
    /**
     * -1 equals LayoutParams.MATCH_PARENT, so the banner container spans its parent's width.
     */
    private int adWidth= -1;
    /**
     * Screen density taken in initBannerView; it sets the pixel height of the title and
     * description rows.
     */
    private float density = 0f;
    /**
     * Kept as a field so onDestroy can cancel a download that is still pending.
     */
    ImageRequest mImageRequest;
    private VolleySingleton singleton;
    /**
     * Multiplier applied to the banner's dp sizes; load() keeps it at 1 or more, and
     * initBannerView forces 1.8 on tablets.
     */
    float bannerScaleSize;

    @Override
    public void load(Context context, GMAdSlotBanner adSlotBanner, final GMCustomServiceConfig serviceConfig) {
        ctx = context;
        // The slot id must be a decimal long, since Long.parseLong throws NumberFormatException
        // out of load() for anything else.
        final String scenelId = serviceConfig.getADNNetworkSlotId();
        //设置广告参数, 比如scenelId、adNum等
        final KsScene scene = new KsScene.Builder(Long.parseLong(scenelId))
                .adNum(1)
                .build();
        // When the SDK has no load manager, this reports a load failure and returns.
        if (KsAdSDK.getLoadManager() == null) {
            callLoadFail(new GMCustomAdError(10001, "load manager null"));
            return;
        }

        // Set before the background load starts, so the listener can queue the image request
        // through it.
        singleton = VolleySingleton.getInstance(UserApp.curApp());

        String scale = (String) BaseActivityHelper.getOnlineConfigParams("banner_scale_size");
        // 0 is the default passed for a missing or unusable value; the check below lifts anything
        // under 1 to 1, so 0 or 0.5 become 1 while 1.5 stays 1.5.
        bannerScaleSize = TypeUtil.ObjectToFloatDef(scale, 0);
        DAULogger.LogD(" banner_scale_size: "+bannerScaleSize);
        if (bannerScaleSize < 1f){
            bannerScaleSize = 1f;
        }

        // The SDK request runs off the calling thread; its results arrive in nativeAdListener.
        ThreadUtils.getInstance("TTJHKsCustomerBannerAdapter").getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                KsAdSDK.getLoadManager().loadNativeAd(scene, nativeAdListener);
            }
        });
    }

    KsLoadManager.NativeAdListener nativeAdListener=new KsLoadManager.NativeAdListener() {
        @Override
        public void onError(int code, String msg) {
            // Forwards the SDK's own error code and message unchanged to the mediation layer.
            callLoadFail(new GMCustomAdError(code,msg));;
         }
        @Override
        public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
            // Only the first ad is used, matching adNum(1) in the scene.
            if (list != null && !list.isEmpty()) {
                final KsNativeAd ksNativeAd = list.get(0);
                if (ksNativeAd == null) {
                    callLoadFail(new GMCustomAdError(10001, "广告数据为空"));;
                    return;
                }
                mKsNativeAd = list.get(0);
                KsAdVideoPlayConfig mKsAdVideoPlayConfig = new KsAdVideoPlayConfig
                        .Builder().videoSoundEnable(false).build();//默认不开声音
                // Fetched for every ad, but initBannerView only places it when the material type
                // is 1; otherwise it serves only as the fallback checked below when there are no
                // images.
                mediaView=mKsNativeAd.getVideoView(ctx, mKsAdVideoPlayConfig);

                // Images take priority: if the ad has any image, the banner waits for that
                // download even when a video view also exists.
                if (mKsNativeAd.getImageList()!=null&&mKsNativeAd.getImageList().size()>0) {
                    KsImage image = mKsNativeAd.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        String url = image.getImageUrl();
                        if (!TextUtils.isEmpty(url)) {
                            // maxWidth and maxHeight of 0 make Volley decode the image at full
                            // size, and RGB_565 uses 2 bytes per pixel instead of 4.
                            mImageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    log(" onResponse bitmap : "+bitmap);
                                    // A non-null bitmap goes into initBannerView, which reports
                                    // success or failure itself.
                                    if (bitmap != null) {
                                        log("网络图片请求成功");
                                        //设置自定义渲染view
                                          initBannerView(bitmap);
                                    } else {
                                        callLoadFail(new GMCustomAdError(10002, "图片下载失败"));
                                    }

                                }
                            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            callLoadFail(new GMCustomAdError(10002, "图片下载失败"));
                                        }
                                    });

                            if (singleton !=null) {
                                singleton.addToRequestQueue(mImageRequest);
                            }
                        }else {
                            log("图片url为空");
                            callLoadFail(new GMCustomAdError(10002, "图片url为空"));
                        }
                    } else {
                        callLoadFail(new GMCustomAdError(10002, "图片无效"));
                    }
                }else if(mediaView!=null){
                    // Video-only ad: the banner is built with no bitmap, so the image slot stays
                    // empty unless the material type is 1.
                    initBannerView(null);
                } else {
                    callLoadFail(new GMCustomAdError(10001, "广告素材为空"));
                }
            }else {
                callLoadFail(new GMCustomAdError(10001, "广告数据为空"));
            }
        }
    };

    /**
     * Builds the whole banner tree in bannerRootView, registers it with the ad, and reports
     * success. It is reached only from the listener after a bitmap arrives or for the video-only
     * case.
     */
    private void initBannerView(Bitmap bitmap) {
        if (mKsNativeAd == null || ctx ==null) {
            callLoadFail(new GMCustomAdError(10002, "mKsNativeAd err null"));
            return;
        }
        // Tablets ignore the online value and always use 1.8, which makes the banner 90dp high
        // before conversion.
        if (DevicesUtils.isTabletDevice(ctx)){
            bannerScaleSize = 1.8f;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        defaultDisplay.getMetrics(dm);
        density = dm.density;
        bannerRootView = new RelativeLayout(ctx);
        //设置广告外面容器的宽度
        RelativeLayout.LayoutParams params_tag_layout = new RelativeLayout.LayoutParams(adWidth, CommonUtil.dip2px(ctx,50*bannerScaleSize));
        params_tag_layout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params_tag_layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bannerRootView.setLayoutParams(params_tag_layout);

        RelativeLayout tag_layout = new RelativeLayout(ctx);
        tag_layout.setBackgroundColor(Color.WHITE);
        if (bannerRootView!=null) {
            // The inner white layout reuses the root's params object, so it takes the same width,
            // height and rules inside the root.
            bannerRootView.addView(tag_layout, params_tag_layout);
        }
        ImageView mIcon = null;
        TextView adLabel =  null;
        // Material type 1 with a video view puts the video on the left in a 3:2 box as tall as the
        // banner; with defWidth 150px that gives 225 by 150. Any other case uses an ImageView.
        if (mKsNativeAd.getMaterialType() == 1 && mediaView!=null){
            // The ids 1001, 1 and 1002 give the RIGHT_OF rules for the title and description a
            // sibling to refer to.
            mediaView.setId(1001);
            int defWidth = CommonUtil.dip2px(UserApp.curApp(),50*bannerScaleSize);
            RelativeLayout.LayoutParams params_iv_adLogo = new RelativeLayout.LayoutParams(defWidth *3/2, defWidth);
            params_iv_adLogo.setMargins(12, 0, 0, 0);
            tag_layout.addView(mediaView, params_iv_adLogo);

        }else {
            mIcon = new ImageView(ctx);
            mIcon.setId(1);
            mIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            tag_layout.addView(mIcon);

            // With no bitmap the ImageView stays empty and keeps its default wrap-content params.
            if (bitmap !=null) {
                RelativeLayout.LayoutParams params_iv_adLogo = getPictureParams(ctx, bitmap);
                params_iv_adLogo.setMargins(12, 0, 0, 0);
                mIcon.setImageBitmap(bitmap);
                mIcon.setLayoutParams(params_iv_adLogo);
            }
        }


        String descStr = " ";
        String titleStr = mKsNativeAd.getProductName();
        String mKsContent = mKsNativeAd.getAdDescription();
        // A null description becomes a single space. Longer than 23 characters is cut to the first
        // 23 plus "...", so a 30-character text becomes 26 characters.
        if (mKsContent == null) {
            descStr = " ";
        } else if (mKsContent.length() > 23) {
            descStr = mKsContent.substring(0, 23) + "...";
        } else {
            descStr = mKsContent;
        }
        TextView tvTitle = new TextView(ctx);
        // The title is added only when non-null and non-empty; otherwise the row is left out.
        if (titleStr!=null && !titleStr.isEmpty()) {
            tvTitle.setText(titleStr);
            tvTitle.setTextSize(14);
            tvTitle.setSingleLine();
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.getPaint().setFakeBoldText(true);


            //设置广告名字字体显示位置
            RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) ((density * 50) / 2 + 0.5));

            // At density 3 the row is (3*50)/2+0.5 = 75.5, truncated to 75px. The title takes the
            // top half of that height band and the description the bottom half, both right of the
            // media or icon.
            if (mKsNativeAd.getMaterialType() == 1 && mediaView!=null){
                title_params.addRule(RelativeLayout.RIGHT_OF,mediaView.getId());
            }else if(mIcon!=null){
                title_params.addRule(RelativeLayout.RIGHT_OF, mIcon.getId());
            }
            // -1 is RelativeLayout.TRUE, used here and below for parameterless rules.
            title_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            tvTitle.setLayoutParams(title_params);
            title_params.setMargins(12, 0, 0, 0);
            tvTitle.setGravity(Gravity.CENTER_VERTICAL);
            tag_layout.addView(tvTitle);
        }

        TextView tvDesc = new TextView(ctx);
        // Null became a space above and passes this check; only an empty description from the ad
        // leaves the row out.
        if ( !descStr.isEmpty()) {
            tvDesc.setText(descStr);
            tvDesc.setTextSize(10);
            tvDesc.setTextColor(Color.BLACK);
            tvDesc.setSingleLine();
            tvDesc.setEllipsize(TextUtils.TruncateAt.END);

            //设置广告描述字体显示位置
            RelativeLayout.LayoutParams desc_params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) ((density * 50) / 2 + 0.5));

            if (mKsNativeAd.getMaterialType() == 1&& mediaView!=null){
                desc_params.addRule(RelativeLayout.RIGHT_OF,mediaView.getId());
            }else if(mIcon!=null){
                desc_params.addRule(RelativeLayout.RIGHT_OF, mIcon.getId());
            }
            desc_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            desc_params.setMargins(12, 0, 0, 0);
            tvDesc.setLayoutParams(desc_params);
            tvDesc.setGravity(Gravity.CENTER_VERTICAL);
            tag_layout.addView(tvDesc);
        }

        // The "广告" label sits in the bottom-right corner on a translucent dark background.
        adLabel = new TextView(ctx);
        adLabel.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adLabel.setTextColor(Color.WHITE);
        adLabel.setTextSize(9);
        adLabel.setId(1002);
        adLabel.setText("广告");
        RelativeLayout.LayoutParams params_iv_adLabel = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        params_iv_adLabel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        params_iv_adLabel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        params_iv_adLabel.setMargins(0, 0, 0, 4);
        adLabel.setLayoutParams(params_iv_adLabel);
        tag_layout.addView(adLabel);

        // A null action text falls back to "立即查看"; an empty one leaves the button blank.
        String actionBarText = mKsNativeAd.getActionDescription()==null? "立即查看" : mKsNativeAd.getActionDescription();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.BLACK);
        drawable.setCornerRadius(10);

        TextView creativeButton = new TextView(ctx);
        creativeButton.setBackground(drawable);
        creativeButton.setGravity(Gravity.CENTER);

        if (!TextUtils.isEmpty(actionBarText)){
            creativeButton.setText(actionBarText);
        }else {
            creativeButton.setText("");
        }
        creativeButton.setTextColor(Color.WHITE);
        log("native banner action: "+actionBarText);
        creativeButton.setSingleLine(true);
        creativeButton.setEllipsize(TextUtils.TruncateAt.END);
        creativeButton.setTextSize(12*bannerScaleSize);
        // 80dp by half of 40dp, both times the scale; at scale 1 that is about 80 by 20dp, with
        // the halving done on the pixel value after dip2px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(ctx,80*bannerScaleSize),
                CommonUtil.dip2px(ctx,40*bannerScaleSize)/2
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
        layoutParams.setMargins(0, 0, 10, 0);
        tag_layout.addView(creativeButton, layoutParams);


        // Views the SDK should treat as clicks on this ad.
        Map<View, Integer> clickViewList = new HashMap<>();
        clickViewList.put(bannerRootView, 1);
        clickViewList.put(creativeButton, 1);
        clickViewList.put(tag_layout, 1);
        clickViewList.put(tvDesc, 1);
        clickViewList.put(tag_layout, 1);

        if(ctx==null){
            return;
        }
        // ctx must be an Activity; any other Context makes this cast throw ClassCastException.
        mKsNativeAd.registerViewForInteraction((Activity) ctx, bannerRootView, clickViewList, new KsNativeAd.AdInteractionListener() {
            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener dialogClickListener) {
                return false;
            }

            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                // Clicks and shows are forwarded to the mediation layer only when the SDK passes a
                // non-null ad.
                if (ksNativeAd != null) {
                    log(" onAdClicked 点击广告" );
                    callBannerAdClicked();
                }
            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                if (ksNativeAd != null) {
                    log(" onAdShow 展示广告" );
                    callBannerAdShow();
                }
            }

            @Override
            public void onDownloadTipsDialogShow() {
                log(" onDownloadTipsDialogShow" );
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                log(" onDownloadTipsDialogDismiss" );
            }
        });

        if(mKsNativeAd==null){
            return;
        }
        log(" 加载成功" );
        // Success is reported only after the view tree is built and registered, so getAdView
        // returns non-null from then on.
        callLoadSuccess();
    }

    /**
     * Sizes the ad image so it stays within half the screen width and no wider than 4:3 of its
     * height. Example: 1080px screen, density 3, scale 1, 1280x720 bitmap. 1080/1280 = 0.844, and
     * 0.844*720 = 607.5 is over the 150px cap, so scale becomes 180.5/720 = 0.2507. 0.2507*1280 =
     * 320.9 is under 540, so it stays. The size becomes 320x180, then the width is cut to 180*4/3
     * = 240, giving 240x180.
     */
    private RelativeLayout.LayoutParams getPictureParams(Context ctx, Bitmap bitmap) {
        DisplayMetrics dm = new DisplayMetrics();
        // ctx must be an Activity here as well, for getWindowManager().
        Activity context = (Activity) ctx;
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float picW = dm.widthPixels;
        int intrinsicWidth = bitmap.getWidth();
        int intrinsicHeight = bitmap.getHeight();
        float scale = picW / intrinsicWidth;
        if (scale * intrinsicHeight > (int) ((dm.density * 100 *bannerScaleSize) / 2 + 0.5)) { //限定图片的高不能超过你规定的高
            scale = (float) ((dm.density * 120 *bannerScaleSize) / 2 + 0.5) / intrinsicHeight;
        }
        if (scale * intrinsicWidth > picW / 2f) { //限定图片的宽不能超过屏幕宽的一半
            scale = (picW / intrinsicWidth) / 2f;
        }
        // The compound multiply truncates the float product back to int.
        intrinsicWidth *= scale;
        intrinsicHeight *= scale;
        if (intrinsicWidth > intrinsicHeight * 4 / 3) { //限制显示出来的宽不能超过高的4/3
            intrinsicWidth = intrinsicHeight * 4 / 3;
        }
        RelativeLayout.LayoutParams params_iv_adLogo = new RelativeLayout.LayoutParams(intrinsicWidth, intrinsicHeight);
        params_iv_adLogo.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        return params_iv_adLogo;
    }

    @Override
    public View getAdView() {
        return bannerRootView;
    }

    @Override
    public void onDestroy() {

        if (mImageRequest != null) {
            // A cancelled Volley request delivers neither response nor error, so no callback
            // reaches a destroyed adapter.
            mImageRequest.cancel();
        }
        super.onDestroy();
    }
    private void log(String msg) {
       DAULogger.LogDByDebug("------KS CustomBanner" + msg);
    }
}
