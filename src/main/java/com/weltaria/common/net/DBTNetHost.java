/*
 * Builds a host lookup table from the asset "urlGroup.json", decrypting it first when the text
 * lacks "appId", and answers lookups for SDK, per-game and CDN domains and IPs. The constructor
 * parses the asset and then applies a cached disaster-recovery config from shared preferences.
 * That config supplies replacement hosts, which getTransferHost swaps into the registrable part of
 * a looked-up domain. loadSafelyHost fetches a fresh config over Volley and only stores it. It
 * takes effect when cacheSafeHost runs again, as it does in the constructor.
 */
package com.weltaria.common.net;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.UnionIdUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBTNetHost {

    private static String TAG = "DBT-NetHost";
    //当前域名文件解析结构
    private HashMap<String, Map<String, String>> config_map;

    private static volatile DBTNetHost instance;

    /**
     * Double-checked locking; the volatile field makes a fully constructed instance visible to
     * other threads.
     */
    public static DBTNetHost getInstance() {
        if (instance == null) {
            synchronized (DBTNetHost.class) {
                if (instance == null)
                    instance = new DBTNetHost();
            }
        }
        return instance;
    }

    private DBTNetHost() {
        super();
        // The order matters, because replacement hosts only affect lookups once the table exists.
        // If resolveBagData throws, cacheSafeHost is skipped and both replacement hosts stay null.
        // The exception is logged, so construction itself never fails.
        try {
            resolveBagData();
            cacheSafeHost();
        } catch (Exception e) {
            e.printStackTrace();
            DBTLogger.LogE("当前域名文件解析失败，请检查！！！");
        }
    }

    public String getFromAssets(String fileName) {
        try {
            // Lines are concatenated without separators, so line breaks are dropped. Any failure,
            // such as a missing asset, returns null, and the later JSON parse in resolveBagData
            // then fails.
            InputStreamReader inputReader = new InputStreamReader(UserAppHelper.curApp().getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null) {
                Result += line;
            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * bizId 解析
     */
    public String getBizHost(String bizId) {
        // This exception is thrown outside the try, so it reaches the caller. Other failures are
        // logged and give "".
        if (config_map == null)
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        try {
            Map<String, String> sdkMap = config_map.get("sdk");
            if (sdkMap.containsKey(bizId + "_domain")) {
                String domain = sdkMap.get(bizId + "_domain");
                // SDK domains use configSDKHost as their replacement host.
                String transferServer = getTransferHost(domain, true);

                DBTLogger.LogD(TAG, String.format("当前通过接口getBizHost 获取的值为  " +
                        " BIZID = %s,VALUE = %s", bizId, transferServer));

                return transferServer;
            }
            DBTLogger.LogD(TAG, "bizId 不存在，请检查 bizId");
        } catch (Exception e) {
            e.printStackTrace();
            DBTLogger.LogE(TAG, "获取 bizId 报错");
        }
        // Reached when the key is absent or any exception was caught.
        return "";
    }

    /**
     * 灾备域名
     */
    private String getDisasterHost() {
        // "dr_domain" is returned raw, without host replacement, so the disaster config endpoint
        // itself is never rewritten.
        final String gameKey = "dr";
        if (config_map == null)
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        try {
            Map<String, String> sdkMap = config_map.get("sdk");
            if (sdkMap.containsKey(gameKey + "_domain")) {
                String value = sdkMap.get(gameKey + "_domain");
                DBTLogger.LogD(TAG, String.format("当前通过接口获取灾备域名的取值为  " +
                        " BIZID = %s,VALUE = %s", gameKey, value));
                return value;
            }
            DBTLogger.LogD(TAG, "bizId 不存在，请检查 bizId");
        } catch (Exception e) {
            e.printStackTrace();
            DBTLogger.LogE(TAG, "获取 bizId 报错");
        }
        return "";
    }

    public String getBizIp(String bizId) {
        if (config_map == null)
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        try {
            Map<String, String> sdkMap = config_map.get("sdk");
            if (sdkMap.containsKey(bizId + "_ip")) {
                // IPs are returned as stored; only domains go through getTransferHost.
                String value = sdkMap.get(bizId + "_ip");

                DBTLogger.LogD(TAG, String.format("当前通过接口getBizIp 获取的值为  " +
                        " BIZID = %s,VALUE = %s", bizId, value));
                return value;
            }
            DBTLogger.LogD(TAG, "bizId 不存在，请检查 bizId");
        } catch (Exception e) {
            e.printStackTrace();
            DBTLogger.LogE(TAG, "获取 bizId 报错");
        }
        return "";
    }

    public String getGameBizDomain(String gameKey, String bizId) {
        if (config_map == null)
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        try {
            // An unknown gameKey gives a null map, and the resulting NullPointerException is
            // caught, so the method returns "".
            Map<String, String> gameMap = config_map.get(gameKey);
            if (gameMap.containsKey(bizId + "_domain")) {
                String domain = gameMap.get(bizId + "_domain");
                // Game domains use configGameHost.
                String transferHost = getTransferHost(domain, false);
                DBTLogger.LogD(TAG, String.format("当前通过接口getGameBizDomain 获取的值为 " +
                        "GAMEKEY = %s, BIZID = %s,VALUE = %s", gameKey, bizId, transferHost));
                return transferHost;
            }
            DBTLogger.LogD(TAG, "bizId 不存在，请检查 bizId");
        } catch (Exception e) {
            e.printStackTrace();
            DBTLogger.LogE(TAG, "获取 bizId 报错");
        }
        return "";
    }


    public String getGameCDNDomain(String CDNKey) {
        if (config_map == null) {
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        }
        try {
            // If parsing stopped before "game_cdn" was stored, this map is null and the call falls
            // through to "".
            Map<String, String> gameCDNMap = config_map.get("game_cdn");
            if (gameCDNMap.containsKey(CDNKey + "_domain")) {
                String cdnDomain = gameCDNMap.get(CDNKey + "_domain");
                // CDN domains share the game replacement host.
                String transferCDNDomain = getTransferHost(cdnDomain, false);
                DBTLogger.LogD(TAG, String.format("getGameCDNDomain 获取的值为 = %s", transferCDNDomain));
                return transferCDNDomain;
            }
            DBTLogger.LogD(TAG, "bizId 不存在，请检查 bizId");
        } catch (Exception e) {
            e.printStackTrace();
            DBTLogger.LogE(TAG, "获取 bizId 报错");
        }
        return "";
    }

    public String getGameBizIp(String gameKey, String bizId) {
        if (config_map == null) {
            throw new RuntimeException("配置文件未找到，请检查URL配置文件");
        }
        try {
            Map<String, String> gameMap = config_map.get(gameKey);
            if (gameMap.containsKey(bizId + "_ip")) {
                String value = gameMap.get(bizId + "_ip");
                DBTLogger.LogD(TAG, String.format("当前通过接口getGameBizIp 获取的值为 " +
                        "GAMEKEY = %s, BIZID = %s,VALUE = %s", gameKey, bizId, value));
                return value;
            }
            DBTLogger.LogD(TAG, "gameKey bizId 不存在，请检查 gameKey_bizId = " +
                    gameKey + "_" + bizId);
        } catch (Exception e) {
            e.printStackTrace();
            DBTLogger.LogE(TAG, "获取 bizId 报错");
        }
        return "";
    }

    /**
     * Holds the top-level "group" value; it stays null if parsing failed before that read.
     */
    private String netGroup;

    /**
     * 节点数据
     */
    public String getNetGroup() {
        return netGroup == null ? "" : netGroup;
    }

    /**
     * 当前服务器配置
     */
    private String configSDKHost;
    /**
     * 当前游戏服配置
     */
    private String configGameHost;

    /**
     * 按灾备配置替换域名
     * boolean isSdk：true为SDK，否则为游戏
     */
    private String getTransferHost(String host, boolean isSdk) {
        if (isSdk) {//当前为SDK域名，替换SDK的域名
            if (!TextUtils.isEmpty(configSDKHost))
                return transferUrlHost(host, configSDKHost);
            else
                return host;
        }
        // Both game and CDN lookups reach this branch with isSdk false.
        if (!TextUtils.isEmpty(configGameHost))
            return transferUrlHost(host, configGameHost);
        return host;
    }

    /**
     * 域名替换
     *
     * @param strURL                原始域名
     * @param replaceServerHostName 用来替换的域名
     */
    private String transferUrlHost(String strURL, String replaceServerHostName) {
        String strHost = strURL;
        try {
            URL url = new URL(strURL);
            String host = url.getHost();
            String strTailHost = "";
            String[] arr = {"com", "cn", "pw", "net"};
            String mainHost = "";

            //解析顶级域名，com.cn 优先
            if (host.endsWith("com.cn")) {
                mainHost = "com.cn";
            } else {
                for (String string : Arrays.asList(arr)) {
                    if (host.endsWith(string)) {
                        mainHost = string;
                        break;
                    }
                }
            }


            // A host with none of the listed endings is returned unchanged.
            if (TextUtils.isEmpty(mainHost)) {
                DBTLogger.LogE(TAG, "注意，未找到对应的顶级域名");
                return strHost;
            }
            // String.replace removes every occurrence of "." plus mainHost, not only the trailing
            // one.
            host = host.replace("." + mainHost, "");
            List<String> hostArr = Arrays.asList(host.split("\\."));
            if (hostArr.size() > 0) {
                strTailHost = hostArr.get(hostArr.size() - 1) + "." + mainHost;
                // The tail is replaced wherever it occurs in the whole URL string, path included.
                strHost = strHost.replace(strTailHost, replaceServerHostName);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return strHost;
    }

    /**
     * 加载SDK,SERVER配置
     *
     * @param jsonStr
     */
    private void loadDisasterConfig(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getString throws when a key is missing. A config without "game" still sets the SDK
            // host and leaves configGameHost as it was.
            configSDKHost = jsonObject.getString("sdk");//服务器域名
            configGameHost = jsonObject.getString("game");//SERVER
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取缓存的灾备域名
     */
    public void cacheSafeHost() {
        // This preference key is the same one loadSafelyHost writes the fetched response to.
        String saveUrl = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "APP_DISEASE_CONFIG_HOST", "");

        if (!TextUtils.isEmpty(saveUrl)) {
            DBTLogger.LogD(TAG, "当前加载的本地配置灾备host为= " + saveUrl);
            loadDisasterConfig(saveUrl);
        } else {
            DBTLogger.LogD(TAG, "当前本地未找到灾备配置");
        }
    }

    /**
     * 加载灾备host
     */
    public void loadSafelyHost() {
        String disasterPath = "/dr/drcfg?id=%s";
        // The request URL is the "dr_domain" host plus "/dr/drcfg?id=" and the app key from
        // UnionIdUtils.
        String nextPathUrl = String.format(Locale.US, disasterPath, UnionIdUtils.getInstance().getUmengAppKey());

        // getDisasterHost throws a RuntimeException when the table is null, and the exception
        // propagates out of this method.
        String disasterHost = getDisasterHost();

        if (TextUtils.isEmpty(disasterHost)) {
            Log.d(TAG, "当前未获取的在线灾备配置URL");
            return;
        } else {
            disasterHost += nextPathUrl;
        }
        Response.Listener<String> callOkListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "当前获取的在线灾备配置为" + response);

                // The response is stored verbatim and is not parsed here. The current replacement
                // hosts keep their values until cacheSafeHost runs.
                if (!TextUtils.isEmpty(response)) {
                    SharedPreferencesUtil.getInstance().setString("APP_DISEASE_CONFIG_HOST", response);
                }
            }
        };
        Response.ErrorListener callbackErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DBTLogger.LogD(TAG, "当前获取的在线灾备配置请求失败...");
            }
        };
        DBTLogger.LogD(TAG, "即将请求灾备网络在线配置");
        StringRequest getRequest = new StringRequest(disasterHost, callOkListener, callbackErrorListener) {
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        // Queues the request and returns at once; the listeners report the outcome later.
        VolleySingleton.getInstance(UserAppHelper.curApp()).addToRequestQueue(getRequest);
    }


    /**
     * 加密密钥，用于解析AES加密
     */
    private static String API_KEY = "YOUR_API_KEY";

    /**
     * 判断url文件至是否为加密形式，是则解密至，否则返回原始数据
     *
     * @param data
     */
    public String getDecryptConfig(String data) {
        if (!TextUtils.isEmpty(data)) {
            // Any text containing "appId" is treated as plain JSON. If decryption throws, the
            // encrypted text is returned unchanged and fails to parse later. Null or empty input
            // is returned as is.
            if (!data.contains("appId")) {//判断为加密数据
                try {
                    data = AESCrypt.decrypt(data, API_KEY, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * 添加所有子域名
     *
     * @param array
     * @param bizMap
     * @throws JSONException
     */
    private void addSubMap(JSONArray array, Map<String, String> bizMap) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            // "biz" is required, and a missing one aborts the whole parse. "domain" and "ip" are
            // optional. A repeated biz overwrites the earlier entries.
            String biz = jsonObject.getString("biz");
            if (jsonObject.has("domain")) {
                String domain = jsonObject.getString("domain");
                bizMap.put(biz + "_domain", domain);
            }
            if (jsonObject.has("ip")) {
                String ip = jsonObject.getString("ip");
                bizMap.put(biz + "_ip", ip);
            }

        }
    }

    /**
     * 本地域名加载解析
     */
    private void resolveBagData() throws Exception {
        try {
            // The keys "group", "sdk", "game" and "game_cdn" are all required. They are read in
            // this order, and any missing one ends the parse at that point.
            String config = "urlGroup.json";
            String json = getFromAssets(config);

            json = getDecryptConfig(json);
            JSONObject jsonT = new JSONObject(json);
            // The indented dump is only built when logging is on.
            if (DBTLogger.isShowLog()) {
                DBTLogger.LogD(TAG, "当前数据为=\n" + jsonT.toString(4));
            }
            //节点次序ID
            netGroup = jsonT.getString("group");

            JSONArray sdkArray = jsonT.getJSONArray("sdk");
            // The map is assigned before the game sections are read, which is why a later failure
            // leaves it partly filled.
            config_map = new HashMap<>();
            Map<String, String> bizMap = new HashMap<>();
            addSubMap(sdkArray, bizMap);
            config_map.put("sdk", bizMap);

            JSONArray game = jsonT.getJSONArray("game");
            for (int i = 0; i < game.length(); i++) {
                JSONObject gameJson = game.getJSONObject(i);
                String key = gameJson.getString("game_key");

                //每个游戏使用独立的域名表
                bizMap = new HashMap<>();
                JSONArray jsonArray = gameJson.getJSONArray("domains");
                addSubMap(jsonArray, bizMap);
                config_map.put(key, bizMap);
            }


            bizMap = new HashMap<>();
            JSONArray game_cdn = jsonT.getJSONArray("game_cdn");
            for (int i = 0; i < game_cdn.length(); i++) {
                JSONObject cdnJson = game_cdn.getJSONObject(i);
                String cdn_key = cdnJson.getString("cdn_key");
                // CDN entries without "domain" are skipped, but "cdn_key" is required.
                if (cdnJson.has("domain")) {
                    String cdnDomain = cdnJson.getString("domain");
                    bizMap.put(cdn_key + "_domain", cdnDomain);
                }

            }
            config_map.put("game_cdn", bizMap);
        } catch (Exception e) {
            e.printStackTrace();
            // Every parse failure is rethrown as one generic exception, which the constructor
            // catches and logs.
            throw new Exception("HOST_RESOLVE_ERROR!");
        }
    }
}
