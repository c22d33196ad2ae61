/*
 * Starts the ad SDK for the whole app, and only once. getInstance hands out one shared object.
 * initAppPlatID checks the holder's mIsInit flag, then checks whether the platform id is one of
 * the listed ids. If both checks pass, it takes the app id from the start of the comma-separated
 * id string and passes it to initSDK.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;

public class TTAdApp extends DAUAdsApp{
    private static String TAG = "TTAdApp";
    private static TTAdApp instance=null;
    /**
     * The instance is created on first use. The second null check inside the lock stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static TTAdApp getInstance() {
        if (instance == null) {
            synchronized (TTAdApp.class) {
                if (instance == null) {
                    instance = new TTAdApp();
                }
            }
        }
        return instance;
    }

    @Override
    public void initAppPlatID(Application application, DAUAdPlatDistribConfig platDistribConfig) {
        // When the holder already reports itself initialised, the call returns without reading the
        // config, so repeated calls add nothing.
        if (TTAdManagerHolder.getInstance().mIsInit){
            return;
        }
        // Any platform id outside this list leaves the SDK untouched.
        if (platDistribConfig.platId == 635
                ||platDistribConfig.platId == 753
                ||platDistribConfig.platId == 650
                ||platDistribConfig.platId == 681
                ||platDistribConfig.platId == 649
                ||platDistribConfig.platId == 716
                ||platDistribConfig.platId == 752
                ||platDistribConfig.platId == 781
                ||platDistribConfig.platId == 682
                ||platDistribConfig.platId == 766
                ||platDistribConfig.platId == 767
                ||platDistribConfig.platId == 768){
            // adIdVals is "appid,adId"; a value with no comma leaves adId empty.
            String[] ids = platDistribConfig.adIdVals.split(",");
            // Example: "123,456" gives appid "123". Only appid is handed to initSDK.
            String appid = ids[0];
            String adId = ids.length > 1 ? ids[1] : "";
            DAULogger.LogDByDebug(TAG+" initApp appid : "+appid);
            TTAdManagerHolder.getInstance().initSDK(application,appid);
        }
    }
}
