/*
 * Reads channel meta-data through CommonUtil.getAndroidValue and caches each value in its own
 * field for the life of the singleton. Each getter reads its key the first time its field is null.
 * getAndroidValue returns "" rather than null for a missing key, so an absent key is cached too
 * and not read again. getAppChannel and getChannelLocal combine these values with fallbacks.
 */
package com.weltaria.common.utils;

import android.text.TextUtils;

/**
 * Channel values of this build, read from the application meta-data in the manifest:
 * <ul>
 * <li>UMENG_CHANNEL: the market channel (e.g. "oppo", "huawei", "google");</li>
 * <li>APP_CHANNEL: the app channel, falls back to UMENG_CHANNEL;</li>
 * <li>APP_CHANNEL_ID: numeric channel id (int, default 0);</li>
 * <li>APP_CHANNEL2: secondary channel flag;</li>
 * <li>CHNL_FLAG, CHNL_COUNTRY, CHNL_AB, CHNL_AZB: channel attributes sent with orders.</li>
 * </ul>
 * Missing keys read as "". Values are read once and cached for the process.
 */
public class ChannelUtil {
    private static final String TAG = "DBT-ChannelUtil";

    /**
     * Volatile so that the double-checked locking in instance() never hands out a half-built
     * object.
     */
    private static volatile ChannelUtil sInstance;

    /**
     * Null means not read yet; the getters do not lock, so two threads may both read a key on
     * first use, and both get the same value.
     */
    private String mUmengChannel;
    private String mAppChannel;
    private String mAppChannel2;
    /**
     * Integer rather than int, so that null can mean not read yet, apart from the default 0.
     */
    private Integer mAppChannelId;
    private String mChnlFlag;
    private String mChnlCountry;
    private String mChnlAb;
    private String mChnlAzb;

    private ChannelUtil() {
    }

    public static ChannelUtil instance() {
        if (sInstance == null) {
            synchronized (ChannelUtil.class) {
                if (sInstance == null) {
                    sInstance = new ChannelUtil();
                }
            }
        }
        return sInstance;
    }

    private static String read(String key) {
        return CommonUtil.getAndroidValue(key);
    }

    public String getUmengChannel() {
        if (mUmengChannel == null) {
            mUmengChannel = read("UMENG_CHANNEL");
        }
        return mUmengChannel;
    }

    public String getAppChannel() {
        if (mAppChannel == null) {
            String channel = read("APP_CHANNEL");
            if (TextUtils.isEmpty(channel)) {
                // An APP_CHANNEL that is absent or set to "" falls back to the market channel.
                channel = getUmengChannel();
            }
            mAppChannel = channel;
        }
        return mAppChannel;
    }

    public int getAppChannelId() {
        if (mAppChannelId == null) {
            int id = 0;
            String value = read("APP_CHANNEL_ID");
            if (!TextUtils.isEmpty(value)) {
                try {
                    // Trimmed before parsing, so " 12 " gives 12; a value that is not a number is
                    // logged and stays 0, and that 0 is cached, so the error is logged only once.
                    id = Integer.parseInt(value.trim());
                } catch (NumberFormatException e) {
                    DBTLogger.LogE(TAG, "APP_CHANNEL_ID is not a number: " + value);
                }
            }
            mAppChannelId = id;
        }
        return mAppChannelId;
    }

    public String getAppChannel2() {
        if (mAppChannel2 == null) {
            mAppChannel2 = read("APP_CHANNEL2");
        }
        return mAppChannel2;
    }

    public String getCachedCHNL_FLAG() {
        if (mChnlFlag == null) {
            mChnlFlag = read("CHNL_FLAG");
        }
        return mChnlFlag;
    }

    public String getCachedCHNL_COUNTRY() {
        if (mChnlCountry == null) {
            mChnlCountry = read("CHNL_COUNTRY");
        }
        return mChnlCountry;
    }

    public String getCachedCHNL_AB() {
        if (mChnlAb == null) {
            mChnlAb = read("CHNL_AB");
        }
        return mChnlAb;
    }

    public String getCachedCHNL_AZB() {
        if (mChnlAzb == null) {
            mChnlAzb = read("CHNL_AZB");
        }
        return mChnlAzb;
    }

    /**
     * Region of the channel: CHNL_COUNTRY when set (lower case), otherwise "cn" for a build
     * configured for China (AppLocation 0) and "foreign" for any other.
     */
    public String getChannelLocal() {
        String country = getCachedCHNL_COUNTRY();
        if (!TextUtils.isEmpty(country)) {
            // toLowerCase uses the default locale.
            return country.toLowerCase();
        }
        return LocationUtils.isLocalConfigInChina() ? "cn" : "foreign";
    }
}
