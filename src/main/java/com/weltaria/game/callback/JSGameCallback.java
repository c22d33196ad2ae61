/*
 * Forwards platform events from Java to a JavaScript layer: ad and video results, login, payments
 * and orders, rankings, image and QR results, location, redeem codes and screen size. Most
 * handlers log their arguments, put them into a string-keyed map and call callbackJs, which turns
 * the map into JSON with Gson and passes it on through callbackJsJson to the native callJSMethod,
 * along with a JS method name. Order-list handlers skip the map and serialize their list straight
 * to a JSON array. The class is a lazily created singleton obtained through getInstance. Several
 * overrides only log, do nothing, or return a fixed value without sending anything to JS.
 */
package com.weltaria.game.callback;

import com.google.gson.Gson;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: gameMain 与jsMain的回调
 */
public class JSGameCallback extends GameCallback {

    /**
     * Marked volatile so that, under the double-checked locking in getInstance, a thread that
     * reads a non-null value also sees a fully constructed object.
     */
    private static volatile JSGameCallback instance = null;

    /**
     * The outer null check avoids taking the lock once the instance exists. The inner check, made
     * while holding the class lock, stops two racing threads from both constructing an instance.
     * The result is returned as the GameCallback supertype.
     */
    public static GameCallback getInstance(){

        if (instance == null){
            synchronized (JSGameCallback.class){
                if (instance == null){
                    instance = new JSGameCallback();
                }
            }
        }

        return instance;
    }
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private JSGameCallback(){

    }

    /**
     * A null map is sent as an empty string, not "null" or "{}". An empty map becomes "{}", and a
     * map like {videoFlag=2} becomes {"videoFlag":2}. Key order in the JSON follows HashMap
     * iteration, so JS must read fields by name rather than by position. A new Gson is built on
     * each call.
     */
    public static void callbackJs(String methodName, HashMap<String, Object> map){
        String parameter = "";
        if(map != null){
            parameter = new Gson().toJson(map);
        }
        callbackJsJson(methodName, parameter);
    }

    //传递json的字符串，方便下面的方法调用
    public static void callbackJsJson(String methodName, String json){
        // The cast throws ClassCastException when the current game template is some other type. A
        // null template passes the cast.
        MainGameAct context = (MainGameAct) ActManager.getInstance().getGameTemplate();
        // Whatever string the native call returns is discarded, so JS cannot send a result back
        // through this path.
        JSGameCallback.callJSMethod(methodName, json);
    }

    //由本地代码实现，调用 JS 层的方法
    public static native String callJSMethod(String methodName, String json);


    /**
     * Always reports game ID 0.
     */
    @Override
    public int getGameID() {
        return 0;
    }

    /**
     * Shared by afterVideo and afterVideoFailed, which differ only in result and actionTime. All
     * three values reach JS under the method name "afterVideo". For example, afterVideoFailed(3)
     * sends {"videoFlag":3,"result":1,"actionTime":0}.
     */
    public void afterVideoCallback(int videoFlag, int result, long actionTime) {
        log("视频播放回调, videoFlag:" + videoFlag + ",result:" + result);
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoFlag", videoFlag);
        map.put("result", result);
        map.put("actionTime", actionTime);
        callbackJs("afterVideo", map);
    }

    @Override
    public void afterComment() {
        log("好评回调了");
        // Passing null makes callbackJs send an empty parameter string to JS.
        callbackJs("afterShareApp", null);
    }

    @Override
    public void afterShareApp(int platType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("platType", platType);
        // The only key sent is platType.
        callbackJs("afterShareApp", map);
    }


    @Override
    public void videoShow(int videoFlag) {
        log("视频展示回调, videoFlag:" + videoFlag);
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoFlag", videoFlag);
        // actionTime is taken here from the Java wall clock in milliseconds. afterVideo, by
        // contrast, forwards a time supplied by its caller.
        map.put("actionTime", System.currentTimeMillis());
        callbackJs("videoShow", map);
    }




    @Override
    public void afterVideo(int videoFlag, long actionTime) {
        // Result 0 marks the successful path, and the caller's actionTime is kept.
        afterVideoCallback(videoFlag, 0, actionTime);
    }

