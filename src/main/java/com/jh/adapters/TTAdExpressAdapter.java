/*
 * Loads one template-rendered feed ad for a native slot and reports it only after the SDK has
 * finished rendering it. startRequestAd checks the "appid,pid" pair and runs loadAd on the UI
 * thread. loadAd builds a width-only slot and requests the ad. The load listener keeps the first
 * ad, attaches interaction and dislike callbacks, and starts rendering it. A successful render
 * wraps the view in a centred FrameLayout inside a DAUNativeAdsInfo and passes it up.
 * onFinishClearCache destroys the kept ad on the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.game.UserGameHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 模板信息流广告适配器
 *
 */
public class TTAdExpressAdapter extends DAUNativeAdapter {

    //平台 Id
    public static final int ADPLAT_ID = 681;
    private static String TAG = ADPLAT_ID + "------TTAd Express ";
    /**
     * Holds the first loaded ad so onFinishClearCache can destroy it later. It is replaced on each
     * new load.
     */
    private TTNativeExpressAd mTtNativeExpressAd;
    private FrameLayout mExpressContainer;

    public TTAdExpressAdapter(Context context, DAUNativeConfig declareConfig, DAUAdPlatDistribConfig platDistribConfig, DAUNativeCoreListener ationListener) {
        super(context, declareConfig, platDistribConfig, ationListener);
    }

    /**
     * Returns false when there are fewer than two ids or either one is empty. Unlike the banner,
     * it does not check whether the activity is finishing before posting.
     */
    @Override
    public boolean startRequestAd(int useCount) {
        log("广告开始");
        String[] ids = adPlatConfig.adIdVals.split(",");
        if(ids.length<2){
            return false;
        }
        final String appid = ids[0];
        final String pid = ids[1];
        log("appid : "+appid);
        log("pid : "+pid);

        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)){
            return false;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appid,pid);
            }
        });
        return true;
    }
    private void loadAd(final String appid, final String pid) {
        // The slot is built first and the ad object created second. Both use the configured
        // doublePop value.
        int useCount = adPlatConfig.doublePop;
        AdSlot adSlot = getAdSlot(pid,useCount);
        log(" 二次弹窗："+useCount);
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
        adNative.loadNativeExpressAd(adSlot, mNativeExpressAdListener);
    }

    TTAdNative.NativeExpressAdListener mNativeExpressAdListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int paramInt, String paramString) {
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            String str = "paramInt : " + paramInt + " paramString : " + paramString;
            log(" 请求失败 msg : " + str);
            notifyRequestAdFail(str);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            // A null or empty list counts as a failure. Otherwise only the first ad in the list is
            // used.
            if (list == null || list.size()<1){
                notifyRequestAdFail("请求失败");
                return;
            }
            if(isTimeOut || ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log(" 请求成功  ads.get(0) : "+list.get(0));

            mTtNativeExpressAd = list.get(0);
            loadAd(list.get(0));
        }
    };

    /**
     * The interaction listener is attached before render() so that the render result reaches it.
     * The request counts as successful only in onRenderSuccess, not when the ad loads.
     */
    private void loadAd(TTNativeExpressAd ad){
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdShow(View view, int type) {
                log(" onAdShow ");
                notifyShowAd();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Only logged, so a failed render reports neither success nor failure from here.
                log(" onRenderFail ");

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                log(" onRenderSuccess width : "+width+" height : "+height);
                // The rendered view is wrapped and sent up as a one-element list.
                List list = addAdInfo(view);
                notifyRequestAdSuccess(list);
            }

        });
        ad.render();

        // Choosing a dislike reason calls requestGameOverBigAdsCallback(3). Showing or cancelling
        // the dislike dialog only logs.
        ad.setDislikeCallback((Activity) ctx, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int index, String enforce, boolean value) {
                UserGameHelper.requestGameOverBigAdsCallback(3);
                log(" onSelected ");
            }

            @Override
            public void onCancel() {
                log(" onCancel ");
            }
        });
    }

    /**
     * The returned entry's own listener only logs. The map carries the display name, the container
     * view to show, and the DATA_VIEW type.
     */
    private List<DAUNativeAdsInfo> addAdInfo(View view){
        List<DAUNativeAdsInfo> list = new ArrayList<>();
        DAUNativeAdsInfo dauNativeAdsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
            @Override
            public void onShowNativeAd(View view) {
                log("addAdInfo onShowNativeAd : ");
            }

            @Override
            public void onClickNativeAd(View view) {
                log("addAdInfo onClickNativeAd : ");
            }

            @Override
            public void onRemoveNativeAd(View view) {
                log("addAdInfo onRemoveNativeAd : ");
            }
        });
        // A new container is built on each render, and the field keeps only the latest one.
        mExpressContainer = new FrameLayout(ctx);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mExpressContainer.addView(view, params);
        HashMap<String ,Object> map = new HashMap<>();
        map.put("ration_name","头条模板");
        map.put("parent_view",mExpressContainer);
        map.put("type", FeedAdsType.DATA_VIEW);

        dauNativeAdsInfo.setContent(map);
        dauNativeAdsInfo.setContent(map);
        list.add(dauNativeAdsInfo);
        log("addAdInfo 头条模板 : ");
        return list;
    }
    /**
     * 获取广告参数
     */
    private AdSlot getAdSlot(String codeId,int useCount) {
        // The width is the screen width in pixels divided by 1.48, floored, then converted to dp.
        // Example: 1080 / 1.48 = 729.7, which floors to 729 px before conversion. The height is
        // the width divided by 1.69.
        float expressViewWidth = CommonUtil.px2dip(UserAppHelper.curApp(), (float) Math.floor(CommonUtil.getScreenWidth(UserAppHelper.curApp())/1.48));

        float expressViewHeight = (float) (expressViewWidth/1.69);

        //根据设备尺寸计算合适广告尺寸
        if (DevicesUtils.isTabletDevice(UserAppHelper.curApp())) {
            log(" isTabletDevice: ");

                // On tablets the divisors are 1.74 for width and 1.7 for height, giving a slightly
                // narrower view.
                expressViewWidth = CommonUtil.px2dip(UserAppHelper.curApp(), (float) Math.floor(CommonUtil.getScreenWidth(UserAppHelper.curApp())/1.74));
                expressViewHeight = (float) (expressViewWidth/1.7);
        }

        log(" expressViewWidth: "+expressViewWidth+"   expressViewHeight: "+expressViewHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                //支持DeepLink
                .setSupportDeepLink(true)
                .supportRenderControl()
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                //只指定宽度，高度传 0 由 SDK 自适应
                .setExpressViewAcceptedSize(expressViewWidth,0)
                .build();

        return adSlot;

    }


    @Override
    public void onFinishClearCache() {
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mTtNativeExpressAd != null){
                    mTtNativeExpressAd.destroy();
                    mTtNativeExpressAd = null;
                }
            }
        });

    }

    @Override
    public int getCostomSkipOutTime() {
        // Overrides the base class's skip-out time with a fixed 8000.
        return 8000;
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String log) {
        // Rewrites the tag with the configured platId, so logs show the real platform rather than
        // 681.
        TAG = adPlatConfig.platId+"------TTAd Express ";
        DAULogger.LogDByDebug(TAG + log);
    }


}
