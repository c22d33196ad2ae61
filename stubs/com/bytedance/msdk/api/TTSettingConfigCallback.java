package com.bytedance.msdk.api;

/** Stand-in for the GroMore SDK's (older API) config-loaded callback. */
public interface TTSettingConfigCallback {
    void configLoad();
}
