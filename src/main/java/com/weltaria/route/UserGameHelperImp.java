/*
 * Passes calls from the route layer to the game side. Each override first writes one debug entry
 * through DBTLogger under the shared TAG, naming the method. It then calls the static method of
 * the same name on UserGameHelper with its arguments unchanged. Results from the non-void methods
 * come back from UserGameHelper as they are. One instance, kept in a static field and handed out
 * by getInstance, serves every caller, and the class holds no other state of its own.
 */
package com.weltaria.route;

import com.weltaria.common.utils.DBTLogger;
import com.weltaria.game.UserGameHelper;

import java.util.List;
import java.util.Map;

public class UserGameHelperImp extends UserGameHelperRoute {

    /**
     * Tag prefix shared by every log entry here, so all the forwarding traces can be filtered as
     * one group.
     */
    private static final String TAG = "UserGameHelperImp";

    /**
     * Null until the first getInstance call; after that it keeps the one instance for as long as
     * the class stays loaded.
     */
    private static UserGameHelperImp mUserGameHelperImp;

    /**
     * Builds the instance on the first call and returns that same object on every later call. The
     * declared return type is the route base class, so callers work only with the overridable
     * contract, not with this implementation.
     */
    public static UserGameHelperRoute getInstance() {
        if (mUserGameHelperImp == null) {
            mUserGameHelperImp = new UserGameHelperImp();
        }
        return mUserGameHelperImp;
    }

    /**
     * Returns whatever id UserGameHelper reports. Nothing is cached, so each call asks
     * UserGameHelper again.
     */
    @Override
    public int getGameID() {
        // The log entry comes before the delegate call, so it appears even when the call throws.
        DBTLogger.LogD(TAG, "getGameID");
        return UserGameHelper.getGameID();
    }

    /**
     * Declared synchronized, so calls made through this shared instance run
     * UserGameHelper.changeUserGold one at a time, locked on the instance. Code that calls
     * UserGameHelper directly does not take this lock. The returned int is passed back unchanged.
     */
    @Override
    public synchronized int changeUserGold(int addGoldNum) {
        // Only the method name is logged, not addGoldNum, so the log does not show the amount of
        // the change.
        DBTLogger.LogD(TAG, "changeUserGold");
        return UserGameHelper.changeUserGold(addGoldNum);
    }

    @Override
    public int getTotalUserGold() {
        DBTLogger.LogD(TAG, "getTotalUserGold");
        return UserGameHelper.getTotalUserGold();
    }

    /**
     * type is forwarded as it is. The final modifier only stops reassignment inside this method.
     */
    @Override
    public void afterShareApp(final int type) {
        DBTLogger.LogD(TAG, "afterShareApp");
        UserGameHelper.afterShareApp(type);
    }

    @Override
    public void afterComment() {
        DBTLogger.LogD(TAG, "afterComment");
        UserGameHelper.afterComment();
    }

    @Override
    public void afterVideo(int propID, long propNum) {
        DBTLogger.LogD(TAG, "afterVideo");
        UserGameHelper.afterVideo(propID, propNum);
    }

    @Override
    public void afterVideoFailed(int type) {
        DBTLogger.LogD(TAG, "afterVideoFailed");
        UserGameHelper.afterVideoFailed(type);
    }

    @Override
    public void showInterstitialResultCallback(int result) {
        DBTLogger.LogD(TAG, "showInterstitialResultCallback");
        UserGameHelper.showInterstitialResultCallback(result);
    }

    @Override
    public void showInterstitialCloseCallback() {
        DBTLogger.LogD(TAG, "showInterstitialCloseCallback");
        UserGameHelper.showInterstitialCloseCallback();
    }

    @Override
    public void setVideoButtonStatus(int status) {
        DBTLogger.LogD(TAG, "setVideoButtonStatus");
        UserGameHelper.setVideoButtonStatus(status);
    }

    @Override
    public void backKeyBoard() {
        DBTLogger.LogD(TAG, "backKeyBoard");
        UserGameHelper.backKeyBoard();
    }

    /**
     * Returns the String from UserGameHelper.gameSocket unchanged. sendMsg, eventName and the
     * short id are passed through with no checks, so a null argument reaches the callee as is.
     */
    @Override
    public String gameSocket(String sendMsg, String eventName, short id) {
        DBTLogger.LogD(TAG, "gameSocket");
        return UserGameHelper.gameSocket(sendMsg, eventName, id);
    }

