/*
 * Requests one KS template feed ad, wraps its view in a container with a small label in the
 * bottom-end corner, and hands that container to the base as a native ad. startRequestAd reads the
 * app id and placement id from the comma list in adPlatConfig.adIdVals, starts the SDK and passes
 * the cached scene with feedAdListener to the load manager. The listener drops results once
 * isTimeOut is set or the activity is finishing. Otherwise it reports failure or success, and the
 * SDK interaction listener forwards clicks and shows to the base. mKsFeedAd holds the last loaded
 * ad until onFinishClearCache or the next request clears it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.UserGameHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KSTemplateNativeAdapter extends DAUNativeAdapter {
    public final static int ADPLAT_ID = 719;//唯一标识平台ID
    /**
     * TAG is static, so every instance shares it; log rewrites it with the configured platId on
     * each call.
     */
    private static String TAG = ADPLAT_ID + "------KS Template Native ";
    private KsFeedAd mKsFeedAd;
    private KsScene scene;
    public KSTemplateNativeAdapter(Context ctx, DAUNativeConfig adsConfig, DAUAdPlatDistribConfig adPlatConfig,
                                   DAUNativeCoreListener coreListener) {
        super(ctx, adsConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd(int maxAdNum) {
        log("广告开始");
        // adIdVals is split as appid,pid, so "123,456" gives appid "123" and pid "456". A single
        // item such as "123", or "123," whose empty tail split drops, gives fewer than two items
        // and ends the request.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if(ids.length<2){
            return false;
        }
        String appid =  ids[0];
        String pid = ids[1];
        log("appid : " + appid);
        log("pid : " + pid);
        // Items that are present but empty, as the appid in ",456", end the request here.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx is cast to Activity, so it must be one, and a finishing activity gets no request.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }
        // initSDK runs on every request, before the load manager is read below.
        KSAdApp.getInstance().initSDK(ctx, appid);
        if (mKsFeedAd != null) {
            mKsFeedAd = null;
        }
        // The scene is built on the first request only and then reused, so later requests keep the
        // first pid and width. The width is the screen width over 1.46, rounded down: 1080 pixels
        // gives 739.7, so 739. Long.parseLong throws on a pid that is not a number.
        if(scene == null){
            int adW = (int) Math.floor(CommonUtil.getScreenWidth(UserAppHelper.curApp()) / 1.46);
            scene = new KsScene.Builder(Long.parseLong(pid))
                    .width(adW)
                    .height(0)
                    .adNum(1)//指定请求返回的广告条数
                    .build();
        }
        // With no load manager the request returns false and no callback follows.
        if (KsAdSDK.getLoadManager() == null) return false;
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene,feedAdListener);
        return true;
    }

    /**
     * Both callbacks return without notifying once isTimeOut is set or the activity is finishing,
     * so a late answer is dropped.
     */
    KsLoadManager.FeedAdListener feedAdListener = new KsLoadManager.FeedAdListener() {
        @Override
        public void onError(int i, String s) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            String errorMsg = "onError code:  " + i + "  msg:  " + s;
            log(errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onFeedAdLoad(@Nullable List<KsFeedAd> list) {
            if (isTimeOut || ctx == null || ((Activity)ctx).isFinishing()) {
                return;
            }
            if(list == null
                    || list.isEmpty()){
                log("广告数据为空");
                notifyRequestAdFail("广告数据为空");
                return;
            }
            log("广告成功  refs.size() : " + list.size());
            // Only the first ad of the list is used, and the scene asks for one.
            mKsFeedAd = list.get(0);
            View view = mKsFeedAd.getFeedView(ctx);
            if(view == null){
                log("广告图片或视频为空");
                notifyRequestAdFail("广告图片或视频为空");
                return;
            }
            // The feed view and the label share one RelativeLayout, and this container, not the
            // bare feed view, goes to the base as parent_view.
            RelativeLayout relayoutContainer = new RelativeLayout(ctx);
            RelativeLayout.LayoutParams customContentRlParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            relayoutContainer.addView(view, customContentRlParams);
            relayoutContainer.setId(1001);

            TextView textView = new TextView(ctx);
            textView.setBackgroundColor(Color.argb(180, 30, 30, 30));
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(10);
            textView.setText("广告");
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // For parent-alignment rules the anchor is only read as non-zero, which switches them
            // on. The label therefore sits in the bottom-end corner with 4 pixel left and bottom
            // margins.
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,relayoutContainer.getId());
            params2.addRule(RelativeLayout.ALIGN_PARENT_END,relayoutContainer.getId());
            params2.setMargins(4,0,0,4);
            relayoutContainer.addView(textView,params2);

            // Success is told bare here and again with the ad list below; the base counts one fill.
            notifyRequestAdSuccess();//广告数据返回成功
            mKsFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    log("onAdClicked");//广告被点击
                    notifyClickAd();
                }

                @Override
                public void onAdShow() {
                    log("onAdShow");//广告展示
                    notifyShowAd();
                }

                @Override
                public void onDislikeClicked() {
                    log("onDislikeClicked");// 广告关闭
                    // Dislike sends no close notify to the base; it calls the game helper with 3
                    // and clears mKsFeedAd.
                    UserGameHelper.requestGameOverBigAdsCallback(3);
                    onFinishClearCache();
                }

                @Override
                public void onDownloadTipsDialogShow() {
                    log( " onDownloadTipsDialogShow");//下载提示弹窗显示
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                    log( " onDownloadTipsDialogDismiss");//下载提示弹窗消失
                }
            });
            List<DAUNativeAdsInfo> adsInfoList = new ArrayList<DAUNativeAdsInfo>();
            // This listener only logs, because shows and clicks already reach the base through the
            // SDK interaction listener above.
            DAUNativeAdsInfo adsInfo = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
                @Override
                public void onShowNativeAd(View view) {
                    log("onShowNativeAd" + view.toString());//展示回调
                }

                @Override
                public void onClickNativeAd(View view) {
                    log("onClickNativeAd");//点击回调
                }

                @Override
                public void onRemoveNativeAd(View view) {
                    log("onRemoveNativeAd");//关闭回调
                }
            });
            // The ad info carries the built container under parent_view, tagged
            // FeedAdsType.DATA_VIEW, plus name and company strings.
            HashMap<String, Object> contentMap = new HashMap<String, Object>();
            contentMap.put("ration_name","快手");
            contentMap.put("company","ks");
            contentMap.put("parent_view", relayoutContainer);
            contentMap.put("type", FeedAdsType.DATA_VIEW);
            adsInfo.setContent(contentMap);
            adsInfoList.add(adsInfo);
            notifyRequestAdSuccess(adsInfoList);//返回原生广告数据
            log("onTemplateAdLoaded");
        }
    };

    /**
     * Only the held ad is dropped; the scene and the listener stay, so a new request reuses them.
     */
    @Override
    public void onFinishClearCache() {
        if (mKsFeedAd != null) {
            mKsFeedAd = null;
        }
    }

    /**
     * On timeout the work is handed to the base finish.
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    private void log(String msg){
        TAG = adPlatConfig.platId + "------KS Template Native ";
        DAULogger.LogDByDebug(TAG + msg);
    }
}
