/*
 * Requests one native express ad from the ad SDK and hands it to the native-ad framework wrapped
 * in a white layout with a small label. startRequestAd validates the "appid,pid" config, sizes the
 * ad from the screen width and starts a load. onADLoaded wraps the first returned view and parks
 * it in pendingAds, then starts rendering. onRenderSuccess or onRenderFail takes the parked list
 * and reports exactly one outcome. pendingAds is the shared state that links the load callback to
 * the render callbacks. After loading, exposure, click and close events are forwarded as they
 * arrive.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.game.UserGameHelper;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GDTExpressAdapter extends DAUNativeAdapter {
    // 广告平台ID
    public final static int ADPLAT_ID = 103;
    private static String TAG = ADPLAT_ID + "------GDT Express";
    private NativeExpressAD nativeAD;
    /**
     * Non-null only between onADLoaded and the first render callback; the render callbacks check
     * it so that each load reports at most one success or failure.
     */
    private List<DAUNativeAdsInfo> pendingAds;

    public GDTExpressAdapter(Context context, DAUNativeConfig config,
                             DAUAdPlatDistribConfig adPlatConfig,
                             DAUNativeCoreListener listener) {
        super(context, config, adPlatConfig, listener);
    }

    private void log(String msg) {
        // TAG is static, so it is rebuilt from this adapter's platId on every log call.
        TAG = adPlatConfig.platId + "------GDT Express ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean startRequestAd(int count) {
        log("广告开始");
        if (DevicesUtils.isTabletDevice(ctx)) {
            log("屏蔽平板广告请求");
            return false;
        }
        // The first two comma-separated entries are the app ID and placement ID; fewer than two
        // rejects the request.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];    // 应用ID
        String pid = ids[1];      // 广告位ID
        if (TextUtils.isEmpty(appid)
                || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("  appid : " + appid);
        log("  pid : " + pid);
        // count is only logged; loadAD below always asks for a single ad.
        log(" reqCount : " + count);
        GDTAdApp.getInstance().initSDK(ctx, appid);
        int screenWidth = CommonUtil.getScreenWidth(UserAppHelper.curApp());
        // The ad width is the screen width divided by 1.66 and floored, for example 1080 px gives
        // 650.6, floored to 650.
        float width = (float) Math.floor(screenWidth / 1.66);
        float hw = CommonUtil.px2dip(UserAppHelper.curApp(), width);
        // Height is the converted width divided by 1.5, giving a 3:2 width-to-height ad size.
        double originalHeight = hw / 1.5;
        int height = TypeUtil.ObjectToInt(originalHeight);
        ADSize adsize = new ADSize(TypeUtil.ObjectToInt(hw), height);

        nativeAD = new NativeExpressAD(ctx, adsize, pid, mNativeExpressADListener);
        nativeAD.setVideoOption(GDTAdApp.getInstance().getVideoOption());
        nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        nativeAD.loadAD(1);
        return true;
    }

    @Override
    public void onFinishClearCache() {
        // Dropping both references means a late SDK callback after finish cannot reach this
        // adapter through these fields.
        if (mNativeExpressADListener != null) {
            mNativeExpressADListener = null;
        }
        if (nativeAD != null) {
            nativeAD = null;
        }
    }

    @Override
    public void requestTimeOut() {
        DAULogger.LogDByDebug("gdt native requestTimeOut");
        finish();
    }

    //原生广告加载、展示、点击等回调方法
    NativeExpressAD.NativeExpressADListener mNativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {

        @Override
        public void onADLoaded(List<NativeExpressADView> refs) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (refs == null || refs.size() == 0) {
                String str = "GDT request failed";
                notifyRequestAdFail(str);
                return;
            }
            log("  refs.size() : " + refs.size());
            List<DAUNativeAdsInfo> platAds1 = new ArrayList<>();
            // Only the first returned view is used, even if the SDK returned several.
            NativeExpressADView nativeADView = refs.get(0);
            RelativeLayout glRootView = new RelativeLayout(ctx);
            glRootView.setBackgroundColor(Color.WHITE);
            DAUNativeAdsInfo info = new DAUNativeAdsInfo(new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
                @Override
                public void onShowNativeAd(View adView) {
                    log("onShowNativeAd");
                }

                @Override
                public void onClickNativeAd(View adView) {
                    log("onClickNativeAd");
                }

                @Override
                public void onRemoveNativeAd(View adView) {
                }
            });
            // This map is the content handed to the framework: a display name, a platform code,
            // the wrapper view as parent_view and the DATA_VIEW feed type.
            HashMap<String, Object> objectMap = new HashMap<>();
            RelativeLayout.LayoutParams nativeADViewLP = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            nativeADViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The ad view is centred horizontally and sized by its own content inside the white
            // wrapper.
            glRootView.addView(nativeADView, nativeADViewLP);

            TextView tvGldAd = new TextView(ctx);
            // 半透明黑色背景
            tvGldAd.setBackgroundColor(Color.argb(180, 30, 30, 30));
            tvGldAd.setTextColor(Color.WHITE);
            tvGldAd.setTextSize(9);
            tvGldAd.setText("广告");
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The label sits at the wrapper's bottom-right corner, over the ad, with a 2-pixel
            // bottom margin.
            lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, nativeADView.getId());
            lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, nativeADView.getId());
            lp3.setMargins(0, 0, 0, 2);
            glRootView.addView(tvGldAd, lp3);
            objectMap.put("ration_name", "广点通");
            objectMap.put("company", "GDT");
            objectMap.put("parent_view", glRootView);
            objectMap.put("type", FeedAdsType.DATA_VIEW);
            info.setContent(objectMap);
            platAds1.add(info);
            // The list is only parked here; it is reported to the framework after rendering
            // finishes.
            pendingAds = platAds1;
            // The view is rendered before being handed over; success or failure is reported from
            // onRenderSuccess or onRenderFail.
            nativeADView.render();
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            log("onRenderFail");
            if (pendingAds == null) {
                return;
            }
            // Cleared before the timeout check, so the parked ad is released even when no failure
            // is reported.
            pendingAds = null;
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            notifyRequestAdFail("GDT Express render failed");
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            log("onRenderSuccess");
            if (pendingAds == null) {
                return;
            }
            // Taking and clearing the list first means a repeated render callback finds null and
            // returns.
            List<DAUNativeAdsInfo> ads = pendingAds;
            pendingAds = null;
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("request success");
            notifyRequestAdSuccess(ads);
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            log("onADExposure");
            // For this adapter, show is reported on the SDK's exposure event, not when the view is
            // attached.
            notifyShowAd();
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            log("onADClosed");
            // 用户关闭广告，通知游戏
            UserGameHelper.requestGameOverBigAdsCallback(3);
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            log("onADClicked");
            notifyClickAd();
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {
            log("onADLeftApplication");
        }

        @Override
        public void onNoAD(AdError error) {
            // After a timeout, or while the Activity is finishing, the failure is dropped because
            // the request has already been closed by requestTimeOut.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String str = String.format("GDT Express fail code:%s, msg:%s", error.getErrorCode(), error.getErrorMsg());
            DAULogger.LogDByDebug(str);
            notifyRequestAdFail(str);
        }
    };
}
