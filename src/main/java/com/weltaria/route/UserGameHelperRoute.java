/*
 * Provides one shared object that callers use for game-side hooks and callbacks, with a do-nothing
 * fallback built in. getInstance loads a named class by reflection, calls its static getInstance
 * and keeps the result as a UserGameHelperRoute, so the loaded class has to extend this one and
 * override the methods it supports. If that lookup fails, a plain instance of this class is kept
 * instead. Every method then only writes a debug line under TAG and returns 0, false or an empty
 * string where a value is needed. The chosen instance is cached in a static field, so later calls
 * reuse it.
 */
package com.weltaria.route;

import com.weltaria.common.utils.DBTLogger;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class UserGameHelperRoute {
    /**
     * Tag passed with every fallback log line in this class.
     */
    private static final String TAG = "UserGameHelperRoute";

    /**
     * Cached result of getInstance: null until the first successful resolution, then either the
     * reflectively loaded subclass instance or a plain fallback instance.
     */
    private static UserGameHelperRoute mUserGameHelperManager;

    /**
     * Resolves the shared instance lazily. On the first call the field is null, so the named class
     * is loaded, its public no-argument getInstance is found and invoked with a null receiver,
     * which works only for a static method, and the result is cast and stored. A second call sees
     * the field set and returns it without any reflection.
     */
    public static UserGameHelperRoute getInstance() {
        if (mUserGameHelperManager == null) {
            try {
                // Class.forName throws ClassNotFoundException when the name can't be loaded, and
                // that lands in the catch below and selects the fallback.
                Class cls = Class.forName("com.weltaria.route.UserGameHelperImp");
                Method method = cls.getMethod("getInstance");
                // If the method is not static, invoke throws because the receiver is null; if the
                // returned object is not a UserGameHelperRoute, the cast throws
                // ClassCastException. Both are Exceptions, so both end in the fallback.
                mUserGameHelperManager = (UserGameHelperRoute) method.invoke(null);
            } catch (Exception e1) {
                // Any Exception from the three steps above selects this base class, whose methods
                // only log. Errors, such as ExceptionInInitializerError from a failing static
                // initializer, are not caught here: they propagate and leave the field null, so
                // the next call tries again.
                mUserGameHelperManager = new UserGameHelperRoute();
            }
        }
        return mUserGameHelperManager;
    }

    /**
     * The fallback answers 0 here. getTotalUserGold, changeUserGold and launcherMiniGameCallback
     * below use the same default when no subclass overrides them.
     */
    public int getGameID() {
        DBTLogger.LogD(TAG, "Cant invoke getGameID(), class UserGameHelperImp not found.");
        return 0;
    }

    /**
     * synchronized locks this instance only for this body. An overriding method in a subclass is
     * serialized only if it declares synchronized itself.
     */
    public synchronized int changeUserGold(int number) {
        DBTLogger.LogD(TAG, "Cant invoke changeUserGold(), class UserGameHelperImp not found.");
        return 0;
    }

    public int getTotalUserGold() {
        DBTLogger.LogD(TAG, "Cant invoke getTotalUserGold(), class UserGameHelperImp not found.");
        return 0;
    }

    /**
     * The after* methods and the interstitial callbacks below return nothing, so in the fallback a
     * call only produces a log line.
     */
    public void afterShareApp(int type) {
        DBTLogger.LogD(TAG, "Cant invoke afterShareApp(), class UserGameHelperImp not found.");
    }

    public void afterComment() {
        DBTLogger.LogD(TAG, "Cant invoke afterComment(), class UserGameHelperImp not found.");
    }

    public void afterVideo(int type, long value) {
        DBTLogger.LogD(TAG, "Cant invoke afterVideo(), class UserGameHelperImp not found.");
    }

    public void afterVideoFailed(int type) {
        DBTLogger.LogD(TAG, "Cant invoke afterVideoFailed(), class UserGameHelperImp not found.");
    }

    public void showInterstitialResultCallback(int result) {
        DBTLogger.LogD(TAG, "Cant invoke showInterstitialResultCallback(), class UserGameHelperImp not found.");
    }

    public void showInterstitialCloseCallback() {
        DBTLogger.LogD(TAG, "Cant invoke showInterstitialCloseCallback(), class UserGameHelperImp not found.");
    }

    public void setVideoButtonStatus(int status) {
        DBTLogger.LogD(TAG, "Cant invoke setVideoButtonStatus(), class UserGameHelperImp not found.");
    }

    public void backKeyBoard() {
        DBTLogger.LogD(TAG, "Cant invoke backKeyBoard(), class UserGameHelperImp not found.");
    }

    /**
     * The fallback returns an empty string rather than null, so a caller can call String methods
     * on the result without a null check.
     */
    public String gameSocket(String yyname, String node, short msgId) {
        DBTLogger.LogD(TAG, "Cant invoke gameSocket(), class UserGameHelperImp not found.");
        return "";
    }

    /**
     * Takes the same arguments as trackPlatPayResultToServer without the platform name and the
     * order JSON. The fallback ignores all of them after logging.
     */
    public void trackPayResultToServer(String payName, String payCode, String pCode, long payPrison) {
        DBTLogger.LogD(TAG, "Cant invoke trackPayResultToServer(), class UserGameHelperImp not found.");
    }

    /**
     * 上报平台支付结果
     *
     * @param payPlatform 平台名
     * @param payName     计费点
     * @param payCode     平台计费点
     * @param payPrison   支付价格
     * @param orderJson   订单信息
     */
    public void trackPlatPayResultToServer(String payPlatform, String payName, String payCode, String pCode, long payPrison, String orderJson) {
        // Only the log line runs here. None of the six arguments is read, so null strings are
        // accepted.
        DBTLogger.LogD(TAG, "Cant invoke trackPlatPayResultToServer(), class UserGameHelperImp not found.");
    }

    /**
     * 获取订阅订单状态的回调
     *
     * @param payName     订单内容名称
     * @param payPlatform 订单支付平台
     * @param jsonStr     订单信息
     */
    public void getSubscriptionResultCallBack(String payName, int payPlatform, String jsonStr) {
        DBTLogger.LogD(TAG, "Cant invoke getSubscriptionResultCallBack(), class UserGameHelperImp not found.");
    }

    public void startNewOrderCallback(String payNode) {
        DBTLogger.LogD(TAG, "Cant invoke startNewOrderCallback(), class UserGameHelperImp not found.");
    }

    /**
     * 登录回调
     */
    public void loginCallback(int loginId, String loginLs) {
        DBTLogger.LogD(TAG, "Cant invoke loginCallback(), class UserGameHelperImp not found.");
    }

    public void loginGetUserInfoCallback(String loginLs) {
        DBTLogger.LogD(TAG, "Cant invoke loginGetUserInfoCallback(), class UserGameHelperImp not found.");
    }

    /**
     * Answers false by default, so a caller branching on it takes the false path when no override
     * exists.
     */
    public boolean isInstallVersion() {
        DBTLogger.LogD(TAG, "Cant invoke isInstallVersion(), class UserGameHelperImp not found.");
        return false;
    }

    public void imagePickCallback(String filePath) {
        DBTLogger.LogD(TAG, "Cant invoke imagePickCallback(), class UserGameHelperImp not found.");
    }

    public void cameraAlbumPermissionCallback(boolean result) {
        DBTLogger.LogD(TAG, "Cant invoke cameraAlbumPermissionCallback(), class UserGameHelperImp not found.");
    }

    public void showPhotoCameraAuthorizationCallback(int action, int result) {
        DBTLogger.LogD(TAG, "Cant invoke showPhotoCameraAuthorizationCallback(), class UserGameHelperImp not found.");
    }

    public void createQRcodeCallback(String filePath) {
        DBTLogger.LogD(TAG, "Cant invoke createQRcodeCallback(), class UserGameHelperImp not found.");
    }

    public void needCertificationCallback(int is_need) {
        DBTLogger.LogD(TAG, "Cant invoke needCertificationCallback(), class UserGameHelperImp not found.");
    }

    public void certificationCallback(int result) {
        DBTLogger.LogD(TAG, "Cant invoke certificationCallback(), class UserGameHelperImp not found.");
    }

    public void checkCertificationedCallback(int result) {
        DBTLogger.LogD(TAG, "Cant invoke checkCertificationedCallback(), class UserGameHelperImp not found.");
    }

    public void requestGameOverBigAdsCallback(int result) {
        DBTLogger.LogD(TAG, "Cant invoke requestGameOverBigAdsCallback(), class UserGameHelperImp not found.");
    }

    /**
     * The fallback neither reads nor keeps the list, so a null, empty or populated list behaves
     * the same. The same holds for getFailedOrdersByPlatCallback and startRestoreStaticCallback.
     */
    public void getFixOrdersByPlatCallback(List<Map<String, String>> orderlist) {
        DBTLogger.LogD(TAG, "Cant invoke getFixOrdersByPlatCallback(), class UserGameHelperImp not found.");
    }

    public void getFailedOrdersByPlatCallback(List<Map<String, String>> orderlist) {
        DBTLogger.LogD(TAG, "Cant invoke getFailedOrdersByPlatCallback(), class UserGameHelperImp not found.");
    }

    public void hongbaoLoginCallback(int result, String json) {
        DBTLogger.LogD(TAG, "Cant invoke hongbaoLoginCallback(), class UserGameHelperImp not found.");
    }

    public void hongbaoThirdUserLoginCallback(int result, String json) {
        DBTLogger.LogD(TAG, "Cant invoke hongbaoThirdUserLoginCallback(), class UserGameHelperImp not found.");
    }

    public void hongbaoGetUserScoreCallback(int result, String json) {
        DBTLogger.LogD(TAG, "Cant invoke hongbaoGetUserScoreCallback(), class UserGameHelperImp not found.");
    }

    public void hongbaoGetUserRuleCallback(int result, String json) {
        DBTLogger.LogD(TAG, "Cant invoke hongbaoGetUserRuleCallback(), class UserGameHelperImp not found.");
    }

    public void hongbaoExchangeScoreCallback(int result, String json) {
        DBTLogger.LogD(TAG, "Cant invoke hongbaoExchangeScoreCallback(), class UserGameHelperImp not found.");
    }

    public void loginAppServerCallback(int result, String json) {
        DBTLogger.LogD(TAG, "Cant invoke loginAppServerCallback(), class UserGameHelperImp not found.");
    }

    public void loginUploadUserDataCallback(int result, String json) {
        DBTLogger.LogD(TAG, "Cant invoke loginUploadUserDataCallback(), class UserGameHelperImp not found.");
    }

    /**
     * This overload and the four-argument one below are separate methods. Java picks one at
     * compile time by argument count, so a subclass has to override whichever one its callers
     * invoke.
     */
    public void loginGetUserDataCallback(int result, String json, String userData) {
        DBTLogger.LogD(TAG, "Cant invoke loginGetUserDataCallback(), class UserGameHelperImp not found.");
    }

    public void loginGetUserDataCallback(int result, String json, String userData, String lastSaveTime) {
        DBTLogger.LogD(TAG, "Cant invoke loginGetUserDataCallback(), class UserGameHelperImp not found.");
    }

    public void ranklistQueryRankCallback(int result, String json) {
        DBTLogger.LogD(TAG, "Cant invoke ranklistQueryRankCallback(), class UserGameHelperImp not found.");
    }

    public void ranklistAddRankDataCallback(int result, String json) {
        DBTLogger.LogD(TAG, "Cant invoke ranklistAddRankDataCallback(), class UserGameHelperImp not found.");
    }

    public void ranklistQueryUserRankListCallback(int result, String json) {
        DBTLogger.LogD(TAG, "Cant invoke ranklistQueryUserRankListCallback(), class UserGameHelperImp not found.");
    }

    public void ranklistQueryRankListCallback(int result, String json) {
        DBTLogger.LogD(TAG, "Cant invoke ranklistQueryRankListCallback(), class UserGameHelperImp not found.");
    }

    public void platSucceedCallback(String orderid, String json) {
        DBTLogger.LogD(TAG, "Cant invoke platSucceedCallback(), class UserGameHelperImp not found.");
    }

    public void payFailedCallback(String orderid, String json) {
        DBTLogger.LogD(TAG, "Cant invoke payFailedCallback(), class UserGameHelperImp not found.");
    }

    public void startRestoreStaticCallback(List<Map<String, String>> orderlist) {
        DBTLogger.LogD(TAG, "Cant invoke startRestoreStaticCallback(), class UserGameHelperImp not found.");
    }

    public void notifyScreenSizeChanged(int width, int height) {
        DBTLogger.LogD(TAG, "Cant invoke notifyScreenSizeChanged(), class UserGameHelperImp not found.");
    }

    /**
     * Although it is a callback, it returns an int, and in the fallback the caller always receives
     * 0.
     */
    public int launcherMiniGameCallback(int miniGameId, String msg) {
        DBTLogger.LogD(TAG, "Cant invoke launcherMiniGameCallback(), class UserGameHelperImp not found.");
        return 0;
    }

    public void offerWallAdsRewardCallback(String adId, int rewardAmount) {
        DBTLogger.LogD(TAG, "Cant invoke offerWallAdsRewardCallback(), class UserGameHelperImp not found.");
    }

    public void closedOfferWallAdsPageCallback(String adId) {
        DBTLogger.LogD(TAG, "Cant invoke closedOfferWallAdsPageCallback(), class UserGameHelperImp not found.");
    }

    public void getCancelAccountStatusCallback(int result, int openid, String msg) {
        DBTLogger.LogD(TAG, "Cant invoke getCancelAccountStatusCallback(), class UserGameHelperImp not found.");
    }

    public void cancelAccountCallback(int result, int openid, String msg) {
        DBTLogger.LogD(TAG, "Cant invoke cancelAccountCallback(), class UserGameHelperImp not found.");
    }

    public void gameServiceGetUserInfoCallback(int result, String msg) {
        DBTLogger.LogD(TAG, "Cant invoke gameServiceGetUserInfoCallback(), class UserGameHelperImp not found.");
    }

    /**
     * None of the address parts or coordinates is checked or stored. The fallback ignores them
     * all.
     */
    public void locationCallback(int commodity, String country, String provience, String city, String address, double longitude, double lattitude) {
        DBTLogger.LogD(TAG, "Cant invoke locationCallback(), class UserGameHelperImp not found.");
    }

    public void showGDPRInAppCallback(int isinapp, int status, String msg) {
        DBTLogger.LogD(TAG, "Cant invoke showGDPRInAppCallback(), class UserGameHelperImp not found.");
    }

    public void setWallpaperForResult(boolean result) {
        DBTLogger.LogD(TAG, "Cant invoke setWallpaperForResult(), class UserGameHelperImp not found.");
    }

    public void copy2SystemDCIMCallback(int result) {
        DBTLogger.LogD(TAG, "Cant invoke copy2SystemDCIMCallback(), class UserGameHelperImp not found.");
    }

    /**
     * The fallback keeps no state between the foreground and background notifications, so their
     * order and pairing depend entirely on the caller.
     */
    public void onAppEnterForeground() {
        DBTLogger.LogD(TAG, "Cant invoke onAppEnterForeground(), class UserGameHelperImp not found.");
    }

    public void onAppEnterBackground() {
        DBTLogger.LogD(TAG, "Cant invoke onAppEnterBackground(), class UserGameHelperImp not found.");
    }

    public void OnlineIsoCountryCodeCallback(String countryCode) {
        DBTLogger.LogD(TAG, "Cant invoke OnlineIsoCountryCodeCallback(), class UserGameHelperImp not found.");
    }

    /**
     * The result arrives here as a String, whereas most other callbacks in this class take an int
     * result. An override must parse it accordingly.
     */
    public void exchangeCodeVerifyCallback(String result, String msg) {
        DBTLogger.LogD(TAG, "Cant invoke exchangeCodeVerifyCallback(), class UserGameHelperImp not found.");
    }

    public void exchangeCodeConfirmCallback(String result, String msg) {
        DBTLogger.LogD(TAG, "Cant invoke exchangeCodeConfirmCallback(), class UserGameHelperImp not found.");
    }
}
