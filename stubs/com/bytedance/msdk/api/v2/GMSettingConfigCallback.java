package com.bytedance.msdk.api.v2;

/** Stand-in for the GroMore SDK's config-loaded callback. */
public interface GMSettingConfigCallback {
    void configLoad();
}
