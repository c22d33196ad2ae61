/*
 * Parses the ad configuration JSON into one config object per slot, with the class chosen by
 * adzType. The slots are kept in file order, keyed by adzId, so a lookup by format returns the
 * first matching slot. init must run before getConfig or getConfigs return anything, and it also
 * records the adapter classes the loader gives for each format. requestNetConfig only stores a
 * newer configuration from a background thread; the slots in memory stay as they are until the
 * next parse.
 */
package com.jh.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.configmanager.DAUConfigFileManger;
import com.jh.utils.DAULogger;
import com.weltaria.ad.AdsAdapterLoader;

import gson.config.bean.local.AdzConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad configuration of this process: reads AdzConfig through DAUConfigFileManger, parses each slot
 * into the config class of its adzType, and holds the adapter classes of each format from the
 * AdsAdapterLoader.
 */
public class DAUAdzManager {
    private static final String TAG = "DAUAdzManager";
    /** adzType of each format in the configuration. */
    public static final int ADZ_TYPE_BANNER = 0;
    public static final int ADZ_TYPE_INTERS = 1;
    public static final int ADZ_TYPE_SPLASH = 2;
    public static final int ADZ_TYPE_NATIVE = 3;
    public static final int ADZ_TYPE_VIDEO = 4;
    private static DAUAdzManager instance;

    /**
     * Stays empty until parse reads an appId. requestNetConfig sends this value and accepts only
     * an answer with the same id.
     */
    public String appId = "";
    /** Slots by adzId, in the order of the configuration. */
    public Map<String, DAUAdzBaseConfig> adzConfigs;
    /**
     * Keyed by the format names used in init. It stays empty when no loader is given.
     */
    private final Map<String, List<Class<?>>> adapterClass = new HashMap<>();

    public static synchronized DAUAdzManager getInstance() {
        if (instance == null) {
            instance = new DAUAdzManager();
        }
        return instance;
    }

    /** Reads the configuration and takes the adapter classes of each format from the loader. */
    public void init(Context context, AdsAdapterLoader loader) {
        // A null loader leaves the adapter lists empty, but the configuration is still parsed.
        if (loader != null) {
            adapterClass.put("app", loader.getApp());
            adapterClass.put("banner", loader.getBannerAdapter());
            adapterClass.put("inters", loader.getIntersAdapter());
            adapterClass.put("video", loader.getVideoAdapter());
            adapterClass.put("splash", loader.getSplashAdapter());
            adapterClass.put("native", loader.getNativeAdapter());
        }
        parse(DAUConfigFileManger.getInstance().getConfigContant(context));
    }

    public Map<String, List<Class<?>>> getAdapterClass() {
        return adapterClass;
    }

    void parse(String json) {
        Map<String, DAUAdzBaseConfig> configs = new LinkedHashMap<>();
        // Null or empty JSON leaves an empty slot map, so every getConfig returns null instead of
        // failing.
        if (TextUtils.isEmpty(json)) {
            DAULogger.LogDForConfig(TAG + " no ad configuration");
            adzConfigs = configs;
            return;
        }
        Gson gson = new Gson();
        AdzConfig adzConfig = gson.fromJson(json, AdzConfig.class);
        // A missing appId becomes the empty string, which is what requestNetConfig then sends and
        // compares.
        appId = adzConfig.getAppId() == null ? "" : adzConfig.getAppId();
        for (JsonObject slot : adzConfig.getAdzList()) {
            // A slot without adzType gets -1, which configClass rejects, so the slot is skipped
            // with a log.
            int adzType = slot.has("adzType") ? slot.get("adzType").getAsInt() : -1;
            Class<? extends DAUAdzBaseConfig> type = configClass(adzType);
            if (type == null) {
                DAULogger.LogDForConfig(TAG + " unknown adzType " + adzType);
                continue;
            }
            // The slot is parsed again as its own config class, so the format's own fields are
            // filled from the same JSON object.
            DAUAdzBaseConfig config = gson.fromJson(slot, type);
            config.appId = appId;
            // A later slot with the same adzId replaces the earlier one but keeps the earlier
            // position in the LinkedHashMap.
            configs.put(config.adzId, config);
        }
        adzConfigs = configs;
        DAULogger.LogDForConfig(TAG + " appId " + appId + " slots " + configs);
    }

    private static Class<? extends DAUAdzBaseConfig> configClass(int adzType) {
        switch (adzType) {
            case ADZ_TYPE_BANNER:
                return DAUBannerConfig.class;
            case ADZ_TYPE_INTERS:
                return DAUInterstitialConfig.class;
            case ADZ_TYPE_SPLASH:
                return DAUSplashConfig.class;
            case ADZ_TYPE_NATIVE:
                return DAUNativeConfig.class;
            case ADZ_TYPE_VIDEO:
                return DAUVideoConfig.class;
            default:
                return null;
        }
    }

    /** The slots of one adzType, in configuration order. */
    public List<DAUAdzBaseConfig> getConfigs(int adzType) {
        // A new list on each call, so changing it never changes the stored slots.
        List<DAUAdzBaseConfig> list = new ArrayList<>();
        if (adzConfigs != null) {
            for (DAUAdzBaseConfig config : adzConfigs.values()) {
                if (config.adzType == adzType) {
                    list.add(config);
                }
            }
        }
        return list;
    }

    /** The first slot of an adzType, or null. */
    public DAUAdzBaseConfig getConfig(int adzType) {
        List<DAUAdzBaseConfig> list = getConfigs(adzType);
        // For example, with slots A and B both of adzType 1 in that order, getConfig(1) returns A.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Asks the ad server for the app's current configuration, off the main thread; an answer for this
     * appId is stored (DAUConfigFileManger.modifyNetConfig) and read on the next start.
     */
    public void requestNetConfig(final Context context) {
        final String host = DAUConstant.getInstance().getServerHost();
        // An empty host skips the request, and no thread is started.
        if (TextUtils.isEmpty(host)) {
            return;
        }
        // appId is read when the URL is built, so a call made before init sends an empty appId.
        final String url = host + DAUConstant.CONFIG_PATH + "?appId=" + appId + "&pkg=" + context.getPackageName();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = DAUConstant.get(url);
                if (TextUtils.isEmpty(answer)) {
                    DAULogger.LogDForConfig(TAG + " no newer configuration");
                    return;
                }
                // The plain form is parsed only to check its appId. modifyNetConfig below receives
                // the trimmed answer as it came, not the plain form.
                String plain = DAUConfigFileManger.getInstance().getDecryptConfig(answer.trim());
                AdzConfig net = null;
                try {
                    net = new Gson().fromJson(plain, AdzConfig.class);
                } catch (Exception e) {
                    DAULogger.LogDForConfig(TAG + " bad configuration " + e);
                }
                // A failed parse, a null result or another app's id all drop the answer without
                // storing it.
                if (net == null || !TextUtils.equals(net.getAppId(), appId)) {
                    DAULogger.LogDForConfig(TAG + " configuration of another app ignored");
                    return;
                }
                // The answer is only stored; adzConfigs stays as it is until the configuration is
                // parsed again.
                boolean ok = DAUConfigFileManger.getInstance().modifyNetConfig(context, answer.trim());
                DAULogger.LogDForConfig(TAG + " network configuration stored " + ok);
            }
        }, "dau-config");
        // A daemon thread does not keep the process alive while the request is pending.
        thread.setDaemon(true);
        thread.start();
    }
}
