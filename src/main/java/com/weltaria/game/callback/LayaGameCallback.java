/*
 * Relays native platform events such as ads, login, payment, image picking, certification, rank
 * lists and redeem codes to the Laya game layer as an event name plus a JSON string. Most handlers
 * put their arguments into a HashMap under fixed keys and call callbackLaya, which serializes the
 * map with Gson and passes the pair to callbackLayaJson. callbackLayaJson hands the pair to
 * layaCallback on the MainGameAct that ActManager currently holds as its game template. Handlers
 * that receive lists serialize the list directly and skip the map. One lazily created instance is
 * shared through getInstance, and many overrides are empty or return fixed values.
 */
package com.weltaria.game.callback;

import com.google.gson.Gson;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayaGameCallback extends GameCallback {

    /**
     * Shared singleton. It is volatile so that a thread reading a non-null value in getInstance's
     * unlocked first check also sees the constructor's writes as finished.
     */
    private static volatile LayaGameCallback instance;

    /**
     * Uses double-checked locking. The outer check skips the lock once the instance exists. The
     * inner check, made under the class lock, stops two threads that both saw null from each
     * creating an instance. The return type is the GameCallback base, so callers see only that
     * contract.
     */
    public static GameCallback getInstance(){
        if (instance == null){
            synchronized (LayaGameCallback.class){
                if (instance == null){
                    instance = new LayaGameCallback();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private LayaGameCallback(){

    }

    /**
     * Serializes the map and forwards it under strEvent. A null map sends an empty string, not
     * "{}" or "null", so the Laya side must treat an empty payload as "no fields". Gson writes
     * Integer and Boolean values as JSON numbers and booleans, and iteration order follows the
     * HashMap, so key order in the JSON is not fixed. For example, code 0 and userInfo "u1" become
     * a JSON object with "code":0 and "userInfo":"u1".
     */
    public static void callbackLaya(String strEvent, HashMap<String, Object> hashMap) {
        String params = "";
        if (hashMap != null) {
            params = new Gson().toJson(hashMap);
        }
        callbackLayaJson(strEvent, params);
    }

    /**
     * Every event ends here. The cast requires the current game template to be a MainGameAct: any
     * other type throws ClassCastException, and a null template throws NullPointerException, so
     * events cannot be delivered before the template is set.
     */
    public static void callbackLayaJson(String strEvent, String strValue) {
        ((MainGameAct) ActManager.getInstance().getGameTemplate()).layaCallback(strEvent, strValue);
    }

    /**
     * Not an override; it is the shared helper behind afterVideo, which passes result 0, and
     * afterVideoFailed, which passes result 1. For example, afterVideoFailed(3) sends "afterVideo"
     * with videoFlag 3 and result 1.
     */
    public void afterVideoCallback(int _type, int result) {
        log("视频播放回调, videoFlag:" + _type+",result:"+result);
        HashMap<String, Object> params = new HashMap();
        params.put("videoFlag", _type);
        params.put("result", result);
        callbackLaya("afterVideo", params);
    }

    @Override
    public void afterShareApp(int _type) {
        // The share type goes to Laya under the key "platType".
        HashMap<String, Object> params = new HashMap();
        params.put("platType", _type);
        callbackLaya("afterShareApp", params);
    }

    @Override
    public void backKeyBoard() {

    }

    /**
     * The userId argument is sent under the key "userInfo", not "userId".
     */
    @Override
    public void loginCallback(int retcode, String userId) {
        log("游戏登入回调, code:" + retcode+",userInfo:"+userId );
        HashMap<String, Object> params = new HashMap();
        params.put("code", retcode);
        params.put("userInfo", userId);
        callbackLaya("loginCallback", params);
    }

    /**
     * This lifecycle hook and onAppEnterBackground are empty, so Laya gets no event when the app
     * changes state.
     */
    @Override
    public void onAppEnterForeground() {

    }

    @Override
    public void onAppEnterBackground() {

    }

    @Override
    public void loginGetUserInfoCallback(String userInfo) {

    }

    /**
     * Sends the same "afterShareApp" event name that afterShareApp uses, but with a null map. Laya
     * therefore receives an empty string instead of a platType field and can tell the two cases
     * apart only by that payload.
     */
    @Override
    public void afterComment() {
        log("好评回调了");
        //需要调用此处告知laya
        callbackLaya("afterShareApp", null);
    }

    /**
     * Sent when a video ad is shown, before afterVideo or afterVideoFailed reports how it ended.
     */
    @Override
    public void videoShow(int _type) {
        log("视频展示回调, videoFlag:" + _type);
        HashMap<String, Object> params = new HashMap();
        params.put("videoFlag", _type);
        callbackLaya("videoShow", params);
    }

    /**
     * playTime is dropped; Laya only learns the videoFlag and result 0.
     */
    @Override
    public void afterVideo(int _type, long playTime) {
        afterVideoCallback(_type, 0);
    }

    @Override
    public void afterVideoFailed(int _type) {
        afterVideoCallback(_type, 1);
    }

    /**
     * Passes the rewarded-video button status straight through under "status".
     */
    @Override
    public void setVideoButtonStatus(int _status) {
        log("设置激励视频按钮状态, status:" + _status);
        HashMap<String, Object> params = new HashMap();
        params.put("status", _status);
        callbackLaya("setVideoButtonStatus", params);
    }

    @Override
    public void trackPayResultToServer(String aLogTime, String aOrderID, String aPayType, long aPrice) {

    }

    /**
     * Only logs the coin count; no event reaches Laya for this payment result.
     */
    @Override
    public void trackPlatPayResultToServer(String orderId, String pproductid, String psession, String pLogTime, long pGoldCoinNum, String code) {
        log("Pay finishDate:" + pGoldCoinNum);
    }

    /**
     * aIsPayOk is sent under the key "iStatue" as a JSON number, and the expiry date is passed as
     * the given string.
     */
    @Override
    public void getSubscriptionResultCallBack(String apProductID, int aIsPayOk, String aExpiresDate) {
        log("getSubscriptionResultCallBack, pProductID:" + apProductID + ",iStatue:" + aIsPayOk + ",expiresDate:" +
                aExpiresDate);
        HashMap<String, Object> params = new HashMap();
        params.put("pProductID", apProductID);
        params.put("iStatue", aIsPayOk);
        params.put("expiresDate", aExpiresDate);
        callbackLaya("getSubscriptionResultCallBack", params);
    }

    /**
     * Always reports true, whatever the runtime state.
     */
    @Override
    public boolean isInstallVersion() {
        return true;
    }

    @Override
    public void startNewOrderCallback(String orderId) {
        log("startNewOrderCallback, orderId:" + orderId);
        HashMap<String, Object> params = new HashMap();
        params.put("orderId", orderId);
        callbackLaya("startNewOrderCallback", params);
    }

    @Override
    public void showInterstitialResultCallback(int result) {

    }

    @Override
    public void showInterstitialCloseCallback() {

    }

    @Override
    public void imagePickCallback(String path) {
        log("图片相册和拍照获取成功的回调, path:" + path);
        HashMap<String, Object> params = new HashMap();
        params.put("path", path);
        callbackLaya("imagePickCallback", params);
    }

    /**
     * The boolean is serialized as JSON true or false under "permission".
     */
    @Override
    public void cameraAlbumPermissionCallback(boolean isPermission) {
        log("图片相册和拍照获取成功的回调, permission:" + isPermission);
        HashMap<String, Object> params = new HashMap();
        params.put("permission", isPermission);
        callbackLaya("cameraAlbumPermissionCallback", params);
    }

    /**
     * Forwards both ints unchanged under "type" and "result".
     */
    @Override
    public void showPhotoCameraAuthorizationCallback(int _type, int _result) {
        log("图片相册和拍照获取成功的回调, type:" + _type + "result:" + _result);
        HashMap<String, Object> params = new HashMap();
        params.put("type", _type);
        params.put("result", _result);
        callbackLaya("showPhotoCameraAuthorizationCallback", params);
    }

    @Override
    public void createQRcodeCallback(String path) {
        log("获取二维码的回调, path:" + path);
        HashMap<String, Object> params = new HashMap();
        params.put("path", path);
        callbackLaya("createQRcodeCallback", params);
    }

    /**
     * This handler and the three below forward their int result without logging, each under the
     * key "result" and with an event name equal to the method name.
     */
    @Override
    public void needCertificationCallback(int result) {
        HashMap<String, Object> params = new HashMap();
        params.put("result", result);
        callbackLaya("needCertificationCallback", params);
    }

    @Override
    public void certificationCallback(int result) {
        HashMap<String, Object> params = new HashMap();
        params.put("result", result);
        callbackLaya("certificationCallback", params);
    }

    @Override
    public void checkCertificationedCallback(int result) {
        HashMap<String, Object> params = new HashMap();
        params.put("result", result);
        callbackLaya("checkCertificationedCallback", params);
    }

    @Override
    public void requestGameOverBigAdsCallback(int result) {
        HashMap<String, Object> params = new HashMap();
        params.put("result", result);
        callbackLaya("requestGameOverBigAdsCallback", params);
    }

    /**
     * The list of maps is serialized directly into a JSON array. An empty list sends "[]", and a
     * null list sends the text "null", because Gson.toJson(null) returns "null". This differs from
     * callbackLaya's empty string for a null map.
     */
    @Override
    public void getFixOrdersByPlatCallback(List<Map<String, String>> orderIds) {
        String params = new Gson().toJson(orderIds);
        callbackLayaJson("getFixOrdersByPlatCallback", params);
    }

    /**
     * Same direct array serialization as getFixOrdersByPlatCallback, under its own event name.
     */
    @Override
    public void getFailedOrdersByPlatCallback(List<Map<String, String>> orderIds) {
        String params = new Gson().toJson(orderIds);
        callbackLayaJson("getFailedOrdersByPlatCallback", params);
    }

    /**
     * Same payload shape as loginCallback, with code and userInfo, but sent under a separate event
     * name.
     */
    @Override
    public void loginAppServerCallback(int resultCode, String userID) {
        log("loginAppServerCallback, code:" + resultCode + ",userInfo:" + userID);
        HashMap<String, Object> params = new HashMap();
        params.put("code", resultCode);
        params.put("userInfo", userID);
        callbackLaya("loginAppServerCallback", params);
    }

    @Override
    public void loginUploadUserDataCallback(int resultCode, String msg) {
        log("loginUploadUserDataCallback, code:" + resultCode + ",key:" + msg);
        HashMap<String, Object> params = new HashMap();
        params.put("code", resultCode);
        params.put("key", msg);
        callbackLaya("loginUploadUserDataCallback", params);
    }

    /**
     * The three-argument overload keeps the event name "loginGetUserDataCallback", and msg travels
     * under the key "key".
     */
    @Override
    public void loginGetUserDataCallback(int resultCode, String msg, String userData) {
        log("loginGetUserDataCallback, code:" + resultCode + ",key:" + msg + ",info:" + userData);
        HashMap<String, Object> params = new HashMap();
        params.put("code", resultCode);
        params.put("key", msg);
        params.put("info", userData);
        callbackLaya("loginGetUserDataCallback", params);
    }

    /**
     * The four-argument overload uses the distinct event name "loginGetUserDataWithUserIdCallback"
     * and adds "userId", so Laya can tell which overload produced the data.
     */
    @Override
    public void loginGetUserDataCallback(int resultCode, String userID, String msg, String userData) {
        log("loginGetUserDataCallback, code:" + resultCode + ",userId:" + userID + ",key:" + msg + ",info:" + userData);
        HashMap<String, Object> params = new HashMap();
        params.put("code", resultCode);
        params.put("userId", userID);
        params.put("key", msg);
        params.put("info", userData);
        callbackLaya("loginGetUserDataWithUserIdCallback", params);
    }

    /**
     * productID is sent under the key "json", and the order id under "orderId".
     */
    @Override
    public void platSucceedCallback(String orderID, String productID) {
        log("platSucceedCallback, orderId:" + orderID + ",json:" + productID);
        HashMap<String, Object> params = new HashMap();
        params.put("orderId", orderID);
        params.put("json", productID);
        callbackLaya("platSucceedCallback", params);
    }

    /**
     * The error text goes under "msg"; no code field is included.
     */
    @Override
    public void payFailedCallback(String orderId, String msg) {
        log("payFailedCallback, orderId:" + orderId + ",erroMsg:" + msg);
        HashMap<String, Object> params = new HashMap();
        params.put("orderId", orderId);
        params.put("msg", msg);
        callbackLaya("payFailedCallback", params);
    }

    /**
     * Returns an empty string for any address, port or command and opens no connection.
     */
    @Override
    public String gameSocket(String ip, String port, short cmd) {
        return "";
    }

    /**
     * Same direct list-to-array serialization as the order callbacks, so a null list sends "null".
     */
    @Override
    public void startRestoreStaticCallback(List<Map<String, String>> orderIds) {
        String params = new Gson().toJson(orderIds);
        callbackLayaJson("startRestoreStaticCallback", params);
    }

    /**
     * This handler and the three rank list handlers below share one shape: the int i goes under
     * "code" and the result string under "result", both unchanged.
     */
    @Override
    public void ranklistQueryRankCallback(int i, String result) {
        log("ranklistQueryRankCallback, code:" + i + ",result:" + result);
        HashMap<String, Object> params = new HashMap();
        params.put("code", i);
        params.put("result", result);
        callbackLaya("ranklistQueryRankCallback", params);
    }

    @Override
    public void ranklistAddRankDataCallback(int i, String result) {
        log("ranklistAddRankDataCallback, code:" + i + ",result:" + result);
        HashMap<String, Object> params = new HashMap();
        params.put("code", i);
        params.put("result", result);
        callbackLaya("ranklistAddRankDataCallback", params);
    }

    @Override
    public void ranklistQueryUserRankListCallback(int i, String result) {
        log("ranklistQueryUserRankListCallback, code:" + i + ",result:" + result);
        HashMap<String, Object> params = new HashMap();
        params.put("code", i);
        params.put("result", result);
        callbackLaya("ranklistQueryUserRankListCallback", params);
    }

    @Override
    public void ranklistQueryRankListCallback(int i, String result) {
        log("ranklistQueryRankListCallback, code:" + i + ",result:" + result);
        HashMap<String, Object> params = new HashMap();
        params.put("code", i);
        params.put("result", result);
        callbackLaya("ranklistQueryRankListCallback", params);
    }

    /**
     * Sends the new width and height as JSON numbers, without logging.
     */
    @Override
    public void notifyScreenSizeChanged(int width, int height) {
        HashMap<String, Object> params = new HashMap();
        params.put("width", width);
        params.put("height", height);
        callbackLaya("notifyScreenSizeChanged", params);
    }

    /**
     * Only logs; code and userInfo are not forwarded.
     */
    @Override
    public void gameServiceGetUserInfoCallback(int code, String userInfo) {
        log("gameServiceGetUserInfoCallback, 暂无需求，暂不实现");
    }

    /**
     * Only logs; none of the location fields reach Laya.
     */
    @Override
    public void locationCallback(int code, String country, String province, String city, String descibe, double longitude, double latitude) {
        log("locationCallback, 暂无需求，暂不实现");
    }

    @Override
    public void showGDPRInAppCallback(int code, int result, String msg) {
        log("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    @Override
    public void onBannerShow() {

    }

    @Override
    public void onFeedAdShow() {

    }

    /**
     * Always returns 0 and ignores result and id.
     */
    @Override
    public int launcherMiniGameCallback(int result, String id) {
        return 0;
    }

    @Override
    public void offerWallAdsRewardCallback(String aOrderID, int aGoldCount) {

    }

    @Override
    public void closedOfferWallAdsPageCallback(String msg) {

    }

    @Override
    public void setWallpaperForResult(boolean isSuccess) {
        log("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    /**
     * Returns a fixed 0; this class keeps no gold total.
     */
    @Override
    public int getTotalUserGold() {
        return 0;
    }

    /**
     * Returns 0 for any aType and changes no state.
     */
    @Override
    public int changeUserGold(int aType) {
        return 0;
    }

    /**
     * Always returns 0.
     */
    @Override
    public int getGameID() {
        return 0;
    }

    /**
     * The int result is sent under the key "status", not "result".
     */
    @Override
    public void copy2SystemDCIMCallback(int result) {
        HashMap<String, Object> params = new HashMap();
        params.put("status", result);
        callbackLaya("copy2SystemDCIMCallback", params);
    }

    @Override
    public void cancelAccountCallback(int code, int iStatue, String expiresDate) {

    }

    @Override
    public void getCancelAccountStatusCallback(int code, int iStatue, String expiresDate) {

    }

    /**
     * This handler and the other hongbao handlers are empty, so their codes and messages reach no
     * one.
     */
    @Override
    public void hongbaoLoginCallback(int code, String msg) {

    }

    @Override
    public void hongbaoThirdUserLoginCallback(int code, String msg) {

    }

    @Override
    public void hongbaoGetUserScoreCallback(int code, String msg) {

    }

    @Override
    public void hongbaoGetUserRuleCallback(int code, String msg) {

    }

    @Override
    public void hongbaoExchangeScoreCallback(int code, String msg) {

    }

    /**
     * The ISO country code string is sent under the key "result".
     */
    @Override
    public void OnlineIsoCountryCodeCallback(String countryCodeIso) {
        HashMap<String, Object> params = new HashMap();
        params.put("result", countryCodeIso);
        callbackLaya("OnlineIsoCountryCodeCallback", params);
    }

    /**
     * isSuccess is a String, so it is sent as a JSON string, not a boolean or number. The same
     * holds for the redeem handlers below, each of which uses the keys "code" and "msg".
     */
    @Override
    public void exchangeCodeVerifyCallback(String isSuccess, String msg) {
        log("exchangeCodeVerifyCallback---code:" + isSuccess +",msg:" +msg);
        HashMap<String, Object> params = new HashMap();
        params.put("code", isSuccess);
        params.put("msg", msg);
        callbackLaya("exchangeCodeVerifyCallback", params);
    }

    @Override
    public void exchangeCodeConfirmCallback(String isSuccess, String msg) {
        log("exchangeCodeConfirmCallback---code:" + isSuccess+",msg:" +msg);
        HashMap<String, Object> params = new HashMap();
        params.put("code", isSuccess);
        params.put("msg", msg);
        callbackLaya("exchangeCodeConfirmCallback", params);
    }

    @Override
    public void redeemGetAllInfoCallback(String isSuccess, String msg) {
        log("redeemGetAllInfoCallback---code:" + isSuccess+",msg:" +msg);
        HashMap<String, Object> params = new HashMap();
        params.put("code", isSuccess);
        params.put("msg", msg);
        callbackLaya("redeemGetAllInfoCallback", params);
    }

    @Override
    public void redeemGetCodeCallback(String isSuccess, String msg) {
        log("redeemGetCodeCallback---code:" + isSuccess+",msg:" +msg);
        HashMap<String, Object> params = new HashMap();
        params.put("code", isSuccess);
        params.put("msg", msg);
        callbackLaya("redeemGetCodeCallback", params);
    }

    @Override
    public void redeemVerifyCodeCallback(String isSuccess, String msg) {
        log("redeemVerifyCodeCallback---code:" + isSuccess+",msg:" +msg);
        HashMap<String, Object> params = new HashMap();
        params.put("code", isSuccess);
        params.put("msg", msg);
        callbackLaya("redeemVerifyCodeCallback", params);
    }

    @Override
    public void redeemOffCodeCallback(String isSuccess, String msg) {
        log("redeemOffCodeCallback---code:" + isSuccess+",msg:" +msg);
        HashMap<String, Object> params = new HashMap();
        params.put("code", isSuccess);
        params.put("msg", msg);
        callbackLaya("redeemOffCodeCallback", params);
    }

    /**
     * The aIsSensitive string is sent under the key "word".
     */
    @Override
    public void checkSensitiveWordCallback(String aIsSensitive) {
        log("checkSensitiveWordCallback---word:" + aIsSensitive);
        HashMap<String, Object> params = new HashMap();
        params.put("word", aIsSensitive);
        callbackLaya("checkSensitiveWordCallback", params);
    }

    /**
     * The test-mode flag is a String and is sent unchanged under "code".
     */
    @Override
    public void checkTestModeCallback(String aIsTestMode) {
        log("checkTestModeCallback---code:" + aIsTestMode);
        HashMap<String, Object> params = new HashMap();
        params.put("code", aIsTestMode);
        callbackLaya("checkTestModeCallback", params);
    }

    /**
     * The country goes under "code" and the ISO code under "msg", so Laya must read those keys
     * rather than ones named after the arguments.
     */
    @Override
    public void locationByIpCallback(String country, String iso) {
        log("locationByIpCallback---code:" + country+",msg:" +iso);
        HashMap<String, Object> params = new HashMap();
        params.put("code", country);
        params.put("msg", iso);
        callbackLaya("locationByIpCallback", params);
    }
}
