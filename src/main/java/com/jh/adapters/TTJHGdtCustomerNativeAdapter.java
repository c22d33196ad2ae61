/*
 * Loads native ads from the GDT SDK on behalf of the mediation framework's custom-native slot.
 * load moves the work to a thread pool and then picks self-rendered (unified) or template
 * (express) loading from the adapter's render mode. Each ad the SDK returns is wrapped, given a
 * bid price when bidding is on, and handed back through callLoadSuccess; SDK errors go to
 * callLoadFail. For template ads, the listener keeps a map from each SDK view to its wrapper so
 * that later render, exposure, click and close events reach the right wrapper.
 */
package com.jh.adapters;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.GMCustomAdError;
import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomServiceConfig;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAd;
import com.bytedance.msdk.api.v2.ad.custom.nativeAd.GMCustomNativeAdapter;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTJHGdtCustomerNativeAdapter extends GMCustomNativeAdapter {

    public TTJHGdtCustomerNativeAdapter() {
    }

    @Override
    public void load(final Context context, final GMAdSlotNative gmAdSlotNative, final GMCustomServiceConfig gmCustomServiceConfig) {

        // load returns at once; the loading and the SDK listener setup run on a pool thread, and
        // results come back only through the listener callbacks.
        TTJHUtilsThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                if (isNativeAd()){
                    log("自渲染");

                    final NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context, gmCustomServiceConfig.getADNNetworkSlotId(), new NativeADUnifiedListener() {
                        @Override
                        public void onNoAD(AdError error) {
                            // A null error is still turned into a failure with the fixed code
                            // 10001 and "no ad", so the framework gets a failure callback either
                            // way.
                            if(error != null) {
                                log("onNoAD errorCode = " + error.getErrorCode() + " errorMessage = " +error.getErrorMsg());
                                callLoadFail(new GMCustomAdError(error.getErrorCode(), error.getErrorMsg()));
                            } else {
                                callLoadFail(new GMCustomAdError(10001, "no ad"));
                            }
                        }

                        @Override
                        public void onADLoaded(List<NativeUnifiedADData> list) {
                            // Every returned item becomes one TTJHGdtNativeAd, and the whole list
                            // goes to callLoadSuccess in one call; an empty list is passed on as
                            // an empty success.
                            List<GMCustomNativeAd> loadeNativeAdList = new ArrayList<GMCustomNativeAd>();
                            for (NativeUnifiedADData adDataRef : list) {
                                TTJHGdtNativeAd ad = new TTJHGdtNativeAd(context, adDataRef, gmAdSlotNative);
                                // A negative eCPM is clamped to 0 (for example, -1 becomes 0 and
                                // 350 stays 350); unlike the template path, no debug override is
                                // applied here.
                                if(isBidding()) {
                                    double price = adDataRef.getECPM();
                                    if(price < 0) {
                                        price = 0;
                                    }
                                    log("ecpm:"+price);
                                    ad.setBiddingPrice(price);
                                }
                                loadeNativeAdList.add(ad);
                            }
                            //回调加载成功广告
                            callLoadSuccess(loadeNativeAdList);
                        }
                    });
                    // The video duration limits come from the slot's GDT option and are set on the
                    // loader before loadData is called.
                    nativeUnifiedAD.setMaxVideoDuration(gmAdSlotNative.getGMAdSlotGDTOption().getGDTMaxVideoDuration());
                    nativeUnifiedAD.setMinVideoDuration(gmAdSlotNative.getGMAdSlotGDTOption().getGDTMinVideoDuration());
                    // Requests a single ad; the result arrives in onADLoaded or onNoAD.
                    nativeUnifiedAD.loadData(1);
                }else if(isExpressRender()){
                    log("模板");


                    // ADSize depends on the slot width; see getAdSize.
                    ADSize adSize = getAdSize(gmAdSlotNative);
                    NativeExpressAD nativeExpressAD = new NativeExpressAD(context, adSize, gmCustomServiceConfig.getADNNetworkSlotId(), new NativeExpressAD.NativeExpressADListener() {

                        // The map is created once per listener, so once per load call; it is the
                        // only link between SDK view events and the wrappers built in onADLoaded.
                        private Map<NativeExpressADView, TTJHGdtNativeExpressAd> mListenerMap = new HashMap<NativeExpressADView, TTJHGdtNativeExpressAd>();

                        @Override
                        public void onADLoaded(List<NativeExpressADView> adList) {
                            List<GMCustomNativeAd> loadeNativeExpressAdList = new ArrayList<GMCustomNativeAd>();
                            for (NativeExpressADView nativeExpressADView : adList) {
                                TTJHGdtNativeExpressAd ad = new TTJHGdtNativeExpressAd(nativeExpressADView, gmAdSlotNative);
                                if(isBidding()) {
                                    double price = nativeExpressADView.getECPM();
                                    if(price < 0) {
                                        price = 0;
                                    }
                                    // This check runs after the clamp, so in debug or log-enabled
                                    // builds any eCPM, for example 120, is reported as 9999.
                                    if(UserApp.isDebugVersion() || UserApp.isShowLog()){
                                        price = 9999;
                                    }
                                    log("ecpm:"+price);
                                    ad.setBiddingPrice(price);
                                }
                                // The view is registered before callLoadSuccess. Events for a view
                                // that has no entry find null and are ignored by every handler
                                // below.
                                mListenerMap.put(nativeExpressADView, ad);
                                loadeNativeExpressAdList.add(ad);
                            }
                            //回调加载成功广告
                            callLoadSuccess(loadeNativeExpressAdList);
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            if(adError != null) {
                                log("onNoAD errorCode = " + adError.getErrorCode() + " errorMessage = " + adError.getErrorMsg());
                                callLoadFail(new GMCustomAdError(adError.getErrorCode(), adError.getErrorMsg()));
                            } else {
                                callLoadFail(new GMCustomAdError(10001, "no ad"));
                            }
                        }

                        @Override
                        public void onRenderFail(NativeExpressADView nativeExpressADView) {
                            log("onRenderFail");
                            TTJHGdtNativeExpressAd ad = mListenerMap.get(nativeExpressADView);
                            if(ad != null) {
                                // The failure is forwarded with the fixed message "render fail"
                                // and code 1004.
                                ad.callNativeRenderFail(nativeExpressADView,"render fail",1004);
                            }
                        }

                        @Override
                        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                            log("onRenderSuccess");
                            TTJHGdtNativeExpressAd ad = mListenerMap.get(nativeExpressADView);
                            if(ad != null) {
                                // The fixed values -1 and -2 are passed as the rendered size.
                                ad.callNativeRenderSuccess(-1,-2);
                            }
                        }

                        @Override
                        public void onADExposure(NativeExpressADView nativeExpressADView) {
                            log("onADExposure");
                            TTJHGdtNativeExpressAd ad = mListenerMap.get(nativeExpressADView);
                            if(ad != null) {
                                ad.callNativeAdShow();
                            }
                        }

                        @Override
                        public void onADClicked(NativeExpressADView nativeExpressADView) {
                            log("onADClicked");
                            TTJHGdtNativeExpressAd ad = mListenerMap.get(nativeExpressADView);
                            if(ad != null) {
                                ad.callNativeAdClick();
                            }
                        }

                        @Override
                        public void onADClosed(NativeExpressADView nativeExpressADView) {
                            log("onADClosed");
                            TTJHGdtNativeExpressAd ad = mListenerMap.get(nativeExpressADView);
                            if(ad != null) {
                                // The wrapper is destroyed and its entry removed, so any later
                                // event for this view is ignored. The removal runs even when no
                                // wrapper was found.
                                ad.onDestroy();
                            }
                            mListenerMap.remove(nativeExpressADView);
                        }

                        @Override
                        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                            // This event is only logged and is not forwarded to the wrapper.
                            log("onADLeftApplication");
                        }


                    });
                    nativeExpressAD.loadAD(1);
                }else {
                    // Neither callLoadSuccess nor callLoadFail is called here, so the framework
                    // gets no load result for other render types.
                    log("其他类型");
                }
            }
        });
    }

    /**
     * The default is full width with auto height. A positive slot width replaces the width: a
     * width of 300 gives ADSize(300, AUTO_HEIGHT), while a width of 0 or less keeps FULL_WIDTH.
     */
    private ADSize getAdSize(GMAdSlotNative gmAdSlotNative) {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        if (gmAdSlotNative.getWidth() > 0) {
            adSize = new ADSize(gmAdSlotNative.getWidth(), ADSize.AUTO_HEIGHT);
        }
        return adSize;
    }

    /**
     * Only bidding type 1 counts as bidding; for every other value, no bid price is set on the
     * wrappers.
     */
    public boolean isBidding() {
        return getBiddingType() == 1;
    }

    /**
     * The bid result is passed to the base class unchanged; the adapter does nothing further on a
     * win or a loss.
     */
    @Override
    public void receiveBidResult(boolean win, double price, int reason, Map<String, Object> extra)
    {
        super.receiveBidResult(win, price, reason, extra);
    }

    /**
     * The message is appended to the tag with no separator, so log("onADClosed") prints "------GDT
     * Custom nativeonADClosed".
     */
    private void log(String msg){
        DAULogger.LogDByDebug("------GDT Custom native"+msg);
    }
}