    /**
     * Payment fields pass straight through. The long price gets no conversion or range check here.
     */
    @Override
    public void trackPayResultToServer(String payType, String orderId, String codePoint, long foriegnPrice) {
        DBTLogger.LogD(TAG, "trackPayResultToServer");
        UserGameHelper.trackPayResultToServer(payType, orderId, codePoint, foriegnPrice);
    }

    /**
     * Carries currency and deviceType in addition to the fields of trackPayResultToServer. All six
     * are forwarded in the order received.
     */
    @Override
    public void trackPlatPayResultToServer(String payType, String orderId, String codePoint, String currency, long foreignPrice, String deviceType) {
        DBTLogger.LogD(TAG, "trackPlatPayResultToServer");
        UserGameHelper.trackPlatPayResultToServer(payType, orderId, codePoint, currency, foreignPrice, deviceType);
    }

    @Override
    public void getSubscriptionResultCallBack(String productId, int isSubscription, String orderId) {
        DBTLogger.LogD(TAG, "getSubscriptionResultCallBack");
        UserGameHelper.getSubscriptionResultCallBack(productId, isSubscription, orderId);
    }

    @Override
    public void startNewOrderCallback(String orderId) {
        DBTLogger.LogD(TAG, "startNewOrderCallback");
        UserGameHelper.startNewOrderCallback(orderId);
    }

    @Override
    public void loginCallback(int loginType, String userInfo) {
        DBTLogger.LogD(TAG, "loginCallback");
        UserGameHelper.loginCallback(loginType, userInfo);
    }

    @Override
    public void loginGetUserInfoCallback(String userInfo) {
        DBTLogger.LogD(TAG, "loginGetUserInfoCallback");
        UserGameHelper.loginGetUserInfoCallback(userInfo);
    }

    /**
     * The boolean comes straight from UserGameHelper. This class adds no default or fallback.
     */
    @Override
    public boolean isInstallVersion() {
        DBTLogger.LogD(TAG, "isInstallVersion");
        return UserGameHelper.isInstallVersion();
    }

    /**
     * The picked path is forwarded without any check that the file exists or that the string is
     * non-empty.
     */
    @Override
    public void imagePickCallback(String pickedImagePath) {
        DBTLogger.LogD(TAG, "imagePickCallback");
        UserGameHelper.imagePickCallback(pickedImagePath);
    }

    @Override
    public void cameraAlbumPermissionCallback(boolean isAllGranted) {
        DBTLogger.LogD(TAG, "cameraAlbumPermissionCallback");
        UserGameHelper.cameraAlbumPermissionCallback(isAllGranted);
    }

    @Override
    public void showPhotoCameraAuthorizationCallback(int type, int state) {
        DBTLogger.LogD(TAG, "showPhotoCameraAuthorizationCallback");
        UserGameHelper.showPhotoCameraAuthorizationCallback(type, state);
    }

    @Override
    public void createQRcodeCallback(String dataStr) {
        DBTLogger.LogD(TAG, "createQRcodeCallback");
        UserGameHelper.createQRcodeCallback(dataStr);
    }

    @Override
    public void needCertificationCallback(int state) {
        DBTLogger.LogD(TAG, "needCertificationCallback");
        UserGameHelper.needCertificationCallback(state);
    }

    @Override
    public void certificationCallback(int state) {
        DBTLogger.LogD(TAG, "certificationCallback");
        UserGameHelper.certificationCallback(state);
    }

    @Override
    public void checkCertificationedCallback(int state) {
        DBTLogger.LogD(TAG, "checkCertificationedCallback");
        UserGameHelper.checkCertificationedCallback(state);
    }

    @Override
    public void requestGameOverBigAdsCallback(int state) {
        DBTLogger.LogD(TAG, "requestGameOverBigAdsCallback");
        UserGameHelper.requestGameOverBigAdsCallback(state);
    }

    /**
     * The list is passed on by reference without copying, so the receiver gets the same list
     * object the caller supplied.
     */
    @Override
    public void getFixOrdersByPlatCallback(List<Map<String, String>> orderInfos) {
        DBTLogger.LogD(TAG, "getFixOrdersByPlatCallback");
        UserGameHelper.getFixOrdersByPlatCallback(orderInfos);
    }

    /**
     * Failed-order maps are handed over the same way, by reference, and left unread here.
     */
    @Override
    public void getFailedOrdersByPlatCallback(List<Map<String, String>> failedOrdersInfo) {
        DBTLogger.LogD(TAG, "getFailedOrdersByPlatCallback");
        UserGameHelper.getFailedOrdersByPlatCallback(failedOrdersInfo);
    }