    @Override
    public void afterVideoFailed(int videoFlag) {
        // Result 1 marks failure. No time is available here, so actionTime is sent as 0.
        afterVideoCallback(videoFlag, 1, 0);
    }

    @Override
    public void showInterstitialResultCallback(int status) {
        log("插屏广告展示回调有两种状态, status:" + status);
        HashMap<String, Object> map = new HashMap<>();
        // The status argument reaches JS under the key "result", not "status".
        map.put("result", status);
        map.put("actionTime", System.currentTimeMillis());
        callbackJs("showInterstitialResultCallback", map);
    }

    @Override
    public void showInterstitialCloseCallback() {
        log("插屏广告关闭回调：showInterstitialCloseCallback");
        // Null map, so JS receives an empty parameter string.
        callbackJs("showInterstitialCloseCallback", null);
    }

    @Override
    public void setVideoButtonStatus(int status) {
        log("设置激励视频按钮状态, status:" + status);
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", status);
        callbackJs("setVideoButtonStatus", map);
    }

    @Override
    public void trackPlatPayResultToServer(String pOrderID, String pProductID, String pPrice, String pCurrencyCode, long finishDate, String pType) {
        // Only logs the finish date; nothing is forwarded to JS.
        log("Pay finishDate:" + finishDate);
    }

    @Override
    public void loginCallback(int code, String userInfo) {
        log("游戏登入回调, code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("userInfo", userInfo);
        // Sends code and the raw userInfo string unchanged.
        callbackJs("loginCallback", map);
    }

    @Override
    public void getSubscriptionResultCallBack(String pProductID, int iStatue, String expiresDate) {
        log("getSubscriptionResultCallBack, pProductID:" + pProductID + ",iStatue:"+ iStatue + ",expiresDate:" + expiresDate);
        HashMap<String, Object> map = new HashMap<>();
        map.put("pProductID", pProductID);
        map.put("iStatue", iStatue);
        map.put("expiresDate", expiresDate);
        callbackJs("getSubscriptionResultCallBack", map);
    }

    @Override
    public void startNewOrderCallback(String orderId) {
        log("startNewOrderCallback, orderId:" + orderId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        // Forwards only the order ID.
        callbackJs("startNewOrderCallback", map);
    }

    @Override
    public void loginAppServerCallback(int code, String userInfo) {
        log("loginAppServerCallback, code:"  + code + ",userInfo:" + userInfo);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("userInfo", userInfo);
        // Same payload shape as loginCallback but sent to a separate JS method name.
        callbackJs("loginAppServerCallback", map);
    }

    @Override
    public void loginUploadUserDataCallback(int code, String key) {
        log("loginUploadUserDataCallback, code:" + code + ",key:" + key);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("key", key);
        // Reports the outcome of an upload together with its key.
        callbackJs("loginUploadUserDataCallback", map);
    }

    @Override
    public void loginGetUserDataCallback(int code, String key, String info) {
        log("loginGetUserDataCallback, code:" + code + ",key:" + key + ",info:" + info);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("key", key);
        map.put("info", info);
        // The three-argument overload; JS receives it as "loginGetUserDataCallback".
        callbackJs("loginGetUserDataCallback", map);
    }

    @Override
    public void loginGetUserDataCallback(int code, String userId, String key, String info){
        log("loginGetUserDataCallback, code:" + code + ",key:" + key + ",info:" + info);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("userId", userId);
        map.put("key", key);
        map.put("info", info);
        callbackJs("loginGetUserDataWithUserIdCallback", map);
    }

    @Override
    public void platSucceedCallback(String orderId, String json) {
        log("platSucceedCallback, orderId:" + orderId + ",json:" + json);
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        // The json argument is put in as a string, so JS receives it escaped inside a quoted
        // string value, not as a nested object.
        map.put("json", json);
        callbackJs("platSucceedCallback", map);
    }


    @Override
    public void payFailedCallback(String orderId, String erroMsg) {
        log("payFailedCallback, orderId:" + orderId + ",erroMsg:" + erroMsg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        // erroMsg is sent under the shorter key "msg".
        map.put("msg", erroMsg);
        callbackJs("payFailedCallback", map);
    }

    @Override
    public void startRestoreStaticCallback(List<Map<String, String>> fixOrders) {
        Gson gson = new Gson();
        // The list is serialized directly to a JSON array such as [{"orderId":"a"}] and bypasses
        // callbackJs. A null list becomes the text "null" from Gson, not the empty string that
        // callbackJs would send.
        callbackJsJson("startRestoreStaticCallback", gson.toJson(fixOrders));
    }

    @Override
    public int changeUserGold(int goldNum) {
        // Returns 0 without touching any gold value.
        return 0;
    }

    @Override
    public void imagePickCallback(String path) {
        log("图片相册和拍照获取成功的回调, path:" + path);
        HashMap<String, Object> map = new HashMap<>();
        // Sends the file path of the picked or captured image.
        map.put("path", path);
        callbackJs("imagePickCallback", map);
    }

    @Override
    public void cameraAlbumPermissionCallback(boolean isAvailable) {
        log("图片相册和拍照获取成功的回调, permission:" + isAvailable);
        HashMap<String, Object> map = new HashMap<>();
        // The boolean is serialized as JSON true or false under "permission".
        map.put("permission", isAvailable);
        callbackJs("cameraAlbumPermissionCallback", map);
    }

    @Override
    public void showPhotoCameraAuthorizationCallback(int type, int permission) {
        log("图片相册和拍照获取成功的回调, type:" + type + "result:" + permission);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        // The permission argument reaches JS under the key "result".
        map.put("result", permission);
        callbackJs("showPhotoCameraAuthorizationCallback", map);
    }

    @Override
    public void createQRcodeCallback(String path) {
        log("获取二维码的回调, path:" + path );
        HashMap<String, Object> map = new HashMap<>();
        map.put("path", path);
        // Sends the path of the generated QR code image.
        callbackJs("createQRcodeCallback", map);
    }

    @Override
    public void needCertificationCallback(int needCertification) {
        HashMap<String, Object> map = new HashMap<>();
        // This and the next two certification handlers each send a single int under "result".
        map.put("result", needCertification);
        callbackJs("needCertificationCallback", map);
    }

    @Override
    public void certificationCallback(int state) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", state);
        // Uses the same single-key "result" payload as needCertificationCallback.
        callbackJs("certificationCallback", map);
    }

    @Override
    public void checkCertificationedCallback(int state) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", state);
        // The state is passed under "result" like the other certification callbacks.
        callbackJs("checkCertificationedCallback", map);
    }

    @Override
    public void requestGameOverBigAdsCallback(int result) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", result);
        // Forwards the ad request result as "result".
        callbackJs("requestGameOverBigAdsCallback", map);
    }

