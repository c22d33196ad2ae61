/*
 * Starts the ad platform SDKs when the app launches. One shared instance reads the adapter classes
 * stored under the "app" key. It builds each one with its no-argument constructor, lets it
 * initialise and keeps it in a list. It then walks every ad zone config and hands each adapter the
 * bidding configs and each distinct platform config. checkInitSDK and resume work over that list,
 * so they do nothing until initApplication has run. It also registers an online-time callback that
 * reports an event when the session passes 15 or 30 minutes.
 */
package com.jh.adapters;

import android.app.Application;
import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.onlinetime.DBTOnlineTimeCallback;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.tallara.common.statistic.AppsflyerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the shared registry through getInstance and as the base for per-platform subclasses,
 * whose hook methods are empty here.
 */
public class DAUAdsApp {

    interface onInitListener {
        void onInitSucceed();
    }

    static DAUAdsApp instance = null;
    private static String TAG = "DAUAdsApp";
    /**
     * Filled only on the instance that ran initApplication; the adapters created there each hold
     * their own empty list.
     */
    private List<DAUAdsApp> mDAUAdsAppList = new ArrayList<>();

    /**
     * Double-checked locking, so concurrent first calls still create a single instance.
     */
    public static DAUAdsApp getInstance() {
        if (instance == null) {
            synchronized (DAUAdsApp.class) {
                if (instance == null) {
                    instance = new DAUAdsApp();
                }
            }
        }

        return instance;
    }

    public void initApplication(Application application) {
        List<Class<?>> apps = (List<Class<?>>) DAUAdzManager.getInstance().getAdapterClass().get("app");

        DAULogger.LogDByDebug(TAG + " initAppComplete apps : " + apps);

        if (apps == null || apps.size() < 1)
            return;

        // 初始化广告平台
        Class<?>[] argsType = new Class[0];
        // Each class is handled in its own try. A class without a public no-arg constructor, one
        // that is not a DAUAdsApp, or one that throws is logged and skipped while the rest
        // continue.
        for (int i = 0; i < apps.size(); i++) {
            try {
                Class<?> baseClass = apps.get(i);
                DAUAdsApp adsApp = (DAUAdsApp) baseClass.getConstructor(argsType).newInstance();
                // This runs before the add, so an adapter whose initApp(application) throws is
                // never kept or fanned out to.
                adsApp.initApp(application);
                mDAUAdsAppList.add(adsApp);
                initApp(application, adsApp);

            } catch (Exception e) {
                DAULogger.LogDByDebug(TAG + " initAppComplete Exception e : " + e.getMessage());
            }

        }

        setDBTOnlineTimeAgen();

    }

    /**
     * platIds is local to each call, so each adapter gets each platform id once even when several
     * zones list it. For example, zones A and B both naming platId 7 cause a single initAppPlatID
     * for 7. Bidding configs are not deduplicated and are passed again for every zone that lists
     * them.
     */
    private void initApp(Application application, DAUAdsApp adsApp) {
        Map<String, DAUAdzBaseConfig> configs = DAUAdzManager.getInstance().adzConfigs;
        if (configs == null) {
            return;
        }
        List<Integer> platIds = new ArrayList<>();

        for (Map.Entry<String, DAUAdzBaseConfig> entry : configs.entrySet()) {
            DAUAdzBaseConfig itemOBj = entry.getValue();

            if (itemOBj == null) {
                continue;
            }

            List<DAUBiddingConfig> bidPlatVirIds = itemOBj.bidPlatVirIds;

            if (bidPlatVirIds != null && bidPlatVirIds.size() > 0) {
                for(int biex = 0; biex < itemOBj.bidPlatVirIds.size(); biex ++){
                    DAUBiddingConfig item = itemOBj.bidPlatVirIds.get(biex);
                    if (item != null) {
                        adsApp.initBidAppPlatID(application,item);
                    }
                }
            }

            List<DAUAdPlatDistribConfig> adPlatDistribConfigs = itemOBj.adPlatDistribConfigs;

            if (adPlatDistribConfigs == null || adPlatDistribConfigs.size() < 1) {
                continue;
            }

            for (int b = 0; b < adPlatDistribConfigs.size(); b++) {
                DAUAdPlatDistribConfig adPlatDistribConfig = adPlatDistribConfigs.get(b);

                if (!platIds.contains(adPlatDistribConfig.platId)) {
                    platIds.add(adPlatDistribConfig.platId);

                    adsApp.initAppPlatID(application, adPlatDistribConfig);

                }
            }
        }

    }

    /**
     * Subclass hook; the base class does nothing.
     */
    public void initApp(Application application) {

    }

    public void initAppPlatID(Application application, DAUAdPlatDistribConfig config) {

    }

    public void initBidAppPlatID(Context context, DAUBiddingConfig config) {

    }

    /**
     * Sends the bidding config to every adapter kept by initApplication; before that the list is
     * empty and nothing happens.
     */
    public void checkInitSDK(Context context, DAUBiddingConfig config) {
        if (mDAUAdsAppList != null && mDAUAdsAppList.size() > 0) {
            for(int b = 0; b < mDAUAdsAppList.size();b++) {
                DAUAdsApp adsApp = mDAUAdsAppList.get(b);
                adsApp.initBidAppPlatID(context,config);
            }
        }
    }


    public void resume(Context context) {
        if (mDAUAdsAppList != null && mDAUAdsAppList.size() > 0) {
            for(int b = 0; b < mDAUAdsAppList.size();b++) {
                DAUAdsApp adsApp = mDAUAdsAppList.get(b);
                adsApp.onResume(context);
            }
        }
    }


    public void onResume(Context context) {

    }


    private void setDBTOnlineTimeAgen() {
        DBTOnlineTimeAgent.instance().addTimeCallbck(
                new DBTOnlineTimeCallback() {
                    @Override
                    public void onLiveTimeSave(Long total, int group) {

                        setAdsPlusTime(total, group);
                    }
                });
    }

    // 在线时长刚跨过15分钟或30分钟时上报事件
    private void setAdsPlusTime(Long total, int group){
        // group is treated as the time added since the last save, so the event fires only on the
        // save that crosses the mark. With total 910 and group 60, 850 < 900 <= 910 holds and it
        // fires; the next save at 970 gives 910, which is not below 900. Because of the else-if, a
        // save that crosses both marks reports only the 15-minute event.
        if( total - group < 	900L &&
                900L <= total){
            // The key is "inters_show_plus_level" with 1 appended by string concatenation. The
            // event is sent only when the stored value is above zero; 0 is the fallback when the
            // key is missing.
            if(SharedPreferencesUtil.getInstance().getInt("inters_show_plus_level" + 1,0) > 0){
                AppsflyerHelper.onEvent("T4_inters_show_plus_level_6");
            }

        }else if(  total - group < 	1800L &&
                1800L <= total){

            if(SharedPreferencesUtil.getInstance().getInt("inters_show_plus_level" + 2,0) > 0){
                AppsflyerHelper.onEvent("T6_inters_show_plus_level_11");
            }
        }
    }

}
