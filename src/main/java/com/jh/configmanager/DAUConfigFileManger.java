/*
 * Loads the slot configuration JSON for the app. A bundled asset is chosen by the OS country code,
 * with the OTHER and then the CN file as fallbacks. The asset text is decrypted when needed and
 * cached, and if no working file exists yet the raw asset is copied to the files directory as
 * AdzConfig.json. getConfigContant returns the asset data on the first call during an early
 * launch; otherwise it returns the stored file when that file's appId matches the asset's and it
 * contains "country". modifyNetConfig writes new content to a temp file and swaps it in, keeping
 * the old file as a backup.
 */
package com.jh.configmanager;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.AESCrypt;

import gson.config.bean.local.AdzConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 *   所有类型广告控制配置文件 读写类
 */
@Keep
public class DAUConfigFileManger {

    //  Dau 广告配置文件
    public static final String ADZ_CONFIG = "AdzConfig_";
    public static final String JSON_NAME = ".json";
    /**
     * AdzConfig.json in getFilesDir is the working copy: getConfigContant reads it and
     * modifyNetConfig replaces it, using the temp and bk names during the swap.
     */
    public static final String ADZ_CONFIG_FILE = "AdzConfig.json";
    public static final String ADZ_CONFIG_FILE_CN = "AdzConfig_CN.json";
    public static final String ADZ_CONFIG_FILE_OTHER = "AdzConfig_OTHER.json";
    public static final String ADZ_CONFIG_FILE_TEMP = "AdzConfigtemp.json";
    public static final String ADZ_CONFIG_FILE_BK = "AdzConfigbk.json";

    //  加密，解密
    private static final java.lang.String ADZ_CONFIG_FILE_MD5KEY = "ADZ_CONFIG_FILE_MD5";
    /**
     * Key handed to AESCrypt.decrypt in getDecryptConfig.
     */
    private static String API_KEY = "YOUR_AES_KEY_16B";
    /**
     * Makes the early-launch asset shortcut in getConfigContant apply only once per instance.
     */
    private boolean firstLuncherAssest = false;

    private static DAUConfigFileManger instance = null;

    /**
     * Created lazily on first call; the lock is taken only while instance is still null.
     */
    public static DAUConfigFileManger getInstance() {
        if (null == instance) {
            synchronized (DAUConfigFileManger.class) {
                if (null == instance) {
                    instance = new DAUConfigFileManger();
                }
            }
        }
        return instance;
    }

    private DAUConfigFileManger() {
    }

    /**
     * Decrypted asset text, returned as-is by readAssest once non-empty; an empty result is read
     * again on the next call.
     */
    private String mAssetsData;

    private String readAssest(Context context) {
        DAULogger.LogDForConfig(" readAssest mAssetsData != null ? : " + (mAssetsData != null));
        if (!TextUtils.isEmpty(mAssetsData)) {
            return mAssetsData;
        }
        String assetsDefault = "";
        String assetsName = "";
        //  读取assert文件夹 AdzConfig_CN ，AdzConfig_Other， AdzConfig_VN ，等,命令格式：AdzConfig_xx.json
        String countryIOS = UserAppHelper.getOsCountryCode(context);
        DAULogger.LogDForConfig("readAssest country :" + countryIOS);
        if (!TextUtils.isEmpty(countryIOS)) {
            // The country code is upper-cased, so "vn" looks up AdzConfig_VN.json.
            assetsName = ADZ_CONFIG + countryIOS.toUpperCase() + JSON_NAME;
            assetsDefault = getCountryAsset(context, assetsName);
        }
        // The OTHER file is tried, then the CN file; assetsName follows the last file tried, so if
        // all are empty it ends up naming the CN file.
        if (TextUtils.isEmpty(assetsDefault)) {
            DAULogger.LogDForConfig("readAssest OTHER :");
            assetsDefault = getCountryAsset(context, ADZ_CONFIG_FILE_OTHER);
            assetsName = ADZ_CONFIG_FILE_OTHER;
        }
        if (TextUtils.isEmpty(assetsDefault)) {
            DAULogger.LogDForConfig("readAssest CN :");
            assetsDefault = getCountryAsset(context, ADZ_CONFIG_FILE_CN);
            assetsName = ADZ_CONFIG_FILE_CN;
        }
        if (TextUtils.isEmpty(assetsDefault)) {
            DAULogger.LogDForConfig("readAssest 失败 :");
        }

        // The copy runs only when no working file exists, and it copies the raw asset (still
        // encrypted if the asset is), while the returned data is decrypted.
        File configFile = new File(context.getFilesDir(), ADZ_CONFIG_FILE);
        if (!configFile.exists()) {
            copyAssets(context, assetsName, configFile);
        }
        mAssetsData = getDecryptConfig(assetsDefault);

        return mAssetsData;
    }