    @Override
    public void getFixOrdersByPlatCallback(List<Map<String, String>> fixOrders) {
        Gson gson = new Gson();
        // Serialized the same way as startRestoreStaticCallback: a bare JSON array with no wrapper
        // object.
        callbackJsJson("getFixOrdersByPlatCallback", gson.toJson(fixOrders));
    }

    @Override
    public void getFailedOrdersByPlatCallback(List<Map<String, String>> failedOrders) {
        Gson gson = new Gson();
        // Serialized the same way as startRestoreStaticCallback, sending failed orders as a bare
        // array.
        callbackJsJson("getFailedOrdersByPlatCallback", gson.toJson(failedOrders));
    }

    @Override
    public String gameSocket(String key, String obj, short pid) {
        // Always returns an empty string and ignores all arguments.
        return "";
    }


    /**
     * Intentionally empty; nothing reaches JS.
     */
    @Override
    public void loginGetUserInfoCallback(String userInfo) {

    }

    @Override
    public void ranklistQueryRankCallback(int code, String queryResult) {
        log("ranklistQueryRankCallback, code:" + code + ",result:" + queryResult);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("result", queryResult);
        // This and the three following ranklist handlers each send code plus the raw result string
        // under "result".
        callbackJs("ranklistQueryRankCallback", map);
    }

