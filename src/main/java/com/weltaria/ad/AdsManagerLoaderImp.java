/*
 * Loader that AdsManager creates by reflection through its implicit public no-argument
 * constructor; it names the manager "DAU" and returns the DAUAdsManager singleton.
 */
package com.weltaria.ad;

import com.jh.manager.DAUAdsManager;
import com.jh.manager.DAUAdsManagerBase;

/**
 * The ads manager of this build (found by AdsManager through its name).
 */
public class AdsManagerLoaderImp implements AdsManagerLoader {

    @Override
    public String getName() {
        return "DAU";
    }

    @Override
    public DAUAdsManagerBase getAdsManager() {
        return DAUAdsManager.getInstance();
    }
}