    @Override
    public void hongbaoLoginCallback(int status, String userData) {
        DBTLogger.LogD(TAG, "hongbaoLoginCallback");
        UserGameHelper.hongbaoLoginCallback(status, userData);
    }

    @Override
    public void hongbaoThirdUserLoginCallback(int status, String userData) {
        DBTLogger.LogD(TAG, "hongbaoThirdUserLoginCallback");
        UserGameHelper.hongbaoThirdUserLoginCallback(status, userData);
    }

    @Override
    public void hongbaoGetUserScoreCallback(int status, String userData) {
        DBTLogger.LogD(TAG, "hongbaoGetUserScoreCallback");
        UserGameHelper.hongbaoGetUserScoreCallback(status, userData);
    }

    @Override
    public void hongbaoGetUserRuleCallback(int status, String userData) {
        DBTLogger.LogD(TAG, "hongbaoGetUserRuleCallback");
        UserGameHelper.hongbaoGetUserRuleCallback(status, userData);
    }

    @Override
    public void hongbaoExchangeScoreCallback(int status, String userData) {
        DBTLogger.LogD(TAG, "hongbaoExchangeScoreCallback");
        UserGameHelper.hongbaoExchangeScoreCallback(status, userData);
    }

    @Override
    public void loginAppServerCallback(int status, String userData) {
        DBTLogger.LogD(TAG, "loginAppServerCallback");
        UserGameHelper.loginAppServerCallback(status, userData);
    }

    @Override
    public void loginUploadUserDataCallback(int status, String userData) {
        DBTLogger.LogD(TAG, "loginUploadUserDataCallback");
        UserGameHelper.loginUploadUserDataCallback(status, userData);
    }

    /**
     * Both loginGetUserDataCallback overloads log the same text, so the log does not show whether
     * the gold-only form or the gold-and-diamond form ran.
     */
    @Override
    public void loginGetUserDataCallback(int status, String gold, String userData) {
        DBTLogger.LogD(TAG, "loginGetUserDataCallback");
        UserGameHelper.loginGetUserDataCallback(status, gold, userData);
    }

    /**
     * This four-argument form adds a diamond string. Java picks the overload from the argument
     * list at the call site, and each form calls the matching overload on UserGameHelper.
     */
    @Override
    public void loginGetUserDataCallback(int status, String gold, String diamond, String userData) {
        DBTLogger.LogD(TAG, "loginGetUserDataCallback");
        UserGameHelper.loginGetUserDataCallback(status, gold, diamond, userData);
    }

    @Override
    public void ranklistQueryRankCallback(int status, String usersData) {
        DBTLogger.LogD(TAG, "ranklistQueryRankCallback");
        UserGameHelper.ranklistQueryRankCallback(status, usersData);
    }

    @Override
    public void ranklistAddRankDataCallback(int status, String usersData) {
        DBTLogger.LogD(TAG, "ranklistAddRankDataCallback");
        UserGameHelper.ranklistAddRankDataCallback(status, usersData);
    }

    @Override
    public void ranklistQueryUserRankListCallback(int status, String usersData) {
        DBTLogger.LogD(TAG, "ranklistQueryUserRankListCallback");
        UserGameHelper.ranklistQueryUserRankListCallback(status, usersData);
    }

    @Override
    public void ranklistQueryRankListCallback(int status, String usersData) {
        DBTLogger.LogD(TAG, "ranklistQueryRankListCallback");
        UserGameHelper.ranklistQueryRankListCallback(status, usersData);
    }

    /**
     * Order id and code point are forwarded as given. Payment success and payment failure reach
     * UserGameHelper through separate methods, not through one status flag.
     */
    @Override
    public void platSucceedCallback(String order_id, String code_point) {
        DBTLogger.LogD(TAG, "platSucceedCallback");
        UserGameHelper.platSucceedCallback(order_id, code_point);
    }

    @Override
    public void payFailedCallback(String order_id, String code_point) {
        DBTLogger.LogD(TAG, "payFailedCallback");
        UserGameHelper.payFailedCallback(order_id, code_point);
    }

    /**
     * Restored orders are passed by reference, like the other order-list callbacks.
     */
    @Override
    public void startRestoreStaticCallback(List<Map<String, String>> orders) {
        DBTLogger.LogD(TAG, "startRestoreStaticCallback");
        UserGameHelper.startRestoreStaticCallback(orders);
    }

