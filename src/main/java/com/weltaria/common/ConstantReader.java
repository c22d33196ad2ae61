/*
 * Reads ad and pay configuration constants by key, choosing the source from the app type and a
 * config version. In SDK apps each lookup goes to DBTConstantReader. Otherwise, when
 * common_version is 1, the value comes by reflection from a public static field of the AdsConstant
 * or PayConstant class. For any other version it comes from a map of BuildConfig fields. init()
 * must run first to fill that map and to let COMMON_VERSION replace the default version of 1.
 */
package com.weltaria.common;

import com.dbtsdk.common.DBTConstantReader;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 获取主APP AdsContant 参数 兼容普通游戏和SDK
 */

public class ConstantReader {
    static String AdsConstantClass = "com.weltaria.ad.AdsConstant";

    static String PayConstantClass = "com.weltaria.ad.PayConstant";

    /**
     * Stays 1 until init() finds a COMMON_VERSION field, so until then non-SDK lookups use the
     * reflective constant classes.
     */
    public static int common_version = 1;

    /**
     * Filled by init() with the name and value of every public BuildConfig field, and read only by
     * the branches where the version is not 1.
     */
    private final static Map<String, Object> mBuildConfigMap = new HashMap<String, Object>();

    public static void init(){
        initCommonSdkVersion();
    }

    private static void initCommonSdkVersion() {

        // BuildConfig is looked up under the app's real package name; if it is absent, the map
        // stays empty and common_version keeps its value.
        try {
            // 获取目标类的 BuildConfig 类对象
            Class<?> buildConfigClass = Class.forName(CommonUtil.getAppRealPkgName(UserAppHelper.curApp()) + ".BuildConfig");
            // 获取 BuildConfig 中的所有字段
            Field[] fields = buildConfigClass.getFields();
            // 遍历字段并保存其名称和值
            for (Field field : fields) {
                try {
                    // For a static field the object argument is ignored, so passing the Class
                    // works; a failing field is skipped by the inner catch.
                    Object value = field.get(buildConfigClass);
                    mBuildConfigMap.put(field.getName(), value);
                    if(field.getName().equals("COMMON_VERSION") && value != null){
                        // The cast unboxes an Integer; a COMMON_VERSION of another type throws, is
                        // caught below and leaves the version unchanged, though the field is
                        // already in the map.
                        common_version = (int)value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static boolean getAdsContantValueBool(String key, boolean defaultValue) {
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            return DBTConstantReader.getAdsContantValueBool(key, defaultValue);
        } else {
            if(common_version == 1) {
                try {
                    Class<?> clasz = Class.forName(AdsConstantClass);
                    Field f = clasz.getField(key);
                    // A null or non-Boolean field throws while unboxing or casting, and the catch
                    // then returns defaultValue.
                    return (Boolean) f.get(clasz);
                } catch (Exception e) {
                    UserAppHelper.LogD(ConstantReader.class.getName(), String.format(Locale.ENGLISH, "AdsConstant不存在%s变量", key));
                    return defaultValue;
                }
            }else{
                // A key that is present but holds a non-boolean value makes this cast throw, and
                // nothing here catches it.
                return mBuildConfigMap.get(key) != null ? (boolean)(mBuildConfigMap.get(key)):defaultValue;
            }
        }
    }

    public static String getAdsContantValueString(String key, String defaultValue) {
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            return DBTConstantReader.getAdsContantValueString(key, defaultValue);
        } else {
            String rs = defaultValue;
            if(common_version == 1) {
                try {
                    Class<?> clasz = Class.forName(AdsConstantClass);
                    Field f = clasz.getField(key);
                    // If the field exists but holds null, null is returned rather than
                    // defaultValue.
                    rs = (String) f.get(clasz);
                } catch (Exception e) {
                    UserAppHelper.LogD(ConstantReader.class.getName(), String.format(Locale.ENGLISH, "AdsConstant不存在%s变量", key));
                    return rs;
                }
            }else{
                rs = mBuildConfigMap.get(key) != null ? (String)(mBuildConfigMap.get(key)):defaultValue;
            }
            return rs;
        }

    }

    public static int getAdsContantValueInt(String key, int defaultValue) {
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            return DBTConstantReader.getAdsContantValueInt(key, defaultValue);
        } else {
            if(common_version == 1) {
                try {
                    Class<?> clasz = Class.forName(AdsConstantClass);
                    Field f = clasz.getField(key);
                    return (Integer) f.get(clasz);
                } catch (Exception e) {
                    UserAppHelper.LogD(ConstantReader.class.getName(), String.format(Locale.ENGLISH, "AdsConstant不存在%s变量", key));
                    return defaultValue;
                }
            }else{
                return mBuildConfigMap.get(key) != null ? (int)(mBuildConfigMap.get(key)):defaultValue;
            }

        }

    }

    /**
     * The SDK branch reads by weltariaKey and ignores key and defaultValue.
     */
    public static String getPayConstantValueString(String key, String weltariaKey,String defaultValue) {
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            return DBTConstantReader.getValue(weltariaKey);
        } else {
            if(common_version == 1) {
                try {
                    Class<?> clasz = Class.forName(PayConstantClass);
                    Field f = clasz.getField(key);
                    String str = (String) f.get(clasz);
                    return str;
                } catch (Exception e) {
                    // Here a missing field also shows a toast to the user, while the ad getters
                    // only log.
                    ToastUtils.getInstances().showToast(String.format(Locale.ENGLISH, "警告，PayConstant不存在%s变量，此包不能发布！！！", key));
                    UserAppHelper.LogD(ConstantReader.class.getName(), String.format(Locale.ENGLISH, "PayConstant不存在%s变量", key));
                    return defaultValue;
                }
            }else{
                // Pay keys are looked up in the same BuildConfig map as the ad keys.
                return mBuildConfigMap.get(key) != null ? (String)(mBuildConfigMap.get(key)):defaultValue;
            }

        }
    }

}
