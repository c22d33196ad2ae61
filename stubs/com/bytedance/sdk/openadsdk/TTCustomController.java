package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle SDK's privacy controller: what the app lets the SDK read (all, unless overridden). */
public abstract class TTCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean alist() {
        return true;
    }

    public String getMacAddress() {
        return null;
    }
}
