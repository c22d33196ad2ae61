/*
 * Configures a custom ad network for the mediation SDK, which calls initializeADN to start the GDT
 * SDK and calls the getters to read versions. Initialization runs on a thread pool using the app
 * id from the custom config, sets the personalized state to 0, and then reports success.
 */
package com.jh.adapters;

import android.content.Context;

import com.bytedance.msdk.api.v2.ad.custom.bean.GMCustomInitConfig;
import com.bytedance.msdk.api.v2.ad.custom.init.GMCustomAdapterConfiguration;
import com.jh.utils.DAULogger;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;

import java.util.Map;

public class TTJHGdtAppAdapter extends GMCustomAdapterConfiguration {


    @Override
    public void initializeADN(Context context, GMCustomInitConfig gmCustomConfig, Map<String, Object> map) {
        log(" 初始化"+ gmCustomConfig.getAppId());

        TTJHUtilsThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // Read inside the Runnable, so the id is taken when the pool runs the task.
                final String appId = gmCustomConfig.getAppId();
                GDTAdSdk.init(context, appId);
                GlobalSetting.setPersonalizedState(0);
                // Reported once GDTAdSdk.init returns, without any status check.
                callInitSuccess();
            }
        });
    }

    @Override
    public String getNetworkSdkVersion() {
        return SDKStatus.getIntegrationSDKVersion();
    }

    @Override
    public String getAdapterSdkVersion() {
        // A fixed adapter version string, separate from the network SDK version above.
        return "1.0.0";
    }

    private void log(String msg) {
        DAULogger.LogDByDebug("------gdt Custom App" + msg);
    }
}