    /**
     * The width and height pairing is kept as it arrives, with no swap or scaling in between.
     */
    @Override
    public void notifyScreenSizeChanged(int width, int height) {
        DBTLogger.LogD(TAG, "notifyScreenSizeChanged");
        UserGameHelper.notifyScreenSizeChanged(width, height);
    }

    /**
     * One of the few callbacks that returns a value. The int from UserGameHelper goes back to the
     * caller unchanged.
     */
    @Override
    public int launcherMiniGameCallback(int retCode, String msg) {
        DBTLogger.LogD(TAG, "launcherMiniGameCallback");
        return UserGameHelper.launcherMiniGameCallback(retCode, msg);
    }

    @Override
    public void offerWallAdsRewardCallback(String adsID, int goldNum) {
        DBTLogger.LogD(TAG, "offerWallAdsRewardCallback");
        UserGameHelper.offerWallAdsRewardCallback(adsID, goldNum);
    }

    @Override
    public void closedOfferWallAdsPageCallback(String adsID) {
        DBTLogger.LogD(TAG, "closedOfferWallAdsPageCallback");
        UserGameHelper.closedOfferWallAdsPageCallback(adsID);
    }

    /**
     * The three values are forwarded in the same order: retCode, status, then free.
     */
    @Override
    public void getCancelAccountStatusCallback(int retCode, int status, String free) {
        DBTLogger.LogD(TAG, "getCancelAccountStatusCallback");
        UserGameHelper.getCancelAccountStatusCallback(retCode, status, free);
    }

    @Override
    public void cancelAccountCallback(int retCode, int time, String msg) {
        DBTLogger.LogD(TAG, "cancelAccountCallback");
        UserGameHelper.cancelAccountCallback(retCode, time, msg);
    }

    @Override
    public void gameServiceGetUserInfoCallback(int retCode, String msg) {
        DBTLogger.LogD(TAG, "gameServiceGetUserInfoCallback");
        UserGameHelper.gameServiceGetUserInfoCallback(retCode, msg);
    }

    /**
     * All seven location values, including both doubles, are forwarded in the order they arrive.
     * This method does not check the coordinates.
     */
    @Override
    public void locationCallback(int retCode, String country, String province, String city, String address, double latitude, double longitude) {
        DBTLogger.LogD(TAG, "locationCallback");
        UserGameHelper.locationCallback(retCode, country, province, city, address, latitude, longitude);
    }

    @Override
    public void showGDPRInAppCallback(int retCode, int status, String msg) {
        DBTLogger.LogD(TAG, "showGDPRInAppCallback");
        UserGameHelper.showGDPRInAppCallback(retCode, status, msg);
    }

    @Override
    public void setWallpaperForResult(boolean isSuccess) {
        DBTLogger.LogD(TAG, "setWallpaperForResult");
        UserGameHelper.setWallpaperForResult(isSuccess);
    }

    @Override
    public void copy2SystemDCIMCallback(int type) {
        DBTLogger.LogD(TAG, "copy2SystemDCIMCallback");
        UserGameHelper.copy2SystemDCIMCallback(type);
    }

    /**
     * This class records nothing about foreground or background state. Each of these lifecycle
     * hooks just logs and forwards.
     */
    @Override
    public void onAppEnterForeground() {
        DBTLogger.LogD(TAG, "onAppEnterForeground");
        UserGameHelper.onAppEnterForeground();
    }

    @Override
    public void onAppEnterBackground() {
        DBTLogger.LogD(TAG, "onAppEnterBackground");
        UserGameHelper.onAppEnterBackground();
    }

    @Override
    public void OnlineIsoCountryCodeCallback(String countryCode) {
        DBTLogger.LogD(TAG, "OnlineIsoCountryCodeCallback");
        UserGameHelper.OnlineIsoCountryCodeCallback(countryCode);
    }

    /**
     * retCode arrives here as a String, unlike the int codes elsewhere in this class, and is
     * forwarded without parsing.
     */
    @Override
    public void exchangeCodeVerifyCallback(String retCode, String msg) {
        DBTLogger.LogD(TAG, "exchangeCodeVerifyCallback");
        UserGameHelper.exchangeCodeVerifyCallback(retCode, msg);
    }

    @Override
    public void exchangeCodeConfirmCallback(String retCode, String msg) {
        DBTLogger.LogD(TAG, "exchangeCodeConfirmCallback");
        UserGameHelper.exchangeCodeConfirmCallback(retCode, msg);
    }

}
