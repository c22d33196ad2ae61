/*
 * Lifecycle route that AdsManagerTemplate calls at each start-up stage and screen event; it
 * forwards to the DAU SDK objects and the AdsManager front. AdsManagerTemplate.initAds() calls
 * initAdsInApplication() before initAdsInApplicationStart(), so the SDK receives the adapter
 * loader before the networks start.
 */
package com.weltaria.ad;

import android.app.Application;
import android.content.Context;

import com.jh.adapters.DAUAdsApp;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

/**
 * The ad module's lifecycle (found by AdsManagerTemplate through its name): configuration and
 * network start-up at application start, ads on each screen.
 */
public class AdsManagerLifecycleRouteImp implements AdsManagerLifecycleRoute {

    @Override
    public void initAdsInAllProcess(Application application) {
        // Only logs; nothing is set up for every process.
        DAULogger.LogDByDebug("AdsManagerLifecycleRouteImp initAdsInAllProcess");
    }

    @Override
    public void initAdsInApplication(Application application) {
        // The loader is null if AdsManagerTemplate found no adapter loader class.
        DAUAdzManager.getInstance().init(application, AdsManagerTemplate.getInstance().getAdapterLoader());
    }

    @Override
    public void initAdsInApplicationStart(Application application) {
        // Order here: the app-level SDK object first, then the ads manager, then the request for
        // network configuration.
        DAUAdsApp.getInstance().initApplication(application);
        AdsManager.getInstance().initAds(application);
        DAUAdzManager.getInstance().requestNetConfig(application);
    }

    @Override
    public void initAdsInMainAct(Context activity) {
        AdsManager.getInstance().initAdsInMainAct(activity);
    }

    @Override
    public void startRquestAds(Context activity) {
        // Same call as initAdsInMainAct().
        AdsManager.getInstance().initAdsInMainAct(activity);
    }

    @Override
    public void onResume(Context activity) {
        AdsManager.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Context activity) {
        AdsManager.getInstance().onPause(activity);
    }
}
