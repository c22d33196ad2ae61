/*
 * Supplies the fixed bid-request values and the device and app facts a bid request reports,
 * through one lazily created shared instance. The constants are returned as they are, while the
 * server root and the string from getAes are decoded on every call. Each device or app getter
 * first looks in the bidParam map under its own key. On a miss it queries the system or a helper,
 * stores the answer and returns it, so later calls in the process reuse the first answer. getUa is
 * the exception: it fills its cache entry later on the UI thread and returns a built string in the
 * meantime.
 */
package com.jh.dbtbid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jh.utils.EncodeUtil;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.AdvertisingId;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.common.utils.VersionUtils;

import java.util.HashMap;

public class DAUBidConstant {
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static DAUBidConstant instance;
    // Stored encoded, decoded by getBidRootUrl()
    private static final String DBT_BIDDING_BASE_URL = "2QDN4ojbj5SeuFWbyVGa092ZvRnLn5WakRWaiNHZh9yL6MHc0RHa";

    //bid type
    private static final int BID_TYPE = 1 ;
    private static final double API_VER = 1.0 ;
    private static final String LANGUAGE = "CN" ;
    private static final String TIME_ZONE = "CN" ;
    private static final String REGION = "CN" ;
    public static double rate = 6.38 ;
    public static final int GDT_ID = 1;
    public static final int MTG_ID = 15;

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static DAUBidConstant getInstance() {
        if(instance == null) {
            synchronized (DAUBidConstant.class) {
                if(instance == null) {
                    instance = new DAUBidConstant();
                }
            }
        }
        return instance;
    }

    /** The host constant BidRootHost, when the host app sets it, replaces the bid server. */
    public String getBidRootUrl() {
        // The stored default is decoded on every call, even when the host constant is set, because
        // it is passed as an argument; nothing is cached.
        return ConstantReader.getAdsContantValueString("BidRootHost", EncodeUtil.getBase64Decode(DBT_BIDDING_BASE_URL));
    }

    public static final String DBT_BIDDING_REQUEST_BID = "/BiddingServer/bid/reqBid";
    public static final String DBT_BIDDING_NOTIFY_BID = "/BiddingServer/bid/reportRes";
    private static final String AES_KEY = "==BW9AWHZIaCdryYYO1Z1MbE";

    public String getAes(){
        // The string is decoded again on each call and is not kept in a field.
        return EncodeUtil.getBase64Decode(AES_KEY);
    }

    public double getApiVer() {
        return  API_VER;
    }

    public int getBidType() {
        return BID_TYPE;
    }

    public String getCurrency() {
        return "CNY";
    }

    public String getLanguage() {
        return LANGUAGE;
    }


    public String getTimeZone() {
        return TIME_ZONE;
    }

    public String getRegion() {
        return REGION;
    }
    /**
     * Cache shared by the getters below, keyed by a string for each getter, such as
     * "getScreenWith". Values are stored boxed and converted back with TypeUtil. Because they are
     * never refreshed, later changes such as a rotation or a network switch are not seen. Each
     * getter must keep its own key, or two getters would read each other's values.
     */
    private HashMap<String, Object> bidParam = new HashMap<>();

    public boolean isLandscape() {
        if (bidParam.containsKey("isLandscape")){
            return TypeUtil.ObjectToBoolean(bidParam.get("isLandscape"));
        }
        // Read once. A device rotated after the first call still reports the first orientation.
        boolean landscape = UserApp.curApp().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        bidParam.put("isLandscape",landscape);
        return landscape;
    }

    public int isH265EncoderSupport(){
        if (bidParam.containsKey("isH265EncoderSupport")){
            return TypeUtil.ObjectToInt(bidParam.get("isH265EncoderSupport"));
        }
        // Scans every codec and does not stop early. The result is 1 if any encoder's name
        // contains the lowercase text "hevc", otherwise 0.
        int result = 0 ;
        int count = MediaCodecList.getCodecCount();
        for (int i = 0; i < count; i ++){
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            String codecName = codecInfo.getName();
            if (codecInfo.isEncoder()){
                if (codecName.contains("hevc")){
                    result = 1;
                }
            }
        }
        bidParam.put("isH265EncoderSupport",result);
        return result ;
    }




    public String getAppPkgName(){
        if (bidParam.containsKey("getAppPkgName")){
            return TypeUtil.ObjectToString(bidParam.get("getAppPkgName"));
        }
        String appName = UserApp.getAppPkgName(UserApp.curApp());
        bidParam.put("getAppPkgName",appName);
        return appName ;
    }

