/*
 * Opens the in-app feedback page by building a query of device and app facts, signing it into a
 * URL and starting FeedBackActNew with that URL. showFeedback draws one random key from
 * EncryptTool and uses it twice: getURL passes it into the URL encryption, and the key also
 * travels in the intent as the csrf token. getURL reads its parameters from getURLParamesBan,
 * which calls getLanguage, and percent-encodes each value through urlEncode.
 */
package com.tallara.feedback.v2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.LocaleList;

import com.android.volley.EncryptTool;
import com.weltaria.common.AppType;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.UnionIdUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class FeedbackAPINew {

    private static int systemRootState = -1; //记录root的状态
    private static final int kSystemRootStateUnknow = -1; //未知
    private static final int kSystemRootStateEnable = 1;  //root了
    private static final int kSystemRootStateDisable = 0; //未root


    /**
     * From here through feedSupport, and proxy below, these strings are the query parameter names
     * the feedback server receives.
     */
    private static final String DeviceID = "deviceid";
    private static final String UmengID = "appid";
    private static final String PackageName = "pkgid";
    private static final String AppVersion = "appver";
    private static final String DevVersion = "devver";
    private static final String DeviceMode = "devicemodel";
    private static final String DeviceOS = "os";
    private static final String DeviceOSVersion = "osver";
    private static final String Channel = "chnl";
    private static final String Language = "lang";
    private static final String IsRot = "isroot";
    private static final String feedSupport = "feedsupport";
    private static final String TAG = "FeedBackNew";
    private static final String UMENGIDKEY = "UMENG_APPKEY";
    private static final String proxy = "proxy";


    /**
     * The context must actually be an Activity, or the cast throws ClassCastException. The same
     * key goes into the encrypted URL and the csrf-token extra, so generating a second key for
     * either one would make them no longer match.
     */
    public static void showFeedback(Context context) {
        Activity activity = (Activity) context;
        String key = EncryptTool.getRandomKey();
        Intent intent = new Intent(activity, FeedBackActNew.class);
        intent.putExtra("onlineUrl", getURL(context, key));
        intent.putExtra("offlineUrl", "");
        intent.putExtra("title", context.getResources().getString(R.string.feedbacktitlenew));
        intent.putExtra("csrf-token", key);
        activity.startActivity(intent);
    }

    private static String getURL(Context context, final String token) {
        String url = null;
        Map<String, String> params = getURLParamesBan(context);
        StringBuilder sb = new StringBuilder("/FeedbackServer/feedback/new.do");
        // getURLParamesBan always fills at least a dozen entries, so in practice the query is
        // always built.
        if (!params.isEmpty()) {
            sb.append("?");
            // HashMap iteration order is unspecified, so parameter order in the URL can vary. For
            // example, an entry lang=zh-TW becomes "lang=zh-TW", and a space in a value becomes
            // "+", per URLEncoder.
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                sb.append(next.getKey());
                sb.append('=');
                sb.append(urlEncode(next.getValue()));
                // The '&' is written only between entries, so the query has no trailing separator.
                if (iterator.hasNext()) {
                    sb.append('&');
                }
            }
            String curGroup = CommonUtil.getAndroidValue("GAME_GROUP");
            // An empty group or the group "O" leaves the query unchanged. Any other group appends
            // version=1.0.
            if(!curGroup.equals("") && !curGroup.equals("O") ){
                sb.append('&');
                sb.append("version");
                sb.append('=');
                sb.append(urlEncode("1.0"));
            }
            url = sb.toString();
        }
        String bizHost = DBTNetHost.getInstance().getBizHost("feedback");
        if (url != null) {
            // The feedback host is prefixed before encryption, so the whole absolute URL is
            // transformed together with the token.
            url = EncryptTool.getEncryptUrlPathFromOrigin(bizHost + url, token);
        }
        UserAppHelper.LogD(TAG, "URL：" + url);
        return url;
    }

    private static Map<String, String> getURLParamesBan(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        // appid comes from a different source per app type. SDK builds also get proxy=1.
        params.put(DeviceID, UserAppHelper.getDeviceId(false));
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            params.put(proxy, "1");
            params.put(UmengID, UnionIdUtils.getDbtId(context));
        } else {
            params.put(UmengID, UserAppHelper.getUmengAppKey());
        }
        params.put(PackageName, UserAppHelper.getAppPkgName(context));
        params.put(AppVersion, UserAppHelper.getVersionName(context));
        params.put(DevVersion, "1.1");
        // The four build fields are joined with commas. The format is done in Locale.ENGLISH so
        // the formatting does not depend on the device locale.
        params.put(DeviceMode, String.format(Locale.ENGLISH, "%s,%s,%s,%s", Build.MANUFACTURER, Build.PRODUCT, Build.BRAND, Build.MODEL));
        params.put(DeviceOS, "1");
        params.put(DeviceOSVersion, UserAppHelper.getOsVersion());
        params.put(Channel, UserAppHelper.getAppChannelStatic());
        params.put(Language, FeedbackAPINew.getLanguage());
        // The root flag is sent as "1" or "0", never as a boolean string.
        params.put(IsRot, UserAppHelper.isRootSystem() ? "1" : "0");
        params.put(feedSupport, "1");

        return params;
    }

    /**
     * 获取语言
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static String getLanguage() {
        String language = "en";
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the first entry of the user's preferred locale list is used. Older
            // systems fall back to the single default locale.
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String curLanguage = locale.getLanguage();
        // Traditional Chinese is detected from the full locale string. For example, zh_TW or zh_HK
        // (including forms such as zh_TW_#Hant) gives "zh-TW", while zh_CN gives "zh".
        if (curLanguage.contains("zh")) { //中文
            if (locale.toString().contains("zh_TW") || locale.toString().contains("zh_HK")) { //中文(繁体)
                language = "zh-TW";
            } else {
                language = "zh";
            }
        } else if (Locale.ENGLISH.getLanguage().equals(curLanguage)
                || Locale.UK.getLanguage().equals(curLanguage)
                || Locale.US.getLanguage().equals(curLanguage)) { //英语
            language = "en";
        } else if (Locale.FRANCE.getLanguage().equals(curLanguage)
                || Locale.FRENCH.getLanguage().equals(curLanguage)) { //法语
            language = "fr";
        } else if (Locale.ITALIAN.getLanguage().equals(curLanguage)
                || Locale.ITALY.getLanguage().equals(curLanguage)) { //意大利语
            language = "it";
        } else if (Locale.GERMAN.getLanguage().equals(curLanguage)
                || Locale.GERMANY.getLanguage().equals(curLanguage)) { //德语
            language = "de";
        } else if (Locale.GERMAN.getLanguage().equals(curLanguage)) { //德语
            language = "de";
        } else if (Locale.KOREAN.getLanguage().equals(curLanguage)
                || Locale.KOREA.getLanguage().equals(curLanguage)) { //韩国语
            language = "ko";
        } else if (Locale.JAPAN.getLanguage().equals(curLanguage)
                || Locale.JAPANESE.getLanguage().equals(curLanguage)) { //日语
            language = "ja";
        } else if ("ru".equalsIgnoreCase(curLanguage)) {
            language = "ru"; //俄语
        } else if ("es".equalsIgnoreCase(curLanguage)) {
            language = "es"; //西班牙语
        } else if ("pt".equalsIgnoreCase(curLanguage)) {
            language = "pt"; //葡萄牙语
        } else if ("ms".equalsIgnoreCase(curLanguage)) {
            language = "ms"; //马来西亚语
        } else if ("in".equalsIgnoreCase(curLanguage)) {
            language = "in"; //印度尼西亚语
        } else {
            // Any language not listed is reported as "other", not as its own code.
            language = "other";
        }
        return language;
    }

    private static String urlEncode(String data) {
        try {
            // A null value becomes an empty string, so the URL shows "key=" rather than the text
            // "null".
            if (data == null) {
                data = "";
            } else {
                data = URLEncoder.encode(data, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
        }
        return data;
    }

}