    @Override
    public void ranklistAddRankDataCallback(int code, String resultData) {
        log("ranklistAddRankDataCallback, code:" + code + ",result:" + resultData);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("result", resultData);
        // Same code/result payload as ranklistQueryRankCallback.
        callbackJs("ranklistAddRankDataCallback", map);
    }

    @Override
    public void ranklistQueryUserRankListCallback(int code, String resultData) {
        log("ranklistQueryUserRankListCallback, code:" + code + ",result:" + resultData);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("result", resultData);
        // Same code/result payload as ranklistQueryRankCallback.
        callbackJs("ranklistQueryUserRankListCallback", map);
    }

    @Override
    public void ranklistQueryRankListCallback(int code, String resultData) {
        log("ranklistQueryRankListCallback, code:" + code + ",result:" + resultData);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("result", resultData);
        // Same code/result payload as ranklistQueryRankCallback.
        callbackJs("ranklistQueryRankListCallback", map);
    }

    @Override
    public void notifyScreenSizeChanged(int width, int height) {
        // No log line here; width and height are sent as integers.
        HashMap<String, Object> map = new HashMap<>();
        map.put("width", width);
        map.put("height", height);
        callbackJs("notifyScreenSizeChanged", map);
    }

    @Override
    public void gameServiceGetUserInfoCallback(int code, String userInfo) {
        // Only logs; JS is not called.
        log("gameServiceGetUserInfoCallback, 暂无需求，暂不实现");
    }

    @Override
    public void locationCallback(int code, String pais, String province, String city, String addressStr, double latitude, double longitude) {
        log("locationCallback, code:" + code + ",country:" + pais + ",state:" + province + ",city:" + city + ",subLocality:" +
                addressStr + ",lat:" + latitude + ",lng:" + longitude);
        HashMap<String, Object> map = new HashMap<>();
        // Several keys are renamed on the way to JS: pais becomes country, province becomes state,
        // and addressStr becomes subLocality. Latitude and longitude are sent as JSON numbers
        // under lat and lng.
        map.put("code", code);
        map.put("country", pais);
        map.put("state", province);
        map.put("city", city);
        map.put("subLocality", addressStr);
        map.put("lat", latitude);
        map.put("lng", longitude);
        callbackJs("locationCallback", map);
    }