    /**
     * 本地获取 国家对应的assess 文件。
     *
     * @param context
     * @param country
     * @return
     */
    private String getCountryAsset(Context context, String country) {
        // Lines are joined with no separator; a missing asset ends in the caught IOException and
        // returns "".
        StringBuilder builder = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(country)));
            String line = null;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            DAULogger.LogDForConfig(String.format("%s:getCountryAsset失败", country));
        }
        return builder.toString();
    }

    /**
     * 获取 网络下载的 json 数据的appid 做比较。
     *
     * @param jsonFile
     * @return
     */
    private String getAppid(String jsonFile) {
        // Returns null for empty input, for JSON that Gson cannot parse, or when no appId is
        // present.
        if (jsonFile == null || jsonFile.length() == 0) {
            return null;
        }

        AdzConfig config = null;
        try {
            config = new Gson().fromJson(jsonFile, AdzConfig.class);
        } catch (Exception e) {
            DAULogger.LogDForConfig("Exception e : " + jsonFile);
        }

        if (config == null || TextUtils.isEmpty(config.getAppId())) {
            return null;
        }
        DAULogger.LogDForConfig("getAppid appid : " + config.getAppId());
        return config.getAppId();
    }

    /**
     * 获取配置表全部内容。
     *
     * @param context
     * @return
     */
    public String getConfigContant(Context context) {
        //首先读assets
        String assetsData = readAssest(context);
        //  1,2版本升级 忽略网络缓存数据取本地，
        int luncherCount = BaseActivityHelper.getUserLauncherCount();
        DAULogger.LogDForConfig("getConfigContant luncherCount :" + luncherCount);
        // On a launch count of 0 or 1, the first call returns the asset data without looking at
        // the stored file.
        if (luncherCount <= 1 && !firstLuncherAssest) {
            DAULogger.LogDForConfig("readAssestConfig 版本升级 :");
            firstLuncherAssest = true;
            return assetsData;
        }
        File configFile = new File(context.getFilesDir(), ADZ_CONFIG_FILE);
        // readConfigContant returns null for a missing file, getDecryptConfig passes null through,
        // and getAppid(null) gives null.
        String assest = readConfigContant(configFile);
        String decryptConfig = getDecryptConfig(assest);

        String appIdA = getAppid(assetsData);
        String appIdN = getAppid(decryptConfig);
        //  判断appid 相同，并且存在country 字段这个字段，才表示同款应用
        if (TextUtils.equals(appIdA, appIdN) && hasCountry(decryptConfig)) {
            return decryptConfig;
        } else {
            return assetsData;
        }
    }

    /**
     * json文件夹中，是否有这个字段
     *
     * @param configFile
     * @return
     */
    private boolean hasCountry(String configFile) {
        if (configFile == null) {
            return false;
        }
        // Plain substring test on the raw text, not a JSON key lookup.
        return configFile.contains("country");
    }

    public boolean modifyNetConfig(Context context, String content) {
        File oldFile = new File(context.getFilesDir(), ADZ_CONFIG_FILE);
        File newFile = new File(context.getFilesDir(), ADZ_CONFIG_FILE_TEMP);
        // writeConfigContant opens the file in append mode, so content is added to whatever the
        // temp file already holds.
        boolean result = writeConfigContant(context, newFile, content);
        if (result) {
            File bakFile = new File(context.getFilesDir(), ADZ_CONFIG_FILE_BK);
            // Old file becomes the backup, then temp becomes AdzConfig.json; the method returns
            // true once the write succeeded, whatever the renames return.
            oldFile.renameTo(bakFile);
            newFile.renameTo(oldFile);
        } else {
            DAULogger.LogE("写入失败");
            return false;
        }
        return true;
    }

    /**
     * 单个广告里面的参数的更改
     * 更新广告配置
     *
     * @param context
     * @param targetFile
     * @param content
     * @return
     */
    public boolean writeConfigContant(Context context, File targetFile, String content) {
        // Null content counts as success, and nothing is written.
        if (content == null) {
            return true;
        }

        try {
            // Append mode, with a newline written after the content.
            BufferedWriter bw = new BufferedWriter(new FileWriter(targetFile, true));
            bw.write(content);
            bw.newLine();
            bw.flush();
            bw.close();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 本地txt文件 读出来
     *
     * @param adzFile
     * @return
     */
    private String readConfigContant(File adzFile) {
        try {
            InputStreamReader db = new InputStreamReader(new FileInputStream(adzFile), "UTF-8");
            BufferedReader br = new BufferedReader(db);
            String value = null;
            StringBuffer dataStr = new StringBuffer();
            while (null != (value = br.readLine())) {

                // Each line is trimmed and the lines are joined with no separator.
                dataStr.append(value.trim().replaceAll("\r|\n", ""));
            }
            br.close();
            return dataStr.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null on any error, including a missing file.
        return null;
    }

    private boolean copyAssets(Context context, String assetsFilePath, File destFile) {
        AssetManager assetManager = context.getAssets();
        InputStream is;
        OutputStream os;

        try {
            is = assetManager.open(assetsFilePath);
            os = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);

            }
            is.close();
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
            DAULogger.LogDForConfig(String.format("%s:Copy失败", assetsFilePath));
            return false;
        }
        return true;
    }

    /**
     * 文件内容解密，不含 appId 字段时视为加密内容
     *
     * @param config
     * @return
     */

    public String getDecryptConfig(String config) {
        try {
            // Text without the substring "appId" is taken as encrypted; if decrypt throws, the
            // input is returned unchanged.
            if (!TextUtils.isEmpty(config)
                    && !config.contains("appId")) {
                config = AESCrypt.decrypt(config, API_KEY, null);
            }
        } catch (Exception e) {
            DAULogger.LogDForConfig("getDecryptConfig e : " + e.getMessage());
            e.printStackTrace();
        }
        return config;
    }

    //  获取广告对应 appid，首先 使用 广告平台配置中数据，然后使用本地assert中数据。
    public static String getAdzConfigAppId(Context activity) {
        DAULogger.LogDForConfig("getAdzConfigAppId DAUAdzManager.getInstance().appId :" +
                DAUAdzManager.getInstance().appId);
        // The manager's appId takes priority; otherwise the asset is parsed, and "" is returned
        // when the asset text is empty, while getAppid itself may return null.
        if (!TextUtils.isEmpty(DAUAdzManager.getInstance().appId)) {
            return DAUAdzManager.getInstance().appId;
        }

        String json = getInstance().readAssest(activity);
        if (!TextUtils.isEmpty(json)) {
            return DAUConfigFileManger.getInstance().getAppid(json);
        }
        return "";
    }
}
