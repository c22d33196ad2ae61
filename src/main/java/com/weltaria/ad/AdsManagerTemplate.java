/*
 * Singleton that the app's start-up and activities call. On first use it creates the lifecycle
 * route and the adapter loader from their class names. Each call is forwarded to the route, or
 * ignored when the route is missing. initAds() runs the application-level setup once;
 * initAdsInMainAct() calls made before that are held and replayed at the end of initAds(), so
 * consent and activity creation may come in either order.
 */
package com.weltaria.ad;

import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;

import com.jh.sdk.DAUConstant;
import com.jh.utils.DAULogger;

/**
 * Entry of the ad module for the app's start-up and screens: finds the lifecycle route and the
 * adapter loader by name and forwards to them.
 */
public class AdsManagerTemplate {
    private static final String TAG = "AdsManagerTemplate";
    static final String ROUTE_CLASS = "com.weltaria.ad.AdsManagerLifecycleRouteImp";
    static final String ADAPTER_LOADER_CLASS = "com.weltaria.ad.AdsAdapterLoaderImp";
    private static AdsManagerTemplate instance;
    private AdsManagerLifecycleRoute route;
    private AdsAdapterLoader adapterLoader;
    private boolean adsInited = false;
    /**
     * Only the last activity that arrived before initAds() is kept. The reference is weak, so an
     * activity that is gone by then is dropped rather than kept alive.
     */
    private WeakReference<Context> pendingMainAct;

    public static synchronized AdsManagerTemplate getInstance() {
        if (instance == null) {
            instance = new AdsManagerTemplate();
            instance.route = find(ROUTE_CLASS);
            instance.adapterLoader = find(ADAPTER_LOADER_CLASS);
        }
        return instance;
    }

    /** A provider by its class name, or null when this build has none. */
    @SuppressWarnings("unchecked")
    static <T> T find(String className) {
        try {
            return (T) Class.forName(className).newInstance();
        } catch (Exception e) {
            DAULogger.LogDByDebug(TAG + " no " + className);
            return null;
        }
    }

    public AdsAdapterLoader getAdapterLoader() {
        return adapterLoader;
    }

    public void initAdsInAllProcess(Application application) {
        if (route != null) {
            route.initAdsInAllProcess(application);
        }
    }

    /** Main process, consent given: configuration, networks and the ads of a screen already up. */
    public void initAds(Application application) {
        if (route == null || adsInited) {
            return;
        }
        // Set before the route calls, so a repeated call returns at once.
        adsInited = true;
        route.initAdsInApplication(application);
        route.initAdsInApplicationStart(application);
        // Example: the main activity starts before consent and its call is stored; when consent
        // leads here, that activity gets initAdsInMainAct() right after the application setup.
        Context mainAct = pendingMainAct != null ? pendingMainAct.get() : null;
        pendingMainAct = null;
        if (mainAct != null) {
            route.initAdsInMainAct(mainAct);
        }
    }

    public void initAdsInMainAct(Context activity) {
        if (route != null) {
            if (!adsInited) {
                pendingMainAct = new WeakReference<>(activity);
                return;
            }
            route.initAdsInMainAct(activity);
        }
    }

    public void onResume(Context activity) {
        if (route != null) {
            route.onResume(activity);
        }
    }

    public void onPause(Context activity) {
        if (route != null) {
            route.onPause(activity);
        }
    }

    /** The game the player entered; ad show and click reports carry it. */
    public void onEnterGame(String gameName) {
        DAULogger.LogDByDebug(TAG + " onEnterGame " + gameName);
        // Ad show and click reports read the name from DAUConstant.
        DAUConstant.getInstance().setGameName(gameName);
    }
}
