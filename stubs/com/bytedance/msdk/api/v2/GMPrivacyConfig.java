package com.bytedance.msdk.api.v2;

import android.location.Location;

import java.util.List;

/**
 * Stand-in for the GroMore SDK's privacy switches the app gives it. By default the SDK may use
 * what it asks for, gets no data from the app, and treats the user as an adult with personalised
 * ads allowed.
 */
public abstract class GMPrivacyConfig {
    public boolean appList() {
        return true;
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanUseOaid() {
        return true;
    }

    public boolean isCanUseMacAddress() {
        return true;
    }

    public GMLocation getTTLocation() {
        return null;
    }

    public Location getLocation() {
        return null;
    }

    public List<String> getAppList() {
        return null;
    }

    public String getDevImei() {
        return null;
    }

    public List<String> getDevImeis() {
        return null;
    }

    public String getDevOaid() {
        return null;
    }

    public String getMacAddress() {
        return null;
    }

    public boolean isLimitPersonalAds() {
        return false;
    }

    public boolean isProgrammaticRecommend() {
        return true;
    }

    public String getAndroidId() {
        return null;
    }

    public boolean isAdult() {
        return true;
    }

    public GMAdConstant.ADULT_STATE getAgeGroup() {
        return GMAdConstant.ADULT_STATE.AGE_ADULT;
    }
}
