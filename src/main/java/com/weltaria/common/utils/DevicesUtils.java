/*
 * Gathers device, build and locale facts for the rest of the SDK: identifiers, hardware
 * descriptors, CPU ABIs, country and language, and root and emulator signals. Most identifier
 * getters first return an empty value when PrivacyHelper.isAllowCollectUserInfoNorLogError is
 * false, then skip system APIs while PrivacyHelper.getOccasionLimitation is true, and keep the
 * outcome in static fields so each source is read once per process. getDeviceId checks an
 * in-memory global, then SharedPreferences, then derives an ID and writes it back to both. Country
 * lookup works offline from SIM, network, a system property or the configuration, or online
 * through a Volley request whose answer is stored in SharedPreferences.
 */
package com.weltaria.common.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Debug;
import android.os.LocaleList;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.DBTChannel;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.DBTMiitManager;
import com.weltaria.common.policy.PrivacyHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicesUtils {

    public static final String TAG = "DBT-DevicesUtils";

    /**
     * SharedPreferences key under which getDeviceId persists the derived ID across launches.
     */
    private static final String DEVICEID = "DBT_DEVICEID";

    /**
     * Per-identifier caches: null means not yet computed; once set to any non-null value,
     * including "" under occasion limitation, the getter returns it without querying again.
     */
    private static String mCachedIMEI;
    private static String mCachedICCID;
    private static String mCachedIMSI;
    private static String mCachedLocalMac;
    private static String mCachedMac;
    private static String mCachedAndroidId;

    /**
     * Value handed out by getDeviceUA; the only assignment in this class sets it to "".
     */
    private static String deviceUA = "";

    public static String getAndroidId() {
        // The privacy gate returns "" without touching the cache, so a later call made after
        // consent can still fill it.
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError() == false) {
            return "";
        }
        if (mCachedAndroidId == null) {
            String id = "";
            // Under occasion limitation the empty string is cached, and later calls return "" even
            // after the limitation is lifted.
            if (!PrivacyHelper.getOccasionLimitation()) {
                try {
                    id = Settings.Secure.getString(UserAppHelper.curApp().getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    //ignore
                }
                // Settings.Secure can yield null; normalising to "" keeps the cache non-null so
                // the lookup is not repeated.
                if (id == null) {
                    id = "";
                }
            }
            mCachedAndroidId = id;
        }
        return mCachedAndroidId;
    }

    /**
     * 获取设备唯一ID
     *
     * @return
     */
    public static String getDeviceId() {
        return getDeviceId(false);
    }

    /**
     * 获取设备唯一ID
     *
     * @param showError 转换失败是否需要报错
     * @return
     */
    public static String getDeviceId(boolean showError) {
        // Returns "" without storing anything, so nothing is persisted before consent.
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError() == false) {
            return "";
        }
        // Lookup order is the process-wide global, then SharedPreferences, then fresh derivation;
        // the first non-empty value wins and the stored copy is promoted into the global.
        if (!TextUtils.isEmpty(UserAppHelper.g_dbt_devceid)) {
            return UserAppHelper.g_dbt_devceid;
        }
        String savedId = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), DEVICEID, "");
        if (!TextUtils.isEmpty(savedId)) {
            UserAppHelper.g_dbt_devceid = savedId;
            return savedId;
        }
        String androidID = getAndroidId();
        String id = "";
        try {
            // With showError and no Android ID this throws, the catch below swallows it, and id
            // stays "" so the toast branch runs further down.
            if ((androidID == null || androidID.length() == 0) && showError) {
                throw new AppRuntimeException("错误：不支持的设备");
            }
            // One fixed Android ID value is treated as unusable and sends the flow to the
            // telephony fallback. Otherwise a name-based UUID over the UTF-8 bytes is built, so
            // the same Android ID always yields the same UUID string.
            if (!TextUtils.isEmpty(androidID) && !"9774d56d682e549c".equals(androidID)) {
                id = UUID.nameUUIDFromBytes(androidID.getBytes("UTF-8")).toString();
            } else {
                // Without READ_PHONE_STATE a random UUID is used; because it is persisted below,
                // it stays stable until the preferences are cleared.
                if (ActivityCompat.checkSelfPermission(UserAppHelper.curApp(), android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    id = UUID.randomUUID().toString();
                } else {
                    String imei = ((TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    // Telephony IDs that are empty, exactly "0" or start with "000" are rejected
                    // in favour of a random UUID.
                    if (imei != null && imei.length() > 0 && !"0".equals(imei) && !imei.startsWith("000")) {
                        id = UUID.nameUUIDFromBytes(imei.getBytes("UTF-8")).toString();
                    } else {
                        id = UUID.randomUUID().toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // id can only be empty here after an exception. With showError the toast is shown and ""
        // is stored, and since the checks above use isEmpty, the next call derives again.
        if (TextUtils.isEmpty(id)) {
            if (showError) {
                UserAppHelper.showToast(UserAppHelper.curApp(), "错误：不支持的设备");
            } else {
                id = UUID.randomUUID().toString();
            }
        }
        // Writes to the global and to SharedPreferences so both earlier lookup tiers hit on the
        // next call.
        UserAppHelper.g_dbt_devceid = id;
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), DEVICEID, id);
        return id;
    }

    /**
     * 获取UUID
     *
     * @return UUID
     */
    public static String getUUID() {
        // Returns a new random value on every call; nothing is stored, unlike getDeviceId.
        return UUID.randomUUID().toString();
    }

    /**
     * 获取系统信息，型号等
     *
     * @return 信息
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getPhoneInfo() {
        String serviceProvider = "";
        // Carrier label comes from a prefix match on the IMSI; an empty IMSI (no consent,
        // limitation or no SIM) or an unmatched prefix leaves it "".
        String imsi = getIMSI();
        if (!TextUtils.isEmpty(imsi)) {
            //移动运营商
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                serviceProvider = "China Mobile";
            }//联通运营商
            else if (imsi.startsWith("46001")) {
                serviceProvider = "China Unicom";
            }//电信运营商
            else if (imsi.startsWith("46003")) {
                serviceProvider = "China Telecom";
            }
        }
        String android_id = getAndroidId();
        String cpuAbi = getCpuAbi();
        // Twenty-five placeholders filled in order; Locale.ENGLISH keeps numbers in ASCII digits
        // whatever the device locale is. SDK_INT and TIME go through %s, PhoneNo is always "", and
        // TABLET prints true or false.
        String phoneInfo = String.format(Locale.ENGLISH, "ANDROID:%s,MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s,CPU_ABI:%s," +
                        "DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s,SDK:%s,RELEASE:%s,INCREMENTAL:%s,PhoneNo:%s,IMSI:%s,SP:%s,TABLET:%b",
                // ANDROID_ID
                android_id,
                // 设备厂商
                android.os.Build.MANUFACTURER,
                // 品牌
                android.os.Build.BRAND,
                // 主板
                android.os.Build.BOARD,
                // 手机型号
                android.os.Build.MODEL,
                // 整个产品的名称
                android.os.Build.PRODUCT,
                // 版本显示标识
                android.os.Build.DISPLAY,
                // 硬件产品名称
                android.os.Build.HARDWARE,
                // CPU指令集
                cpuAbi,
                // 设备参数
                android.os.Build.DEVICE,
                // 构建指纹
                android.os.Build.FINGERPRINT,
                //bootloader
                android.os.Build.BOOTLOADER,
                // 编译主机
                android.os.Build.HOST,
                // 无线电固件信息
                android.os.Build.getRadioVersion(),
                // 描述build的标签
                android.os.Build.TAGS,
                //TIME
                android.os.Build.TIME,
                // Builder类型
                android.os.Build.TYPE,
                // USER
                android.os.Build.USER,
                // 正在运行的系统版本号
                android.os.Build.VERSION.SDK_INT,
                // 不包含修订号，用于显示的版本号
                android.os.Build.VERSION.RELEASE,
                // 源码控制版本号
                android.os.Build.VERSION.INCREMENTAL,

                "",
                imsi,
                serviceProvider,

                isTabletDevice(UserAppHelper.curApp())

        );
        return phoneInfo;
    }

    /**
     * 获取系统信息，型号等
     *
     * @return 信息
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getPhoneInfo2() {
        String serviceProvider = "";
        String imsi = getIMSI();
        if (!TextUtils.isEmpty(imsi)) {
            //移动运营商
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                serviceProvider = "China Mobile";
            }//联通运营商
            else if (imsi.startsWith("46001")) {
                serviceProvider = "China Unicom";
            }//电信运营商
            else if (imsi.startsWith("46003")) {
                serviceProvider = "China Telecom";
            }
        }
        String cpuAbi = getCpuAbi();
        // Same layout as getPhoneInfo minus the Android ID, PhoneNo and IMSI fields, plus LANG
        // from LocaleUtils; SDK uses %d here.
        String phoneInfo = String.format(Locale.ENGLISH, "MANUFACTURER:%s,BRAND:%s,BOARD:%s,MODEL:%s,PRODUCT:%s,DISPLAY:%s,HARDWARE:%s," +
                        "CPU_ABI:%s,DEVICE:%s,FINGERPRINT:%s,BOOTLOADER:%s,HOST:%s,RADIO:%s,TAGS:%s,TIME:%s,TYPE:%s,USER:%s,SDK:%d,RELEASE:%s,INCREMENTAL:%s,SP:%s,LANG:%s,TABLET:%b",
                // 设备厂商
                android.os.Build.MANUFACTURER,
                // 品牌
                android.os.Build.BRAND,
                // 主板
                android.os.Build.BOARD,
                // 手机型号
                android.os.Build.MODEL,
                // 整个产品的名称
                android.os.Build.PRODUCT,
                // 版本显示标识
                android.os.Build.DISPLAY,
                // 硬件产品名称
                android.os.Build.HARDWARE,
                // CPU指令集
                cpuAbi,
                // 设备参数
                android.os.Build.DEVICE,
                // 构建指纹
                android.os.Build.FINGERPRINT,
                //bootloader
                android.os.Build.BOOTLOADER,
                // 编译主机
                android.os.Build.HOST,
                // 无线电固件信息
                android.os.Build.getRadioVersion(),
                // 描述build的标签
                android.os.Build.TAGS,
                //TIME
                android.os.Build.TIME,
                // Builder类型
                android.os.Build.TYPE,
                // USER
                android.os.Build.USER,
                // 正在运行的系统版本号
                android.os.Build.VERSION.SDK_INT,
                // 不包含修订号，用于显示的版本号
                android.os.Build.VERSION.RELEASE,
                // 源码控制版本号
                android.os.Build.VERSION.INCREMENTAL,
                // 运营商
                serviceProvider,
                //语言
                LocaleUtils.getInstance().getLocaleLanguageString(UserAppHelper.curApp()),

                isTabletDevice(UserAppHelper.curApp())
        );
        return phoneInfo;
    }

    /**
     * 获取ICCID(获取失败时返回空字符串)
     *
     * @return ICCID
     */
    public static String getICCID() {
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError() == false) {
            return "";
        }
        // On API 29 and above it returns "" before the cache is consulted, so nothing is stored
        // for those versions.
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        if (mCachedICCID == null) {
            String iccid = "";
            if (!PrivacyHelper.getOccasionLimitation()) {
                try {
                    // getSimSerialNumber can return null; that null is cached and returned, so the
                    // next call queries again.
                    iccid = ((TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
                    // Values longer than 20 characters are cut to their first 20.
                    if (iccid != null && iccid.length() > 20) {
                        iccid = iccid.substring(0, 20);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mCachedICCID = iccid;
        }
        return mCachedICCID;
    }

    /**
     * 获取本地的mac地址
     *
     * @return MAC
     * eg: `cat /sys/class/net/wlan0/address `
     */
    @Deprecated
    public static String getLocalMacAddress() {
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError() == false) {
            return "";
        }
        if (mCachedLocalMac == null) {
            String mac = "";
            if (!PrivacyHelper.getOccasionLimitation()) {
                try {
                    String line = "";
                    // Runs cat through the shell and keeps the first line, trimmed; failure to
                    // start the process or read it is caught and leaves mac as "".
                    Process process = Runtime.getRuntime().exec("cat " + "/sys/class/net/wlan0/address ");
                    InputStreamReader ir = new InputStreamReader(process.getInputStream());
                    LineNumberReader input = new LineNumberReader(ir);
                    // line starts as "" so the first pass always reads; a null read causes the
                    // next pass to break, and the first non-null line ends the loop.
                    while (true) {
                        if (line == null) {
                            break;
                        }
                        line = input.readLine();
                        if (line != null) {
                            mac = line.trim();
                            break;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (mac == null || "".equals(mac)) {
                    try {
                        // Fallback when wlan0 gave nothing: upper-cases the eth0 address and keeps
                        // 17 characters, the length of six colon-separated hex pairs. A shorter or
                        // empty file makes substring throw, which is caught, leaving mac "".
                        String ETH = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
                        mac = ETH;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            mCachedLocalMac = mac;

            if (mCachedLocalMac == null) {
                mCachedLocalMac = "";
            }
        }

        return mCachedLocalMac;
    }

    /**
     * Reads the whole file in 4096-char chunks. On IOException it returns whatever was read so
     * far, possibly "", and the reader is closed in every case.
     */
    private static String loadFileAsString(String fileName) {
        final StringBuilder result = new StringBuilder();
        FileReader reader = null;
        try {
            reader = new FileReader(fileName);
            char[] buffer = new char[4096];
            int num;
            while ((num = reader.read(buffer)) >= 0) {
                result.append(buffer, 0, num);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    /**
     * 获取本地的mac地址
     */
    public static String getLocalMacAddress(Context context) {
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError() == false) {
            return "";
        }
        if (mCachedMac == null) {
            // Set to "" before the lookup, so the cache counts as filled even when limitation
            // blocks the query or no context is available.
            mCachedMac = "";
            if (!PrivacyHelper.getOccasionLimitation()) {
                // A null argument falls back to the application context; the actual lookup is
                // MacAddress.getMac.
                if (context == null) {
                    context = UserAppHelper.curApp();
                }
                if (context != null) {
                    DBTLogger.LogD("test, doInitAppInMainProcess getLocalMacAddress end");
                    mCachedMac = MacAddress.getMac(context);
                }
            }
            if (mCachedMac == null) {
                mCachedMac = "";
            }
        }

        return mCachedMac;
    }

    /**
     * 获取设备的唯一id
     *
     * @return CPU_ID
     */
    public static String getCpuId() {
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError() == false) {
            return "";
        }
        String id = "";
        try {
            // Build.SERIAL; the result is not cached, so every call reads it again.
            id = android.os.Build.SERIAL;
        } catch (Exception e) {
            // ignore
        }
        // A placeholder of "unknown" in any letter case is reported as "".
        if (id == null || id.equalsIgnoreCase("unknown")) {
            id = "";
        }
        return id;
    }

    /**
     * 获取CPU指令集
     *
     * @return
     */
    public static String getCpuAbi() {
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError() == false) {
            return "";
        }
        String the_cpu_abi = "";
        try {
            // From API 21 the 64-bit ABI list is joined with commas, for example {"arm64-v8a"}
            // gives "arm64-v8a". The 32-bit list is used only when the 64-bit array is null; an
            // empty 64-bit array yields "".
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                if (Build.SUPPORTED_64_BIT_ABIS != null) {
                    for (int i = 0; i < Build.SUPPORTED_64_BIT_ABIS.length; i++) {
                        if (i == 0) {
                            the_cpu_abi = Build.SUPPORTED_64_BIT_ABIS[i];
                        } else {
                            the_cpu_abi = the_cpu_abi + "," + Build.SUPPORTED_64_BIT_ABIS[i];
                        }
                    }
                } else {
                    if (Build.SUPPORTED_32_BIT_ABIS != null) {
                        for (int i = 0; i < Build.SUPPORTED_32_BIT_ABIS.length; i++) {
                            if (i == 0) {
                                the_cpu_abi = Build.SUPPORTED_32_BIT_ABIS[i];
                            } else {
                                the_cpu_abi = the_cpu_abi + "," + Build.SUPPORTED_32_BIT_ABIS[i];
                            }
                        }
                    }
                }
            } else {
                // Before API 21 the primary ABI is returned alone, or as "primary,secondary" when
                // CPU_ABI2 is set.
                if (TextUtils.isEmpty(android.os.Build.CPU_ABI2)) {
                    the_cpu_abi = android.os.Build.CPU_ABI;
                } else {
                    the_cpu_abi = android.os.Build.CPU_ABI + "," + android.os.Build.CPU_ABI2;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return the_cpu_abi;
    }
    /**
     * 获取唯一手机ID（IMEI）
     *
     * @return IMEI
     */
    public static String getIMEI() {
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError() == false) {
            return "";
        }
        // Same gate, limitation and caching rules as getAndroidId; any failure of the telephony
        // call, such as a missing permission, leaves "".
        if (mCachedIMEI == null) {
            String id = "";
            if (!PrivacyHelper.getOccasionLimitation()) {
                try {
                    id = ((TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                } catch (Exception e) {
                    //ignore
                }
                if (id == null) {
                    id = "";
                }
            }
            mCachedIMEI = id;
        }

        return mCachedIMEI;
    }

    /**
     * 获取唯一手机ID（IMSI）
     *
     * @return IMSI
     */
    public static String getIMSI() {
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError() == false) {
            return "";
        }
        // Same pattern as getIMEI but reads the subscriber ID; getPhoneInfo and getPhoneInfo2 use
        // this value for the carrier label.
        if (mCachedIMSI == null) {
            String id = "";
            if (!PrivacyHelper.getOccasionLimitation()) {
                try {
                    id = ((TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
                } catch (Exception e) {
                    //ignore
                }
                if (id == null) {
                    id = "";
                }
            }
            mCachedIMSI = id;
        }

        return mCachedIMSI;
    }

    /**
     * 获取手机品牌型号
     *
     * @return 品牌型号
     */
    public static String getMode() {
        // Order is manufacturer, product, brand, model, joined with commas.
        return Build.MANUFACTURER + "," + Build.PRODUCT
                + "," + Build.BRAND + "," + Build.MODEL;
    }

    /**
     * 是否root过
     *
     * @return
     */
    public static boolean isRootSystem() {
        String channel = ChannelUtil.instance().getUmengChannel();
        // Builds from this channel always report not rooted, without probing the file system.
        if (DBTChannel.OPPO.equals(channel)) {
            //OPPO渠道返回false
            return false;
        }
        // Looks for an "su" binary in each of five directories; the first hit returns true and any
        // exception from the probe counts as not rooted.
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        int paths_length = paths.length;
        try {
            for (int i = 0; i < paths_length; i++) {
                if (new File(paths[i] + "su").exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取Android OS版本
     *
     * @return
     */
    public static String getOsVersion() {
        // SDK level and release name, for example "33,13".
        return android.os.Build.VERSION.SDK_INT + "," + android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取User 语言本地
     *
     * @return
     */
    @Deprecated
    public static Locale getOsLocale(Context context) {
        // From API N the first entry of the default LocaleList, otherwise Locale.getDefault(); the
        // context argument is unused.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault();
        return locale;
    }

    /**
     * 获取User 语言
     *
     * @return
     */
    @Deprecated
    public static String getOsLanguage(Context context) {
        return getOsLocale(context).toString();
    }

    /**
     * 获取User 语言
     *
     * @return
     */
    @Deprecated
    public static String getOsLanguageOnlyLanguage(Context context) {
        String language = getOsLocale(context).getLanguage();
        return language;
    }

    /**
     * 获取User 语言
     *
     * @return
     */
    @Deprecated
    public static String getCurrentLanguage(Context context) {
        String language = getOsLanguageOnlyLanguage(context);
        int type = LocaleUtils.getInstance().getLanguageCode(context);
        // Chinese maps to "tw" when the LocaleUtils code is 2 and to "cn" for any other code;
        // Spanish becomes "mx" only for code 7. Any other language code is returned unchanged, for
        // example "fr".
        if (language.equals(Locale.CHINESE.getLanguage())) {
            if (type == 2) {
                language = "tw";
            } else {
                language = "cn";
            }
        } else if (language.equals("es")) {
            if (type == 7) {
                language = "mx";
            }
        }
        return language;
    }

    /**
     * 获取 User 时区
     *
     * @return
     */
    public static String getOsTimeZone(Context context) {
        // Short display name of the default zone without daylight saving.
        String timeStr = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        return timeStr;
    }

    /**
     * 获取国家区域, 正常是 cn, us, ae
     *
     * @return
     */
    public static String getOsCountryCode(Context context) {
        // Tries, in order, the SIM country, then the CDMA system property or the network country
        // depending on phone type, then the configuration locale. Only two-letter candidates are
        // accepted before the last step, and every returned value is lower-cased.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            String simCountryIso = telephonyManager.getSimCountryIso();
            if (simCountryIso != null && simCountryIso.length() == 2) {
                //SIM country code is available
                return simCountryIso.toLowerCase();
            }
            String country;
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                //device is not 3gpp, let's try to get country code from systemproperty, which is available on CDMA
                country = getCDMACountryIso();
            } else {
                //device is 3gpp and sim can't be used to find the country, let's use NetworkCountryIso
                country = telephonyManager.getNetworkCountryIso();
            }
            if (country != null && country.length() == 2) {
                return country.toLowerCase();
            }
        }
        String country;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        // Both branches return the same lower-cased configuration country, including an empty one.
        if (country.length() == 2) {
            //CountryCode
            return country.toLowerCase();
        }
        return country.toLowerCase();
    }

    @SuppressLint("PrivateApi")
    private static String getCDMACountryIso() {
        try {
            // Reads a hidden system property through reflection and maps its first three digits,
            // the mobile country code, to an upper-case ISO code; for example a value starting
            // "310" gives "US", lower-cased by the caller.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String systemProp = (String) get.invoke(c, "ro.cdma.home.operator.numeric");
            switch (Integer.parseInt(systemProp.substring(0, 3))) {
                case 232: //Austria
                    return "AT";
                case 247: //Latvia
                    return "LV";
                case 255: //Ukraine
                    return "UA";
                case 262: //Germany
                    return "DE";

                case 283: //Armenia
                    return "AM";
                case 330: //Puerto Rico
                    return "PR";
                case 460: //China
                    return "CN";
                case 634: //Sudan
                    return "SD";
                case 434: //Uzbekistan
                    return "UZ";
                case 414: //Myanmar
                    return "MM";
                case 204: //Netherlands
                    return "NL";
                case 450: //South Korea
                    return "KR";
                case 619: //Sierra Leone
                    return "SL";
                case 455: //Macao
                    return "MO";
                case 310: //U.S.A
                case 311: //U.S.A
                case 312: //U.S.A
                case 316: //U.S.A
                    return "US";
            }
        } catch (Exception ignored) {
        }
        // Reached for unmapped codes, and when the property is too short or non-numeric and the
        // parse throws into the catch.
        return null;
    }

    /**
     * 获取应用款内语言
     *
     * @return
     */
    public static String getAppLanguage(Context _context) {
        // Only LocaleUtils codes 1 and 2 map to Chinese tags; any other code gives "".
        int type = LocaleUtils.getInstance().getLanguageCode(_context);
        if (type == 2) {
            return "zh_TW";
        } else if (type == 1) {
            return "zh_CN";
        }
        return "";
    }

    /**
     * 是否是平板设备
     *
     * @return
     */
    public static boolean isTabletDevice(Context context) {
        // True when the configuration's screen-size bucket is large or larger.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 是否模拟器
     *
     * @return
     */
    public static boolean isEmulator(Context aContext) {
        // Checks run in order and the first hit is reported via BaseActivityHelper.reportError
        // with a reason number and returns true. The Android ID is read directly here, bypassing
        // the privacy gate and cache, and any exception makes the method return true.
        try {
            String android_id = "";
            try {
                android_id = Settings.Secure.getString(UserAppHelper.curApp().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {

            }
            String mNetworkOperatorName = ((TelephonyManager) UserAppHelper.curApp().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
            boolean isEmulator = TextUtils.isEmpty(android_id);
            if (isEmulator) {
                BaseActivityHelper.reportError(aContext, "测试到模拟器了,原因:1");
                return isEmulator;
            }
            // Reason 2 matches known generic build values for product, board, hardware, codename
            // and model.
            isEmulator = "google_sdk".equals(Build.PRODUCT)
                    || "sdk".equals(Build.PRODUCT)
                    || "generic".equals(Build.BOARD)
                    || "goldfish".equals(Build.HARDWARE)
                    || "generic".equals(Build.VERSION.CODENAME)
                    || "sdk".equals(Build.MODEL)
                    || Build.MODEL.contains("Android SDK built for x86");
            if (isEmulator) {
                BaseActivityHelper.reportError(aContext, String.format(Locale.ENGLISH, "测试到模拟器了,原因:2 %s,%s,%s,%s,%s,%s,%s", Build.PRODUCT, Build.BOARD, Build.BRAND, Build.DEVICE, Build.MODEL, Build.HARDWARE, Build.VERSION.CODENAME));
                return isEmulator;
            }
            // Reason 3 fires only when a debugger is attached to a build that UserAppHelper does
            // not mark as a debug version.
            isEmulator = Debug.isDebuggerConnected() && !UserAppHelper.isDebugVersion();

            if (isEmulator) {
                BaseActivityHelper.reportError(aContext, "测试到模拟器了,原因:3");
                return isEmulator;
            }

            // Reason 5 checks whether the network operator name equals "Android", ignoring case.
            isEmulator = "Android".equalsIgnoreCase(mNetworkOperatorName) ? true : false;
            if (isEmulator) {
                BaseActivityHelper.reportError(aContext, "测试到模拟器了,原因:5");
                return isEmulator;
            }
            return isEmulator;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 判断是否运行在模拟器中
     *
     * @return
     */
    public static boolean isRunningInEmualtor() {
        Process process = null;
        DataOutputStream os = null;
        try {
            String kernelQemu = "getprop ro.kernel.qemu";
            // Runs getprop for the kernel emulator flag, closes the shell with "exit" and waits
            // for it before reading the first output line.
            process = Runtime.getRuntime().exec(kernelQemu);
            os = new DataOutputStream(process.getOutputStream());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "GBK"));
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            // A null or non-numeric first line throws NumberFormatException, which is caught
            // below, and the method returns false.
            int kernelQemuCode = Integer.valueOf(bufferedReader.readLine());
            return (kernelQemuCode == 1) ? true : false;
        } catch (IOException | NumberFormatException e) {

        } catch (InterruptedException ex) {
            DBTLogger.LogE(TAG, "Interrupted!" + ex);
            // Restores the thread's interrupt flag after logging, so callers can still see the
            // interruption; the method then returns false.
            Thread.currentThread().interrupt();
        } finally {
            // Closes the output stream and destroys the process on every path, ignoring errors
            // while cleaning up.
            try {
                if (os != null)
                    os.close();
                if (process != null)
                    process.destroy();
            } catch (Exception e) {

            }
            UserAppHelper.LogD("com.droider.checkqemu", "run finally");
        }
        return false;
    }

    /**
     * 获取OAID
     *
     * @return
     */
    public static String getOAID() {
        // Returns null, not "", when collection is not allowed or occasion limitation is active;
        // otherwise it delegates to the DBTMiitManager obtained from DBTClient.
        if (PrivacyHelper.isAllowCollectUserInfoNorLogError() == false) {
            return null;
        }
        if (!PrivacyHelper.getOccasionLimitation()) {
            String oaid = DBTClient.getManager(DBTMiitManager.class).getOAID();
            return oaid;
        }
        return null;
    }

    public static String getDeviceUA() {
        return deviceUA;
    }

    public static void loadDeviceUAInMainThread(final Context context) {
        // Only resets the value to "" and does not use the context.
        deviceUA = "";
    }

    /**
     * Receives a lower-case ISO country code, or "" when the online lookup failed or gave no code.
     */
    public interface OnlineIsoCountryCodeCallback {
        public void onIsoCountryCodeResult(String iso);
    }

    public static void getOnlineOsCountryCode(final OnlineIsoCountryCodeCallback callback) {
        DBTLogger.LogD(TAG, "getOnlineOsCountryCode");
        // A stored code is delivered synchronously on this thread; only when none is stored is the
        // network request started, and the answer then arrives asynchronously.
        String onlineIsoCountryCode = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getTopAct(), "online_iso_country_code", "");
        if (onlineIsoCountryCode.equals("")) {
            getOnlineOsCountryCodeResponse(callback);
        } else {
            callback.onIsoCountryCodeResult(onlineIsoCountryCode);
        }
    }

    /**
     * Issues a Volley GET whose listeners Volley delivers on the main thread; exactly one callback
     * call happens per request, either from the success or from the error listener.
     */
    private static void getOnlineOsCountryCodeResponse(final OnlineIsoCountryCodeCallback callback) {
        DBTLogger.LogD(TAG, "getOnlineOsCountryCodeResponse");
        VolleySingleton volley = VolleySingleton.getInstance(UserAppHelper.curApp());
        RequestQueue queue = volley.getRequestQueue();
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://area-service.example/dbt/getMyArea.do?format=json",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DBTLogger.LogD(TAG, "onResponse：" + response);
                        String isoCode = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws when the key is missing, and the catch leaves
                            // isoCode as "".
                            isoCode = jsonObject.getString("isoCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only non-empty codes are lower-cased and stored, so an empty answer
                        // leads to a new request on the next getOnlineOsCountryCode call.
                        if (TextUtils.isEmpty(isoCode) == false) {
                            isoCode = isoCode.toLowerCase();
                            SharedPreferencesUtil.getInstance().setString(UserAppHelper.getTopAct(), "online_iso_country_code", isoCode);
                        }
                        callback.onIsoCountryCodeResult(isoCode);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DBTLogger.LogD(TAG, "下载报错了");
                if (error != null) {
                    error.printStackTrace();
                }
                // Network and HTTP errors are reported to the callback as "" and nothing is
                // stored.
                callback.onIsoCountryCodeResult("");
            }
        });
        queue.add(stringRequest);
    }

    public static String getCurrentCpuAbi() {
        // "unKnow" survives only when starting or reading the process throws IOException; if the
        // command prints nothing, readLine returns null and that null is returned.
        String the_abi = "unKnow";
        try {
            Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            the_abi = input.readLine();
            DBTLogger.LogD(TAG, "cpu abi 为 " + the_abi);
        } catch (IOException ex) {
            DBTLogger.LogD(TAG, "获取 cpu abi 失败，返回 unKnow");
        }
        return the_abi;
    }

}