    @Override
    public void showGDPRInAppCallback(int code,int cmpShowCode, String data) {
        // Only logs; JS is not called.
        log("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    @Override
    public void setWallpaperForResult(boolean isSuccess) {
        // Only logs, using the same message text as showGDPRInAppCallback; JS is not called.
        log("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    /**
     * Does nothing when the app moves to the background.
     */
    @Override
    public void onAppEnterBackground() {

    }

    /**
     * Does nothing when the app returns to the foreground.
     */
    @Override
    public void onAppEnterForeground() {

    }

    @Override
    public boolean isInstallVersion() {
        // Always reports true.
        return true;
    }

    @Override
    public void copy2SystemDCIMCallback(int result) {
        HashMap<String, Object> map = new HashMap<>();
        // The result argument is sent under the key "status".
        map.put("status", result);
        callbackJs("copy2SystemDCIMCallback", map);
    }

    @Override
    public void OnlineIsoCountryCodeCallback(String isoCountryCode) {
        HashMap<String, Object> map = new HashMap<>();
        // The country code string is sent under "result".
        map.put("result", isoCountryCode);
        callbackJs("OnlineIsoCountryCodeCallback", map);
    }

    @Override
    public void exchangeCodeVerifyCallback(String code, String msg) {
        log("exchangeCodeVerifyCallback---code:"+code+",msg:"+msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        // Code and msg are both strings and are forwarded unchanged.
        callbackJs("exchangeCodeVerifyCallback", map);
    }

    @Override
    public void exchangeCodeConfirmCallback(String code, String msg) {
        log("exchangeCodeConfirmCallback---code:"+code+",msg:"+msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        // Same payload shape as exchangeCodeVerifyCallback.
        callbackJs("exchangeCodeConfirmCallback", map);
    }

    @Override
    public void onFeedAdShow() {
        log("onFeedAdShow");
        // An empty map rather than null, so JS receives "{}" here instead of the empty string sent
        // for a null map.
        callbackJs("onFeedAdShow", new HashMap<>());
    }

    @Override
    public void onBannerShow() {
        log("onBannerShow");
        // Like onFeedAdShow, sends "{}".
        callbackJs("onBannerShow", new HashMap<>());
    }

    /**
     * This handler and the offer-wall, hongbao and account handlers below with empty bodies
     * forward nothing.
     */
    @Override
    public void offerWallAdsRewardCallback(String title, int diamondreward) {
        
    }

    @Override
    public void closedOfferWallAdsPageCallback(String type) {

    }

    /**
     * Always returns 0 and ignores its arguments.
     */
    @Override
    public int launcherMiniGameCallback(int stateCode, String msg) {
        return 0;
    }

    @Override
    public int getTotalUserGold() {
        // Always returns 0.
        return 0;
    }

    /**
     * Empty; unlike trackPlatPayResultToServer it does not even log.
     */
    @Override
    public void trackPayResultToServer(String pOrderID, String pProductID, String pCurrencyCode, long finishDate) {

    }

    @Override
    public void hongbaoThirdUserLoginCallback(int code, String msg) {

    }

    @Override
    public void hongbaoLoginCallback(int code, String msg) {

    }

    @Override
    public void hongbaoGetUserRuleCallback(int code, String msg) {

    }

    @Override
    public void hongbaoGetUserScoreCallback(int code, String msg) {

    }

    @Override
    public void hongbaoExchangeScoreCallback(int code, String msg) {

    }

    @Override
    public void redeemGetAllInfoCallback(String code, String msg) {
        // This handler and the three redeem handlers after it share the same string code/msg
        // payload, each under its own JS method name.
        log("redeemGetAllInfoCallback---code:"+code+",msg:"+msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        callbackJs("redeemGetAllInfoCallback", map);
    }

    @Override
    public void redeemGetCodeCallback(String code, String msg) {
        // Same code/msg payload as redeemGetAllInfoCallback.
        log("redeemGetCodeCallback---code:"+code+",msg:"+msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        callbackJs("redeemGetCodeCallback", map);
    }

    @Override
    public void redeemVerifyCodeCallback(String code, String msg) {
        // Same code/msg payload as redeemGetAllInfoCallback.
        log("redeemVerifyCodeCallback---code:"+code+",msg:"+msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        callbackJs("redeemVerifyCodeCallback", map);
    }

    @Override
    public void redeemOffCodeCallback(String code, String msg) {
        // Same code/msg payload as redeemGetAllInfoCallback.
        log("redeemOffCodeCallback---code:"+code+",msg:"+msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        callbackJs("redeemOffCodeCallback", map);
    }

    @Override
    public void checkSensitiveWordCallback(String jsonWord) {
        log("checkSensitiveWordCallback---word:"+jsonWord);
        HashMap<String, Object> map = new HashMap<>();
        // jsonWord is put in as a plain string, so Gson quotes and escapes any JSON it contains,
        // and JS must parse the "word" value a second time.
        map.put("word", jsonWord);
        callbackJs("checkSensitiveWordCallback", map);
    }

    @Override
    public void checkTestModeCallback(String checkCode) {
        log("checkTestModeCallback---code:"+checkCode);
        HashMap<String, Object> map = new HashMap<>();
        // checkCode is sent under the key "code".
        map.put("code", checkCode);
        callbackJs("checkTestModeCallback", map);
    }

    @Override
    public void locationByIpCallback(String code, String msg) {
        log("locationByIpCallback---code:"+code+",msg:"+msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        // Forwards the string code and msg unchanged.
        callbackJs("locationByIpCallback", map);
    }


    /**
     * Empty; the account-status result does not reach JS.
     */
    @Override
    public void getCancelAccountStatusCallback(int code, int status, String messgae) {

    }

    /**
     * Empty; the cancellation result does not reach JS.
     */
    @Override
    public void cancelAccountCallback(int code, int status, String messgae) {

    }

    /**
     * Empty; the back key event is not forwarded.
     */
    @Override
    public void backKeyBoard() {

    }
}