    public String getVersionCode(){
        if (bidParam.containsKey("getVersionCode")){
            return TypeUtil.ObjectToString(bidParam.get("getVersionCode"));
        }
        // The version name, not a numeric code, is what gets stored under the key
        // "getVersionCode".
        String versionName = TypeUtil.ObjectToString(VersionUtils.getInstance().getVersionName(UserApp.curApp()));
        bidParam.put("getVersionCode",versionName);
        return versionName ;
    }
    private static final String UA_STR = "Mozilla/5.0 (Linux; Android 10; MI 8 SE Build/QKQ1.190828.002; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/88.0.4324.181 Mobile Safari/537.36" ;
    public String getUa(){
        if (bidParam.containsKey("ua")){
            return  TypeUtil.ObjectToString(bidParam.get("ua"));
        }
        // The WebView user agent is cached asynchronously; until then a built one is returned
        Activity mainAct = (Activity) UserApp.curApp().getMainAct();
        // The cast requires getMainAct to return an Activity. The WebView is built through
        // runOnUiThread because Android requires WebViews to be created on the UI thread, so this
        // call returns before the user agent is known.
        mainAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The WebView is made only to read its default user agent. If it throws, the
                    // error is printed and "ua" stays unset, so the next call tries again.
                    WebView webView = new WebView(UserApp.curApp());
                    String userAgent = webView.getSettings().getUserAgentString();
                    bidParam.put("ua", userAgent);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        });


        String osVersion = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        String UA = UA_STR ;
        // If the release or the model is empty, the preset UA_STR is returned. Otherwise the
        // string is built from both values: release "10" and model "X" give "Mozilla/5.0 (Linux;
        // Android 10;XBuild/) AppleWebKit/537.36 ...".
        if(!TextUtils.isEmpty(osVersion) && !TextUtils.isEmpty(model)) {
            UA = "Mozilla/5.0 (Linux;"
                    + " Android " + osVersion + ";" + model + "Build/)"
                    + " AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/88.0.4324.181 Mobile Safari/537.36";
        }
        return UA ;
    }


    public int getScreenHeight(){
        if (bidParam.containsKey("getScreenHeight")){
            return TypeUtil.ObjectToInt(bidParam.get("getScreenHeight"));
        }
        // Measured once through CommonUtil. A size change after the first call is not reflected.
        int screenHeight = CommonUtil.getScreenHeight(UserApp.curApp());
        bidParam.put("getScreenHeight",screenHeight);
        return screenHeight ;
    }

    public int getScreenWith(){
        if (bidParam.containsKey("getScreenWith")){
            return TypeUtil.ObjectToInt(bidParam.get("getScreenWith"));
        }
        int screenWith = CommonUtil.getScreenWidth(UserApp.curApp());
        bidParam.put("getScreenWith",screenWith);
        return screenWith ;
    }

    public String getAndroidId(){
        if (bidParam.containsKey("getAndroidId")){
            return TypeUtil.ObjectToString(bidParam.get("getAndroidId"));
        }
        // Each identifier getter fetches from DevicesUtils or AdvertisingId on the first call
        // only, and then returns the stored value.
        String androidId = DevicesUtils.getAndroidId();
        bidParam.put("getAndroidId",androidId);
        return androidId ;
    }

    public String getOAID(){
        if (bidParam.containsKey("getOaid")){
            return TypeUtil.ObjectToString(bidParam.get("getOaid"));
        }
        String oaid = DevicesUtils.getOAID();
        bidParam.put("getOaid",oaid);
        return oaid ;
    }

    public String getIMEI(){
        if (bidParam.containsKey("getIMEI")){
            return TypeUtil.ObjectToString(bidParam.get("getIMEI"));
        }
        String imei = DevicesUtils.getIMEI();
        bidParam.put("getIMEI",imei);
        return imei ;
    }

    public String getGAID(){
        if (bidParam.containsKey("getGAID")){
            return TypeUtil.ObjectToString(bidParam.get("getGAID"));
        }
        String imei = AdvertisingId.getIntance().getGAID();
        bidParam.put("getGAID",imei);
        return imei ;
    }

    public String getAppName(){
        if (bidParam.containsKey("getAppName")){
            return TypeUtil.ObjectToString(bidParam.get("getAppName"));
        }
        String appName = CommonUtil.getAppName(UserApp.curApp());
        bidParam.put("getAppName",appName);
        return appName ;
    }

    public int getDeviceType(){
        if (bidParam.containsKey("getDeviceType")){
            return TypeUtil.ObjectToInt(bidParam.get("getDeviceType"));
        }
        boolean isTablet = DevicesUtils.isTabletDevice(UserApp.curApp());
        // Reported as 2 for a tablet and 1 for any other device.
        int deviceType = isTablet?2:1 ;
        bidParam.put("getDeviceType",deviceType);
        return deviceType ;
    }

    public int getConnectionType(){
        if (bidParam.containsKey("getConnectionType")){
            return TypeUtil.ObjectToInt(bidParam.get("getConnectionType"));
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) UserApp.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no active network, 0 is returned without caching, so the next call checks again.
        if (info == null) return 0;
        int netType = info.getType();
        // Codes: 2 for Wi-Fi, 7 for NR, 6 for LTE when not roaming, 5 and 4 for the listed
        // subtypes, 3 for any other cellular subtype, and 0 for non-Wi-Fi, non-mobile types. For
        // example, LTE while roaming matches none of the subtype branches and ends at 3.
        int networkType = 0 ;
        if (netType == ConnectivityManager.TYPE_WIFI) {
            networkType = 2 ;
        }else if (netType == ConnectivityManager.TYPE_MOBILE) {
            int iType = info.getSubtype();
            TelephonyManager telephonyManager =
                    (TelephonyManager) UserApp.curApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (iType == TelephonyManager.NETWORK_TYPE_NR) {
                networkType = 7 ;
            } else if (iType == TelephonyManager.NETWORK_TYPE_LTE
                    && !telephonyManager.isNetworkRoaming()) {
                networkType = 6 ;
            } else if (iType == TelephonyManager.NETWORK_TYPE_UMTS
                    || iType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || iType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    && !telephonyManager.isNetworkRoaming()) {
                networkType = 5 ;
            } else if (iType == TelephonyManager.NETWORK_TYPE_GPRS
                    || iType == TelephonyManager.NETWORK_TYPE_EDGE
                    || iType == TelephonyManager.NETWORK_TYPE_CDMA
                    && !telephonyManager.isNetworkRoaming()) {
                networkType = 4 ;
            } else {
                networkType = 3 ;
            }
        }else {
            networkType = 0 ;
        }
        // Only results obtained while a network is active reach this point and get cached.
        bidParam.put("getConnectionType",networkType);
        return networkType ;
    }

}
