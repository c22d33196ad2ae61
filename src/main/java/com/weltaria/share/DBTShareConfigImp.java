/*
 * Serves share links and descriptions for the general share and the friend-room share from one
 * private SharedPreferences file. Each value falls back to the caller's default until one is
 * stored. initConfig fills that file: it builds a query from the app key, channels, language and
 * share version, sends it as a Volley string request, and writes all four values in one apply when
 * the response code is "0". Reads made before that response, or after a failed request, return the
 * defaults. One lazily created instance is shared across the app.
 */
package com.weltaria.share;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.LocaleUtils;
import com.weltaria.share.shareinterface.DBTShareConfigInterface;
import com.weltaria.share.shareinterface.DBTShareConstant;

import java.lang.reflect.Type;
import java.util.HashMap;

public class DBTShareConfigImp implements DBTShareConfigInterface {
    public final static String TAG = "DBT-DBTShareConfigImp";
    /**
     * volatile makes sure the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private volatile static DBTShareConfigImp instance=null;
    private DBTShareConfigImp(){}

    public static DBTShareConfigImp getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (DBTShareConfigImp.class) {
                if (instance == null) {
                    instance = new DBTShareConfigImp();
                }

            }
        }
        return instance;
    }

    @Override
    public String getShareUrl(String defUrl) {
        // All four getters read the file and keys that the response handler in initConfig writes.
        // The default comes back only while the key is absent.
        SharedPreferences sp = UserApp.curApp().getSharedPreferences("COMMON_SHARE_SPCONFIG", Context.MODE_PRIVATE);
        String gameurl = sp.getString("shareUrl",defUrl);
        return gameurl;
    }

    @Override
    public String getShareContent(String defContent) {
        SharedPreferences sp = UserApp.curApp().getSharedPreferences("COMMON_SHARE_SPCONFIG", Context.MODE_PRIVATE);
        String desc = sp.getString("gameDesc", defContent);
        return desc;
    }

    @Override
    public String getFriendRoomShareUrl(String defUrl) {
        SharedPreferences sp = UserApp.curApp().getSharedPreferences("COMMON_SHARE_SPCONFIG", Context.MODE_PRIVATE);
        String gameurl = sp.getString("friendRoomUrl", defUrl);
        return gameurl;
    }

    @Override
    public String getFriendRoomShareContent(String defContent) {
        SharedPreferences sp = UserApp.curApp().getSharedPreferences("COMMON_SHARE_SPCONFIG", Context.MODE_PRIVATE);
        String desc = sp.getString("friendRoomDesc",defContent);
        return desc;
    }

    @Override
    public void initConfig() {
        DBTLogger.LogD(TAG,"dai-responseMessage initConfig");
        final String umengappkey = UserApp.curApp().getUmengAppKey();
        final String appchannel = UserApp.curApp().getAppChannel();
        final String oriChnl = UserApp.curApp().getUmengChannel();
        final String lang = getLanguage();
        // Example: app key K, channel C, original channel O and language en give
        // ...getShare.do?dbtId=K&chnl=C&oriChnl=O&lang=en&shareVer=1.0, and the host-based URL
        // below repeats the same query.
        String path = DBTShareConstant.DOBEST_SHARE_URL
                + "?dbtId=" + umengappkey
                + "&chnl=" + appchannel
                + "&oriChnl=" + oriChnl
                + "&lang=" + lang
                + "&shareVer=" + DBTShareConstant.DOBEST_SHARE_SHAREVERSION;
        DBTLogger.LogD(TAG,"path:"+path);
        String host = DBTNetHost.getInstance().getBizHost("share-v2");
        DBTLogger.LogD(TAG,"host:"+host);
        // With no share host configured the fallback URL built above (path) is used as it is.
        final String url = host.isEmpty() ? path : host + "/ShareServ/getShare.do"
                + "?dbtId=" + umengappkey
                + "&chnl=" + appchannel
                + "&oriChnl=" + oriChnl
                + "&lang=" + lang
                + "&shareVer=" + DBTShareConstant.DOBEST_SHARE_SHAREVERSION;
        DBTLogger.LogD(TAG,"url:"+url);
        // Volley calls this listener when the response arrives. initConfig returns as soon as the
        // request is queued, so the caller never waits here.
        StringRequest re = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                DBTLogger.LogD(TAG,"dai-responseContent"+ s);
                Gson gson = new Gson();
                Type type = new TypeToken<HashMap<String, String>>() {}.getType();
                // Gson returns null for an empty body, which the null check covers. A body that is
                // not a flat string map is logged and ignored.
                HashMap<String, String> cfgMap;
                try {
                    cfgMap = gson.fromJson(s, type);
                } catch (JsonParseException e) {
                    DBTLogger.LogD(TAG, "parse failed:" + e);
                    return;
                }
                // Only a "code" of exactly "0" stores anything. Any other code, a missing code or
                // a null map keeps the earlier values.
                if (cfgMap != null && "0".equals(cfgMap.get("code"))) {
                    String shareUrl = cfgMap.get("shareUrl");
                    String gameDesc = cfgMap.get("gameDesc");
                    String friendUrl = cfgMap.get("friendRoomUrl");
                    String friendDesc = cfgMap.get("friendRoomDesc");
                    SharedPreferences sp = UserApp.curApp().getSharedPreferences("COMMON_SHARE_SPCONFIG", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // SharedPreferences treats a null value as a removal, so a field missing from
                    // the response deletes its key and that getter goes back to the caller's
                    // default.
                    editor.putString("shareUrl", shareUrl);
                    editor.putString("gameDesc", gameDesc);
                    editor.putString("friendRoomUrl", friendUrl);
                    editor.putString("friendRoomDesc", friendDesc);
                    // apply updates all four keys in memory at once and writes them to disk in the
                    // background.
                    editor.apply();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // The app-wide request queue from VolleySingleton sends the request.
        VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(re);
    }
    @TargetApi(Build.VERSION_CODES.N)
    private static String getLanguage() {
        DBTLogger.LogD(TAG,"getLanguage");
        String language = LocaleUtils.getInstance().getLocaleOnlyLanguage(UserApp.curApp());
        int languageCode = LocaleUtils.getInstance().getLanguageCode(UserApp.curApp());
        DBTLogger.LogD(TAG,"language:"+language + ",languageCode:"+languageCode);
        String langStr;
        // 2 maps to Traditional Chinese, 22 to Indonesian
        if (2 == languageCode) {
            langStr = "zh-TW";
        } else if (22 == languageCode) {
            langStr = "id";
        } else {
            langStr = language;
        }
        DBTLogger.LogD(TAG,"getLanguage---result:"+langStr);

        return langStr;
    }
}
