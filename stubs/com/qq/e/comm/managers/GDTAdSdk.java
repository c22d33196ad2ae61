package com.qq.e.comm.managers;

import android.content.Context;

import java.util.Map;

/** Stand-in for the GDT SDK's entry: init keeps the app id; the manager answers an empty buyer id. */
public class GDTAdSdk {
    private static String appId;
    private static final GDTAdManger MANAGER = new GDTAdManger();

    public static void init(Context context, String id) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }

    public static GDTAdManger getGDTAdManger() {
        return MANAGER;
    }

    /** The SDK's manager. */
    public static class GDTAdManger {
        public String getBuyerId(Map<String, Object> map) {
            return "";
        }
    }
}
