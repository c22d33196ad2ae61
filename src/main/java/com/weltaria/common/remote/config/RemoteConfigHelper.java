/*
 * Reads remote configuration values by key from either the online config agent or the Firebase
 * manager obtained from DBTClient, and asks the agent to refresh its values. Each getter starts
 * from an empty string and catches exceptions, so a failed lookup gives "" instead of throwing.
 * Otherwise the source's own return value is passed through unchanged. The app-version getter
 * returns a value only when the stored "c_appVer" entry equals the running version name.
 */
package com.weltaria.common.remote.config;

import android.content.Context;
import android.text.TextUtils;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FireconfigManager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.VersionUtils;

/**
 * 远程配置（在线参数）
 * 1.从Firebase获取参数
 * 2.从DBTOnlineConfigAgent获取参数
 */

public class RemoteConfigHelper {

    private static final String TAG = "DBT-RemoteConfigHelper";

    /**
     * Platform codes accepted by getOnlineConfigParams(key, platform); only DBT and FIREBASE are
     * handled there, and HUAWEI or UMENG fall through to an empty result.
     */
    public static final int DBT = 0; // DBT在线参数
    public static final int FIREBASE = 1; // Firebase在线参数
    public static final int HUAWEI = 2; // 华为在线参数
    public static final int UMENG = 3; // 友盟在线参数

    /**
     * 更新在线参数
     * @param context
     */
    public static void updateRemoteConfig(Context context){
        // init receives the context before the refresh is requested; the static getters below read
        // from DBTOnlineConfigAgent without any context.
        DBTOnlineConfigAgent agent = DBTOnlineConfigAgent.init(context);
        agent.updateOnlineConfig();// 更新在线参数
    }

    /**
     * 获取在线参数
     * @param key
     * @return
     */
    public static String getOnlineConfigParams(String key){
        return getOnlineConfigParamsDBT(key);
    }

    /**
     * 获取在线参数
     * @param key
     * @return
     */
    public static String getOnlineConfigParams(String key, int platform){
        // Stays empty for any platform other than DBT or FIREBASE, so platform 2 returns "" and
        // that empty value is still logged.
        String result = "";
        try {
            if (platform == DBT){
                result = getOnlineConfigParamsDBT(key);
            } else if (platform == FIREBASE) {
                result = getOnlineConfigParamsFireconfig(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DBTLogger.LogD(TAG, "获取在线参数platform:" + platform + ", " + key + ":" + result);
        return result;
    }

    /**
     * 获取DBTOnlineConfigAgent在线参数值
     * @param key
     * @return
     */
    public static String getOnlineConfigParamsDBT(String key){
        String result = "";
        try {
            result = DBTOnlineConfigAgent.getConfigParams(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 获取Firebase的在线参数
     * @param key
     * @return
     */
    public static String getOnlineConfigParamsFireconfig(String key){
        String result = "";
        try {
            // Any failure here leaves result as the empty string, including an exception from
            // getManager or a NullPointerException when it returns null.
            FireconfigManager fireconfigManager = DBTClient.getManager(FireconfigManager.class);
            result = fireconfigManager.getFireConfigValue(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     *
     根据版本号
     获取在线参数值
     * @param key
     * @return
     */
    public static String getOnlineConfigParamsByAppVer(Context mContext, String key){
        String result = "";
        try {
            // Version gate: with c_appVer "1.2.0" and running version "1.2.0" the key is looked
            // up, while "1.2.1" or an empty string on either side keeps "". The comparison is
            // exact string equality, so "1.2" does not match "1.2.0".
            String appVerConfig = DBTOnlineConfigAgent.getConfigParams("c_appVer");
            String curVersionName = VersionUtils.getInstance().getVersionName(mContext);
            if (!TextUtils.isEmpty(appVerConfig)) {
                if (!TextUtils.isEmpty(curVersionName) && curVersionName.equals(appVerConfig)){
                    result = DBTOnlineConfigAgent.getConfigParams(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
