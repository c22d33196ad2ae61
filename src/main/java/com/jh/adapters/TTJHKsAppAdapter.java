/*
 * Lets the mediation SDK initialise the KsAdSDK network as a custom adapter, passing the app id
 * from the mediation config, and reports the network and adapter versions back to it.
 */
package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.SdkConfig;
import com.weltaria.common.utils.DevicesUtils;

import java.util.Map;

public class TTJHKsAppAdapter extends GMCustomAdapterConfiguration {

    /**
     * Cached OAID. Empty means not fetched yet, so an empty result from DevicesUtils is fetched
     * again on the next call.
     */
    private String oaid = "";


    /**
     * Initialises KsAdSDK with the app id from model and a controller that returns false from
     * canUseOaid but supplies a cached OAID. It reports success right after init returns, without
     * waiting on any callback.
     */
    @Override
    public void initializeADN(Context context, GMCustomInitConfig model, Map<String, Object> map) {
        log(" 初始化" + model.getAppId());

        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(model.getAppId())
                .showNotification(true)
                .debug(false)
                .customController(new KsCustomController(){
                    @Override
                    public boolean canUseOaid() {
                        return false;
                    }

                    @Override
                    public String getOaid() {
                        if (TextUtils.isEmpty(oaid)){
                            oaid = DevicesUtils.getOAID();
                        }
                        return oaid;
                    }
                })
                .build());
        callInitSuccess();

    }
    @Override
    public String getNetworkSdkVersion() {
        return KsAdSDK.getSDKVersion();
    }

    @Override
    public String getAdapterSdkVersion() {
        // 自定义adapter版本号，固定返回1.0.0
        return "1.0.0";
    }


    private void log(String message) {
        DAULogger.LogDByDebug("------KS Custom App" + message);

    }

}
