/*
 * Forwards a range of native-side events to the Unity game layer, each as a pair of an event type
 * string and a JSON text payload. Most public callbacks put named values into a HashMap and pass
 * it to callbackUnity3D, which serializes it with Gson. callbackUnity3DJson then hands the type
 * and text to the MainGameAct that ActManager currently holds. A few callbacks serialize a list
 * themselves and go straight to callbackUnity3DJson. The one shared object comes from getInstance,
 * which creates it lazily under a class lock, and the class keeps no other state.
 */
package com.weltaria.game.callback;

import com.google.gson.Gson;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclass of GameCallback, so code holding a GameCallback reaches these handlers; forwarding
 * handlers differ only in keys and type string, and the type string is the only thing separating
 * payloads with identical keys, e.g. the four ranklist callbacks all send code and result.
 */
public class UnityGameCallback extends GameCallback {
    /**
     * Volatile so a thread that reads a non-null reference outside the lock also sees the fully
     * constructed object that another thread published inside it.
     */
    private static volatile UnityGameCallback instance = null;

    /**
     * Double-checked locking: the unlocked null test skips the lock once the object exists, and
     * the second test inside the lock stops two threads that both saw null from each creating one.
     */
    public static GameCallback getInstance() {
        if (instance == null) {
            synchronized (UnityGameCallback.class) {
                if (instance == null) {
                    instance = new UnityGameCallback();
                }
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain an object, keeping a single shared
     * callback.
     */
    private UnityGameCallback() {
    }

    /**
     * Static, so it can be called without the singleton; with a null map the payload is an empty
     * string rather than the JSON text "{}" or "null". Key order in the output follows HashMap
     * iteration, so the receiver must look values up by name, not by position.
     */
    public static void callbackUnity3D(String type, HashMap<String, Object> data) {
        String content = "";
        if (data != null) {
            // With Gson's default settings, map entries whose value is null are left out, so a
            // null String argument makes its key vanish from the payload instead of appearing as
            // null.
            Gson gson = new Gson();
            content = gson.toJson(data);
        }
        callbackUnity3DJson(type, content);
    }

    /**
     * Takes already-formed JSON text and does no checking of it, so callers decide the payload
     * shape: an object from callbackUnity3D or an array from the order-list callbacks.
     */
    public static void callbackUnity3DJson(String type, String json) {
        // Requires ActManager's current game template to be a MainGameAct; any other type fails
        // the cast with ClassCastException, and a null template fails at the call on the next line
        // with NullPointerException.
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        mainGameAct.unityCallback(type, json);

    }

    /**
     * Success path of the video result: always reports result 0, and the extra value is not
     * forwarded.
     */
    public void afterVideo(int videoFlag, long extra) {
        afterVideoCallback(videoFlag, 0);
    }

    /**
     * Failure path: reports result 1 for the same videoFlag, so the receiver tells the two
     * outcomes apart only by this number.
     */
    public void afterVideoFailed(int videoFlag) {
        afterVideoCallback(videoFlag, 1);
    }


    /**
     * Worked example: afterVideoFailed(2) arrives here with result 1 and sends type afterVideo
     * with a payload holding videoFlag 2 and result 1, both as JSON numbers.
     */
    public void afterVideoCallback(int videoFlag, int result) {
        log("视频播放回调, videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> data = new HashMap<>();
        data.put("videoFlag", videoFlag);
        data.put("result", result);
        String type = "afterVideo";
        callbackUnity3D(type, data);
    }

    public void afterShareApp(int platform) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("platType", platform);
        String type = "afterShareApp";
        callbackUnity3D(type, data);
    }

    public void afterComment() {
        log("好评回调了");
        // Reuses the afterShareApp type with no data, so the receiver gets that type with an
        // empty-string payload instead of an object carrying platType.
        String type = "afterShareApp";
        callbackUnity3D(type, null);
    }

    public void videoShow(int videoFlag) {
        log("视频展示回调, videoFlag:" + videoFlag);
        HashMap<String, Object> data = new HashMap<>();
        data.put("videoFlag", videoFlag);
        String type = "videoShow";
        callbackUnity3D(type, data);
    }

    public void showInterstitialResultCallback(int result) {
        log("插屏广告展示回调 showInterstitialResultCallback---result:" + result);
        HashMap<String, Object> data = new HashMap<>();
        data.put("result", result);
        String type = "showInterstitialResult";
        callbackUnity3D(type, data);
    }

    public void showInterstitialCloseCallback() {
        log("插屏广告关闭回调 showInterstitialCloseCallback");
        String type = "showInterstitialClose";
        callbackUnity3D(type, null);
    }

    public void setVideoButtonStatus(int status) {
        log("设置激励视频按钮状态, status:" + status);
        HashMap<String, Object> data = new HashMap<>();
        data.put("status", status);
        String type = "setVideoButtonStatus";
        callbackUnity3D(type, data);
    }

    /**
     * Only logs the timestamp; nothing is passed on to Unity from this method.
     */
    public void trackPlatPayResultToServer(String appid, String transactionId, String currency, String orderAmount, long timestamp, String extra) {
        log("Pay finishDate:" + timestamp);

    }

    public void getSubscriptionResultCallBack(String pProductID, int iStatue, String expiresDate) {
        log("getSubscriptionResultCallBack, pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);
        HashMap<String, Object> data = new HashMap<>();
        data.put("pProductID", pProductID);
        data.put("iStatue", iStatue);
        data.put("expiresDate", expiresDate);
        String type = "getSubscriptionResultCallBack";
        callbackUnity3D(type, data);
    }

    public void startNewOrderCallback(String orderId) {
        log("startNewOrderCallback, orderId:" + orderId);
        HashMap<String, Object> data = new HashMap<>();
        data.put("orderId", orderId);
        String type = "startNewOrderCallback" ;
        callbackUnity3D(type, data);
    }

    /**
     * The player token is sent under the key userInfo; if it is null, Gson drops the key and Unity
     * gets only code.
     */
    public void loginCallback(int retCode, String playerToken) {
        log("游戏登入回调, code:" + retCode + ",userInfo:" + playerToken);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", retCode);
        data.put("userInfo", playerToken);
        String type = "loginCallback";
        callbackUnity3D(type, data);
    }

    public void imagePickCallback(String result) {
        log("图片相册和拍照获取成功的回调, path:" + result);
        HashMap<String, Object> data = new HashMap<>();
        data.put("path", result);
        String type = "imagePickCallback";
        callbackUnity3D(type, data);
    }

    public void cameraAlbumPermissionCallback(boolean allow) {
        log("图片相册和拍照获取成功的回调, permission:" + allow);
        HashMap<String, Object> data = new HashMap<>();
        // A boolean serializes as JSON true or false, not as a number like the other status values
        // in this class.
        data.put("permission", allow);
        String type = "cameraAlbumPermissionCallback";
        callbackUnity3D(type, data);
    }

    public void showPhotoCameraAuthorizationCallback(int flag, int result) {
        log("图片相册和拍照获取成功的回调, type:" + flag + "result:" + result);
        HashMap<String, Object> data = new HashMap<>();
        data.put("type", flag);
        data.put("result", result);
        String type = "showPhotoCameraAuthorizationCallback";
        callbackUnity3D(type, data);
    }

    public void createQRcodeCallback(String result) {

        log("获取二维码的回调, path:" + result);
        HashMap<String, Object> data = new HashMap<>();
        data.put("path", result);
        String type = "createQRcodeCallback";
        callbackUnity3D(type, data);
    }

    public void needCertificationCallback(int gamePasedTime) {
        HashMap<String, Object> data = new HashMap<>();
        // The time value goes out under the generic key result, the same key the two certification
        // callbacks below use, so only the type string marks it as elapsed time.
        data.put("result", gamePasedTime);
        String type = "needCertificationCallback";
        callbackUnity3D(type, data);
    }

    public void certificationCallback(int certificationStatus) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("result", certificationStatus);
        String type = "certificationCallback";
        callbackUnity3D(type, data);
    }

    public void checkCertificationedCallback(int checkCertifion) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("result", checkCertifion);
        String type = "checkCertificationedCallback";
        callbackUnity3D(type, data);
    }


    public void requestGameOverBigAdsCallback(int result) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("result", result);
        String type = "requestGameOverBigAdsCallback";
        callbackUnity3D(type, data);
    }

    /**
     * Serializes the list directly, so Unity receives a top-level JSON array of string maps; a
     * null list becomes the text null, unlike the empty string callbackUnity3D sends for null
     * data.
     */
    public void getFixOrdersByPlatCallback(List<Map<String, String>> fixOrders) {
        Gson gson = new Gson();
        String json = gson.toJson(fixOrders);
        String type = "getFixOrdersByPlatCallback";
        callbackUnity3DJson(type, json);
    }

    public void getFailedOrdersByPlatCallback(List<Map<String, String>> failedOrders) {
        Gson gson = new Gson();
        String json = gson.toJson(failedOrders);
        String type = "getFailedOrdersByPlatCallback";
        callbackUnity3DJson(type, json);
    }

    public void loginAppServerCallback(int code, String userInfo) {
        log("loginAppServerCallback, code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("userInfo", userInfo);
        String type = "loginAppServerCallback";
        callbackUnity3D(type, data);
    }

    public void loginUploadUserDataCallback(int code, String key) {
        log("loginUploadUserDataCallback, code:" + code + ",key:" + key);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("key", key);
        String type = "loginUploadUserDataCallback";
        callbackUnity3D(type, data);
    }

    public void loginGetUserDataCallback(int code, String key, String value) {
        log("loginGetUserDataCallback, code:" + code + ",key:" + key + ",info:" + value);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("key", key);
        data.put("info", value);
        String type = "loginGetUserDataCallback";
        callbackUnity3D(type, data);
    }

    /**
     * Overload with a userId; it sends a separate type string so Unity can tell which of the two
     * payload shapes arrived.
     */
    public void loginGetUserDataCallback(int code, String userId, String key, String value) {
        log("loginGetUserDataCallback, code:" + code + ",userId:" + userId + ",key:" + key + ",info:" + value);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("userId", userId);
        data.put("key", key);
        data.put("info", value);
        String type = "loginGetUserDataWithUserIdCallback";
        callbackUnity3D(type, data);
    }

    public void platSucceedCallback(String currencyName, String productId) {
        log("platSucceedCallback, orderId:" + currencyName + ",json:" + productId);
        HashMap<String, Object> data = new HashMap<>();
        // Unity sees the currencyName argument under the key orderId and productId under the key
        // json, so code on either side must use these keys, not the parameter names.
        data.put("orderId", currencyName);
        data.put("json", productId);
        String type = "platSucceedCallback";
        callbackUnity3D(type, data);
    }

    public void payFailedCallback(String orderId, String errorMsg) {
        log("payFailedCallback, orderId:" + orderId + ",erroMsg:" + errorMsg);
        HashMap<String, Object> data = new HashMap<>();
        data.put("orderId", orderId);
        // The error text goes out under the shorter key msg.
        data.put("msg", errorMsg);
        String type = "payFailedCallback";
        callbackUnity3D(type, data);
    }

    /**
     * Same direct list-to-array path as the order-list callbacks above, with its own type string.
     */
    public void startRestoreStaticCallback(List<Map<String, String>> fixOrders) {
        Gson gson = new Gson();
        String json = gson.toJson(fixOrders);
        String type = "startRestoreStaticCallback";
        callbackUnity3DJson(type, json);
    }

    /**
     * The four ranklist callbacks send an identical code and result shape; result is passed as an
     * opaque string and is not parsed here.
     */
    public void ranklistQueryRankCallback(int code, String result) {
        log("ranklistQueryRankCallback, code:" + code + ",result:" + result);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("result", result);
        String type = "ranklistQueryRankCallback";
        callbackUnity3D(type, data);
    }

    public void ranklistAddRankDataCallback(int code, String result) {
        log("ranklistAddRankDataCallback, code:" + code + ",result:" + result);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("result", result);
        String type = "ranklistAddRankDataCallback";
        callbackUnity3D(type, data);
    }

    public void ranklistQueryUserRankListCallback(int code, String result) {
        log("ranklistQueryUserRankListCallback, code:" + code + ",result:" + result);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("result", result);
        String type = "ranklistQueryUserRankListCallback";
        callbackUnity3D(type, data);
    }

    public void ranklistQueryRankListCallback(int code, String result) {
        log("ranklistQueryRankListCallback, code:" + code + ",result:" + result);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("result", result);
        String type = "ranklistQueryRankListCallback";
        callbackUnity3D(type, data);
    }

    /**
     * Sends the two dimensions as JSON numbers and writes no log, unlike most handlers here.
     */
    public void notifyScreenSizeChanged(int width, int height) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("width", width);
        data.put("height", height);
        String type = "notifyScreenSizeChanged";
        callbackUnity3D(type, data);
    }

    public void gameServiceGetUserInfoCallback(int code, String jsonStr) {
        log("gameServiceGetUserInfoCallback---code:" + code + ",userInfo:" + jsonStr);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("userInfo", jsonStr);
        String type = "gameServiceGetUserInfoCallback";
        callbackUnity3D(type, data);
    }

    /**
     * Mixes an int, four strings and two doubles in one map; Gson writes the doubles as JSON
     * numbers, and any null place name is dropped from the payload.
     */
    public void locationCallback(int code, String country, String state, String city, String subLocality, double lat, double lng) {
        log("locationCallback, code:" + code + ",country:" + country + ",state:" + state + ",city:" + city + ",subLocality:" + subLocality + ",lat:" + lat + ",lng:" + lng);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("country", country);
        data.put("state", state);
        data.put("city",  city);
        data.put("subLocality",  subLocality);
        // Gson's default settings reject NaN and infinite doubles with an
        // IllegalArgumentException, so coordinates must be finite numbers for the send to succeed.
        data.put("lat",  lat);
        data.put("lng",  lng);
        String type = "locationCallback";
        callbackUnity3D(type, data);
    }

    public void showGDPRInAppCallback(int type, int result, String userInfo) {
        log("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    public void copy2SystemDCIMCallback(int result) {
        HashMap<String, Object> data = new HashMap<>();
        // The int result is sent under the key status, not result.
        data.put("status", result);
        String type = "copy2SystemDCIMCallback";
        callbackUnity3D(type, data);
    }

    public void setWallpaperForResult(boolean result) {
        log("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    /**
     * The country code string is forwarded under result, so a null code yields an empty JSON
     * object.
     */
    public void OnlineIsoCountryCodeCallback(String code) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("result", code);
        String type = "OnlineIsoCountryCodeCallback";
        callbackUnity3D(type, data);
    }

    @Override
    public void onBannerShow() {

    }

    @Override
    public void onFeedAdShow() {

    }

    public void trackPayResultToServer(String appid, String transactionId, String currency, long timestamp) {

    }

    /**
     * Here code is a String, so Unity receives it as a JSON string such as "200" rather than the
     * number the int-coded callbacks send; the redeem and exchange callbacks below share this
     * shape.
     */
    public void exchangeCodeVerifyCallback(String code, String msg) {
        log("exchangeCodeVerifyCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("msg", msg);
        String type = "exchangeCodeVerifyCallback";
        callbackUnity3D(type, data);
    }

    public void exchangeCodeConfirmCallback(String code, String msg) {
        log("exchangeCodeConfirmCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("msg", msg);
        String type = "exchangeCodeConfirmCallback";
        callbackUnity3D(type, data);
    }

    public void redeemGetAllInfoCallback(String code, String msg) {
        log("redeemGetAllInfoCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("msg", msg);
        String type = "redeemGetAllInfoCallback";
        callbackUnity3D(type, data);
    }

    public void redeemGetCodeCallback(String code, String msg) {
        log("redeemGetCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("msg", msg);
        String type = "redeemGetCodeCallback";
        callbackUnity3D(type, data);
    }

    public void redeemVerifyCodeCallback(String code, String msg) {
        log("redeemVerifyCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("msg", msg);
        String type = "redeemVerifyCodeCallback";
        callbackUnity3D(type, data);
    }

    public void redeemOffCodeCallback(String code, String msg) {
        log("redeemOffCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("msg", msg);
        String type = "redeemOffCodeCallback";
        callbackUnity3D(type, data);
    }

    /**
     * 敏感词回调
     */
    public void checkSensitiveWordCallback(String word) {
        log("checkSensitiveWordCallback---word:" + word);
        HashMap<String, Object> data = new HashMap<>();
        data.put("word", word);
        String type = "checkSensitiveWordCallback";
        callbackUnity3D(type, data);
    }

    /**
     * Sends only code, as a JSON string.
     */
    public void checkTestModeCallback(String code) {
        log("checkTestModeCallback---code:" + code);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        String type = "checkTestModeCallback";
        callbackUnity3D(type, data);
    }

    /**
     * Same string code and msg shape as the redeem callbacks, under its own type string.
     */
    public void locationByIpCallback(String code, String msg) {
        log("locationByIpCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> data = new HashMap<>();
        data.put("code", code);
        data.put("msg", msg);
        String type = "locationByIpCallback";
        callbackUnity3D(type, data);
    }

    /**
     * Overrides from here to the end forward nothing to Unity; the ones that must return a value
     * answer a fixed constant on every call.
     */
    @Override
    public void backKeyBoard() {

    }

    @Override
    public void cancelAccountCallback(int code, int status, String msg) {

    }

    @Override
    public int changeUserGold(int gold) {
        return 0;
    }

    @Override
    public void closedOfferWallAdsPageCallback(String result) {

    }

    @Override
    public String gameSocket(String host, String data, short port) {
        return "";
    }

    @Override
    public void getCancelAccountStatusCallback(int code, int status, String msg) {

    }

    @Override
    public int getGameID() {
        return 0;
    }

    @Override
    public int getTotalUserGold() {
        return 0;
    }

    @Override
    public void hongbaoExchangeScoreCallback(int code, String result) {

    }

    @Override
    public void hongbaoGetUserRuleCallback(int code, String result) {

    }

    @Override
    public void hongbaoGetUserScoreCallback(int code, String result) {

    }

    @Override
    public void hongbaoLoginCallback(int code, String result) {

    }

    @Override
    public void hongbaoThirdUserLoginCallback(int code, String result) {

    }

    @Override
    public boolean isInstallVersion() {
        return true;
    }

    @Override
    public int launcherMiniGameCallback(int code, String result) {
        return 0;
    }

    @Override
    public void loginGetUserInfoCallback(String userInfo) {

    }

    @Override
    public void offerWallAdsRewardCallback(String result, int reward) {

    }

    @Override
    public void onAppEnterBackground() {

    }

    @Override
    public void onAppEnterForeground() {

    }
}
