/*
 * Static bridge between platform code and the running game. Calls from the game, promotion views
 * and QR codes, go straight to their managers. Calls to the game share one shape: game() looks up
 * the GameCallback for the current engine type, and each method null-checks it and either forwards
 * its arguments unchanged or, with no engine, returns 0, "" or false, so callers never receive
 * null. The native* methods deliver the same events to a Cocos game by engine function name
 * through GameEngineHost, using typed variants where a result comes back.
 */
package com.weltaria.game;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.QRCodeManager;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.game.ads.icon.IconAdsViewHelper;
import com.weltaria.game.callback.GameCallback;

import java.util.List;
import java.util.Map;

/**
 * 平台与游戏之间的静态入口。
 * 平台到游戏：各回调交给当前引擎类型的 GameCallback，没有对应引擎时只打日志并返回 0 / "" / false；
 * Cocos 引擎的 native 回调也在这里。游戏到平台：自家推广（ICON / 大图）与二维码。
 */
public class UserGameHelper {
    private static final String TAG = "DBT-UserGameHelper";

    /**
     * Looked up afresh on every call, not cached, so a callback that becomes available later is
     * used at once; the result may be null.
     */
    private static GameCallback game() {
        GameCallback gc = GameCallback.getInstance();
        if (gc == null) {
            // Only a debug log: the event is not queued, so anything sent before an engine
            // callback exists is lost.
            DBTLogger.LogD(TAG, "no game engine for app type " + UserAppHelper.getAppType());
        }
        return gc;
    }

    /* ---------------- 游戏调用 ---------------- */

    /** 游戏展示自家推广，adType 0 为 ICON、1 为大图；返回 ICON 的句柄（移除时用），未展示为 0 */
    public static int loadAndShowIconAds(String adKey, int adType, int x, int y, int width, int height) {
        // The returned handle must be passed back as index to removeIconAds together with the same
        // adKey.
        return IconAdsViewHelper.getInstance().loadAndShowIconAds(adKey, adType, x, y, width, height);
    }

    /** 游戏移除 loadAndShowIconAds 展示的 ICON */
    public static void removeIconAds(String adKey, int index) {
        IconAdsViewHelper.getInstance().removeIconAds(adKey, index);
    }

    /** 游戏生成二维码图片（width x height，边距 margin 像素），路径经 createQRcodeCallback 返回 */
    public static void createQRcode(String content, int width, int height, int margin) {
        // Uses the application context from UserAppHelper.curApp(), so no game activity is needed;
        // nothing is returned here.
        DBTClient.getManager(QRCodeManager.class).createQRcode(UserAppHelper.curApp(), content, width, height, margin);
    }

    /* ---------------- 平台回调游戏 ---------------- */

    public static int getGameID() {
        GameCallback gc = game();
        // Returns 0 without an engine, which callers cannot tell apart from a real id of 0.
        return gc != null ? gc.getGameID() : 0;
    }

    public static int changeUserGold(int coin) {
        GameCallback gc = game();
        // coin is forwarded unchanged; without an engine nothing changes and the result is 0.
        return gc != null ? gc.changeUserGold(coin) : 0;
    }

    public static int getTotalUserGold() {
        GameCallback gc = game();
        // Without an engine the total reads as 0, the same as an empty balance.
        return gc != null ? gc.getTotalUserGold() : 0;
    }

    public static void afterShareApp(int type) {
        GameCallback gc = game();
        // Void callbacks do nothing without an engine beyond the log in game().
        if (gc != null) gc.afterShareApp(type);
    }

    public static void afterComment() {
        GameCallback gc = game();
        if (gc != null) gc.afterComment();
    }

    public static void afterVideo(int videoFlag, long videoTotalTime) {
        GameCallback gc = game();
        // Both the flag and the total time reach the game, whereas nativeAfterVideo passes only
        // the flag.
        if (gc != null) gc.afterVideo(videoFlag, videoTotalTime);
    }

    public static void afterVideoFailed(int videoFlag) {
        GameCallback gc = game();
        if (gc != null) gc.afterVideoFailed(videoFlag);
    }

    public static void showInterstitialResultCallback(int result) {
        GameCallback gc = game();
        if (gc != null) gc.showInterstitialResultCallback(result);
    }

    public static void showInterstitialCloseCallback() {
        GameCallback gc = game();
        if (gc != null) gc.showInterstitialCloseCallback();
    }

    public static void setVideoButtonStatus(int status) {
        GameCallback gc = game();
        if (gc != null) gc.setVideoButtonStatus(status);
    }

    public static void backKeyBoard() {
        GameCallback gc = game();
        if (gc != null) gc.backKeyBoard();
    }

    public static String gameSocket(String type, String key, short cmd) {
        GameCallback gc = game();
        // Falls back to "" rather than null, so callers can use the result without a null check.
        return gc != null ? gc.gameSocket(type, key, cmd) : "";
    }

    public static void trackPayResultToServer(String orderId, String status, String msg, long finishDate) {
        GameCallback gc = game();
        // orderId, status and msg are strings and finishDate a long, forwarded in that order.
        if (gc != null) gc.trackPayResultToServer(orderId, status, msg, finishDate);
    }

    public static void trackPlatPayResultToServer(String orderId, String status, String msg, String platOrderId, long finishDate, String receipt) {
        GameCallback gc = game();
        // The six values keep the order used by nativeTrackPlatPayResultToServer, with platOrderId
        // before finishDate and receipt last.
        if (gc != null) gc.trackPlatPayResultToServer(orderId, status, msg, platOrderId, finishDate, receipt);
    }

    public static void getSubscriptionResultCallBack(String productId, int status, String expiresDate) {
        GameCallback gc = game();
        // expiresDate is passed as the String received; it is not parsed here.
        if (gc != null) gc.getSubscriptionResultCallBack(productId, status, expiresDate);
    }

    public static void startNewOrderCallback(String orderId) {
        GameCallback gc = game();
        // Only the order id goes to GameCallback, while nativeStartNewOrderCallback also carries a
        // type and a message.
        if (gc != null) gc.startNewOrderCallback(orderId);
    }

    public static void loginCallback(int code, String userInfo) {
        GameCallback gc = game();
        // code and userInfo go to the game unchanged; nothing here parses userInfo.
        if (gc != null) gc.loginCallback(code, userInfo);
    }

    public static void loginGetUserInfoCallback(String userInfo) {
        GameCallback gc = game();
        if (gc != null) gc.loginGetUserInfoCallback(userInfo);
    }

    public static boolean isInstallVersion() {
        GameCallback gc = game();
        // Returns false when no engine is attached, the same as a game that answers false.
        return gc != null ? gc.isInstallVersion() : false;
    }

    public static void imagePickCallback(String path) {
        GameCallback gc = game();
        if (gc != null) gc.imagePickCallback(path);
    }

    public static void cameraAlbumPermissionCallback(boolean permission) {
        GameCallback gc = game();
        // permission is a single boolean, while showPhotoCameraAuthorizationCallback below passes
        // a type and a result as ints.
        if (gc != null) gc.cameraAlbumPermissionCallback(permission);
    }

    public static void showPhotoCameraAuthorizationCallback(int type, int result) {
        GameCallback gc = game();
        if (gc != null) gc.showPhotoCameraAuthorizationCallback(type, result);
    }

    public static void createQRcodeCallback(String path) {
        GameCallback gc = game();
        // Delivers to the game the image path that createQRcode above leads to.
        if (gc != null) gc.createQRcodeCallback(path);
    }

    /**
     * The three certification callbacks each pass a single int result and are dropped without an
     * engine.
     */
    public static void needCertificationCallback(int result) {
        GameCallback gc = game();
        if (gc != null) gc.needCertificationCallback(result);
    }

    public static void certificationCallback(int result) {
        GameCallback gc = game();
        if (gc != null) gc.certificationCallback(result);
    }

    public static void checkCertificationedCallback(int result) {
        GameCallback gc = game();
        if (gc != null) gc.checkCertificationedCallback(result);
    }

    public static void requestGameOverBigAdsCallback(int result) {
        GameCallback gc = game();
        if (gc != null) gc.requestGameOverBigAdsCallback(result);
    }

    /** 激励视频开始播放 */
    public static void videoShow(int videoFlag) {
        GameCallback gc = game();
        if (gc != null) gc.videoShow(videoFlag);
    }

    public static void getFixOrdersByPlatCallback(List<Map<String, String>> orders) {
        GameCallback gc = game();
        // The order list goes to the game as given; this class neither copies nor filters it.
        if (gc != null) gc.getFixOrdersByPlatCallback(orders);
    }

    public static void getFailedOrdersByPlatCallback(List<Map<String, String>> orders) {
        GameCallback gc = game();
        if (gc != null) gc.getFailedOrdersByPlatCallback(orders);
    }

    public static void hongbaoLoginCallback(int status, String userData) {
        GameCallback gc = game();
        // The hongbao callbacks all take an int status and a String payload, forwarded unchanged.
        if (gc != null) gc.hongbaoLoginCallback(status, userData);
    }

    public static void hongbaoThirdUserLoginCallback(int status, String userData) {
        GameCallback gc = game();
        if (gc != null) gc.hongbaoThirdUserLoginCallback(status, userData);
    }

    public static void hongbaoGetUserScoreCallback(int status, String userData) {
        GameCallback gc = game();
        if (gc != null) gc.hongbaoGetUserScoreCallback(status, userData);
    }

    public static void hongbaoGetUserRuleCallback(int status, String userData) {
        GameCallback gc = game();
        if (gc != null) gc.hongbaoGetUserRuleCallback(status, userData);
    }

    public static void hongbaoExchangeScoreCallback(int status, String userData) {
        GameCallback gc = game();
        if (gc != null) gc.hongbaoExchangeScoreCallback(status, userData);
    }

    public static void loginAppServerCallback(int code, String userInfo) {
        GameCallback gc = game();
        // code and userInfo pass through here just as in loginCallback.
        if (gc != null) gc.loginAppServerCallback(code, userInfo);
    }

    public static void loginUploadUserDataCallback(int code, String key) {
        GameCallback gc = game();
        if (gc != null) gc.loginUploadUserDataCallback(code, key);
    }

    public static void loginGetUserDataCallback(int code, String key, String userInfo) {
        GameCallback gc = game();
        // Overload without a user id; the four-argument form below inserts userId before key.
        if (gc != null) gc.loginGetUserDataCallback(code, key, userInfo);
    }

    public static void loginGetUserDataCallback(int code, String userId, String key, String userInfo) {
        GameCallback gc = game();
        // Its Cocos counterpart carries a distinct name, nativeLoginGetUserDataWithUserIdCallback,
        // rather than sharing this overloaded one.
        if (gc != null) gc.loginGetUserDataCallback(code, userId, key, userInfo);
    }

    public static void ranklistQueryRankCallback(int code, String result) {
        GameCallback gc = game();
        // The four ranklist callbacks each carry an int code and a String result, forwarded
        // unchanged.
        if (gc != null) gc.ranklistQueryRankCallback(code, result);
    }

    public static void ranklistAddRankDataCallback(int code, String result) {
        GameCallback gc = game();
        if (gc != null) gc.ranklistAddRankDataCallback(code, result);
    }

    public static void ranklistQueryUserRankListCallback(int code, String result) {
        GameCallback gc = game();
        if (gc != null) gc.ranklistQueryUserRankListCallback(code, result);
    }

    public static void ranklistQueryRankListCallback(int code, String result) {
        GameCallback gc = game();
        if (gc != null) gc.ranklistQueryRankListCallback(code, result);
    }

    public static void platSucceedCallback(String orderId, String json) {
        GameCallback gc = game();
        if (gc != null) gc.platSucceedCallback(orderId, json);
    }

    public static void payFailedCallback(String orderId, String msg) {
        GameCallback gc = game();
        if (gc != null) gc.payFailedCallback(orderId, msg);
    }

    public static void startRestoreStaticCallback(List<Map<String, String>> orders) {
        GameCallback gc = game();
        // Restored orders arrive as a list of string maps, the same shape as the fixed and failed
        // order lists.
        if (gc != null) gc.startRestoreStaticCallback(orders);
    }

    public static void notifyScreenSizeChanged(int width, int height) {
        GameCallback gc = game();
        // Tells the game of the new size; on Cocos the GL view size goes through
        // nativeChangeGlViewSize.
        if (gc != null) gc.notifyScreenSizeChanged(width, height);
    }

    public static int launcherMiniGameCallback(int code, String gameType) {
        GameCallback gc = game();
        // Unlike most callbacks here it returns the game's int answer, or 0 without an engine.
        return gc != null ? gc.launcherMiniGameCallback(code, gameType) : 0;
    }

    public static void offerWallAdsRewardCallback(String adsId, int rewardNum) {
        GameCallback gc = game();
        // Ad id and reward count go to the game unchanged; with no engine the reward notice is
        // dropped.
        if (gc != null) gc.offerWallAdsRewardCallback(adsId, rewardNum);
    }

    public static void closedOfferWallAdsPageCallback(String adsId) {
        GameCallback gc = game();
        if (gc != null) gc.closedOfferWallAdsPageCallback(adsId);
    }

    public static void getCancelAccountStatusCallback(int code, int status, String cancelUrl) {
        GameCallback gc = game();
        // code, status and cancelUrl pass through in the same order as
        // nativeGetCancelAccountStatusCallback.
        if (gc != null) gc.getCancelAccountStatusCallback(code, status, cancelUrl);
    }

    public static void cancelAccountCallback(int code, int status, String msg) {
        GameCallback gc = game();
        if (gc != null) gc.cancelAccountCallback(code, status, msg);
    }

    public static void gameServiceGetUserInfoCallback(int code, String userInfo) {
        GameCallback gc = game();
        if (gc != null) gc.gameServiceGetUserInfoCallback(code, userInfo);
    }

    public static void locationCallback(int code, String country, String state, String city, String subLocality, double latitude, double longitude) {
        GameCallback gc = game();
        // Seven values in fixed order: code, the place names, then latitude and longitude as
        // doubles.
        if (gc != null) gc.locationCallback(code, country, state, city, subLocality, latitude, longitude);
    }

    public static void showGDPRInAppCallback(int requestType, int code, String msg) {
        GameCallback gc = game();
        // requestType, code and msg go to the game in that order.
        if (gc != null) gc.showGDPRInAppCallback(requestType, code, msg);
    }

    public static void setWallpaperForResult(boolean success) {
        GameCallback gc = game();
        if (gc != null) gc.setWallpaperForResult(success);
    }

    public static void copy2SystemDCIMCallback(int status) {
        GameCallback gc = game();
        if (gc != null) gc.copy2SystemDCIMCallback(status);
    }

    public static void onAppEnterForeground() {
        GameCallback gc = game();
        // Foreground and background notices are dropped without an engine, and nothing keeps the
        // state for later.
        if (gc != null) gc.onAppEnterForeground();
    }

    public static void onAppEnterBackground() {
        GameCallback gc = game();
        if (gc != null) gc.onAppEnterBackground();
    }

    public static void OnlineIsoCountryCodeCallback(String countryCode) {
        GameCallback gc = game();
        // The capitalised name matches the GameCallback method it calls.
        if (gc != null) gc.OnlineIsoCountryCodeCallback(countryCode);
    }

    public static void exchangeCodeVerifyCallback(String code, String msg) {
        GameCallback gc = game();
        // code is a String here, as with the other exchange-code results.
        if (gc != null) gc.exchangeCodeVerifyCallback(code, msg);
    }

    public static void exchangeCodeConfirmCallback(String code, String msg) {
        GameCallback gc = game();
        if (gc != null) gc.exchangeCodeConfirmCallback(code, msg);
    }

    /* ---------------- Cocos 引擎的 native 回调（引擎的 JNI 实现，由 GameEngineHost 代替） ---------------- */

    public static void nativeAfterComment() {
        // Each native* method names the engine function as a plain string that the compiler cannot
        // check, so it must match the engine side exactly.
        GameEngineHost.cocos("nativeAfterComment");
    }

    public static void nativeBackKeyBoard() {
        // Calls without arguments pass only the engine function name.
        GameEngineHost.cocos("nativeBackKeyBoard");
    }

    public static void nativeInterstitialCloseCallback() {
        GameEngineHost.cocos("nativeInterstitialCloseCallback");
    }

    public static void nativeOnAppEnterBackground() {
        GameEngineHost.cocos("nativeOnAppEnterBackground");
    }

    public static void nativeOnAppEnterForeground() {
        GameEngineHost.cocos("nativeOnAppEnterForeground");
    }

    public static void nativeAfterShareApp(int platType) {
        // Arguments follow the function name in the method's declared order.
        GameEngineHost.cocos("nativeAfterShareApp", platType);
    }

    public static void nativeAfterVideo(int videoFlag) {
        // Only the flag is sent; the play time that afterVideo receives has no place in this call.
        GameEngineHost.cocos("nativeAfterVideo", videoFlag);
    }

    public static void nativeAfterVideoFailed(int videoFlag) {
        GameEngineHost.cocos("nativeAfterVideoFailed", videoFlag);
    }

    public static void nativeVideoShow(int videoFlag) {
        GameEngineHost.cocos("nativeVideoShow", videoFlag);
    }

    public static void nativeInterstitialResultCallback(int result) {
        GameEngineHost.cocos("nativeInterstitialResultCallback", result);
    }

    public static void nativeSetVideoButtonStatus(int status) {
        GameEngineHost.cocos("nativeSetVideoButtonStatus", status);
    }

    public static void nativeRequestGameOverBigAdsCallback(int result) {
        GameEngineHost.cocos("nativeRequestGameOverBigAdsCallback", result);
    }

    public static void nativeNeedCertificationCallback(int status) {
        GameEngineHost.cocos("nativeNeedCertificationCallback", status);
    }

    public static void nativeCertificationCallback(int status) {
        GameEngineHost.cocos("nativeCertificationCallback", status);
    }

    public static void nativeCheckCertificationedCallback(int status) {
        GameEngineHost.cocos("nativeCheckCertificationedCallback", status);
    }

    public static void nativeCopy2SystemDCIMCallback(int type) {
        GameEngineHost.cocos("nativeCopy2SystemDCIMCallback", type);
    }

    public static void nativeCameraAlbumPermissionCallback(boolean permission) {
        GameEngineHost.cocos("nativeCameraAlbumPermissionCallback", permission);
    }

    public static void nativeSetWallpaperForResult(boolean success) {
        // Booleans such as success go to the engine after the function name, like the int and
        // String arguments.
        GameEngineHost.cocos("nativeSetWallpaperForResult", success);
    }

    public static void nativeImagePickCallback(String path) {
        GameEngineHost.cocos("nativeImagePickCallback", path);
    }

    public static void nativeCreateQRcodeCallback(String path) {
        GameEngineHost.cocos("nativeCreateQRcodeCallback", path);
    }

    public static void nativeLoginGetUserInfoCallback(String userInfo) {
        GameEngineHost.cocos("nativeLoginGetUserInfoCallback", userInfo);
    }

    public static void nativeClosedOfferWallAdsPageCallback(String adsCode) {
        GameEngineHost.cocos("nativeClosedOfferWallAdsPageCallback", adsCode);
    }

    public static void nativeCheckSensitiveWordCallback(String word) {
        // Sensitive-word and test-mode results have no matching GameCallback wrapper in this
        // class.
        GameEngineHost.cocos("nativeCheckSensitiveWordCallback", word);
    }

    public static void nativeCheckTestModeCallback(String code) {
        GameEngineHost.cocos("nativeCheckTestModeCallback", code);
    }

    public static void nativeLoginCallback(int code, String msg) {
        // Login, upload and game-service results pair an int code with a String payload.
        GameEngineHost.cocos("nativeLoginCallback", code, msg);
    }

    public static void nativeLoginAppServerCallback(int code, String msg) {
        GameEngineHost.cocos("nativeLoginAppServerCallback", code, msg);
    }

    public static void nativeLoginUploadUserDataCallback(int code, String key) {
        GameEngineHost.cocos("nativeLoginUploadUserDataCallback", code, key);
    }

    public static void nativeGameServiceGetUserInfoCallback(int code, String userInfo) {
        GameEngineHost.cocos("nativeGameServiceGetUserInfoCallback", code, userInfo);
    }

    public static void nativeHongbaoLoginCallback(int status, String userInfo) {
        GameEngineHost.cocos("nativeHongbaoLoginCallback", status, userInfo);
    }

    public static void nativeHongbaoThirdUserLoginCallback(int status, String userInfo) {
        GameEngineHost.cocos("nativeHongbaoThirdUserLoginCallback", status, userInfo);
    }

    public static void nativeHongbaoGetUserScoreCallback(int status, String userData) {
        GameEngineHost.cocos("nativeHongbaoGetUserScoreCallback", status, userData);
    }

    public static void nativeHongbaoGetUserRuleCallback(int status, String userRule) {
        GameEngineHost.cocos("nativeHongbaoGetUserRuleCallback", status, userRule);
    }

    public static void nativeHongbaoExchangeScoreCallback(int status, String response) {
        GameEngineHost.cocos("nativeHongbaoExchangeScoreCallback", status, response);
    }

    public static void nativeRanklistQueryRankCallback(int code, String msg) {
        GameEngineHost.cocos("nativeRanklistQueryRankCallback", code, msg);
    }

    public static void nativeRanklistAddRankDataCallback(int code, String msg) {
        GameEngineHost.cocos("nativeRanklistAddRankDataCallback", code, msg);
    }

    public static void nativeRanklistQueryUserRankListCallback(int code, String msg) {
        GameEngineHost.cocos("nativeRanklistQueryUserRankListCallback", code, msg);
    }

    public static void nativeRanklistQueryRankListCallback(int code, String msg) {
        GameEngineHost.cocos("nativeRanklistQueryRankListCallback", code, msg);
    }

    public static void nativeExchangeCodeVerify(String code, String msg) {
        // Exchange-code and redeem results carry code as a String, unlike the int codes of the
        // login and ranklist calls.
        GameEngineHost.cocos("nativeExchangeCodeVerify", code, msg);
    }

    public static void nativeExchangeCodeConfirm(String code, String msg) {
        GameEngineHost.cocos("nativeExchangeCodeConfirm", code, msg);
    }

    public static void nativeRedeemGetAllInfo(String code, String msg) {
        GameEngineHost.cocos("nativeRedeemGetAllInfo", code, msg);
    }

    public static void nativeRedeemGetCode(String code, String msg) {
        GameEngineHost.cocos("nativeRedeemGetCode", code, msg);
    }

    public static void nativeRedeemVerifyCode(String code, String msg) {
        GameEngineHost.cocos("nativeRedeemVerifyCode", code, msg);
    }

    public static void nativeRedeemOffCode(String code, String msg) {
        GameEngineHost.cocos("nativeRedeemOffCode", code, msg);
    }

    public static void nativeCancelAccountCallback(int code, int status, String msg) {
        // Argument order is code, status, message, the same as cancelAccountCallback.
        GameEngineHost.cocos("nativeCancelAccountCallback", code, status, msg);
    }

    public static void nativeGetCancelAccountStatusCallback(int code, int status, String cancelUrl) {
        GameEngineHost.cocos("nativeGetCancelAccountStatusCallback", code, status, cancelUrl);
    }

    public static void nativeShowGDPRInAppCallback(int requestType, int code, String msg) {
        // requestType comes first, then code and msg, as in showGDPRInAppCallback.
        GameEngineHost.cocos("nativeShowGDPRInAppCallback", requestType, code, msg);
    }

    public static void nativeChangeGlViewSize(int width, int height) {
        GameEngineHost.cocos("nativeChangeGlViewSize", width, height);
    }

    public static void nativeOfferWallAdsRewardCallback(String adsCode, int num) {
        GameEngineHost.cocos("nativeOfferWallAdsRewardCallback", adsCode, num);
    }

    public static void nativeLoginGetUserDataCallback(int code, String key, String userInfo) {
        // Three-value form; the variant with a user id below uses its own engine function name.
        GameEngineHost.cocos("nativeLoginGetUserDataCallback", code, key, userInfo);
    }

    public static void nativeLoginGetUserDataWithUserIdCallback(int code, String userId, String key, String userInfo) {
        // userId comes before key, the same order as the four-argument loginGetUserDataCallback.
        GameEngineHost.cocos("nativeLoginGetUserDataWithUserIdCallback", code, userId, key, userInfo);
    }

    public static void nativeGetSubscriptionResultCallBack(String productId, int status, String expiresDate) {
        GameEngineHost.cocos("nativeGetSubscriptionResultCallBack", productId, status, expiresDate);
    }

    public static void nativeStartNewOrderCallback(int type, String orderId, String msg) {
        // Sends a type and a message along with the order id, which startNewOrderCallback does not
        // receive.
        GameEngineHost.cocos("nativeStartNewOrderCallback", type, orderId, msg);
    }

    public static void nativeTrackPayResultToServer(String orderId, String status, String msg, long finishDate) {
        // finishDate stays a long here, as in trackPayResultToServer.
        GameEngineHost.cocos("nativeTrackPayResultToServer", orderId, status, msg, finishDate);
    }

    public static void nativeTrackPlatPayResultToServer(String orderId, String status, String msg, String platOrderId, long finishDate, String receipt) {
        // Six values in the same order as trackPlatPayResultToServer, ending with the receipt.
        GameEngineHost.cocos("nativeTrackPlatPayResultToServer", orderId, status, msg, platOrderId, finishDate, receipt);
    }

    public static void nativeLocationCallback(int code, String country, String state, String city, String subLocality, double latitude, double longitude) {
        // Seven values in the same order as locationCallback, with the coordinates last.
        GameEngineHost.cocos("nativeLocationCallback", code, country, state, city, subLocality, latitude, longitude);
    }

    public static void nativeFixOrdersByPlatCallback(List<Map<String, String>> orders) {
        GameEngineHost.cocos("nativeFixOrdersByPlatCallback", orders);
    }

    public static void nativeFailedOrdersByPlatCallback(List<Map<String, String>> orders) {
        // The failed-order list is passed as received, like the fixed-order list above.
        GameEngineHost.cocos("nativeFailedOrdersByPlatCallback", orders);
    }

    public static int nativeGetGameID() {
        // Typed variants return the engine's answer; cocosInt serves numeric results such as the
        // game id and gold totals.
        return GameEngineHost.cocosInt("nativeGetGameID");
    }

    public static int nativeChangeUserGold(int coin) {
        // coin is sent, and the engine's int result is returned unchanged.
        return GameEngineHost.cocosInt("nativeChangeUserGold", coin);
    }

    public static int nativeGetTotalUserGold() {
        // cocosInt with no arguments returns the engine's current gold total as is.
        return GameEngineHost.cocosInt("nativeGetTotalUserGold");
    }

    public static String nativeGameSocket(String type, String key, short cmd) {
        // cmd stays a short, as in gameSocket, so the engine function receives the same three
        // values.
        return GameEngineHost.cocosString("nativeGameSocket", type, key, cmd);
    }

    public static boolean nativeIsInstallVersion() {
        // cocosBoolean returns the engine's answer as a boolean.
        return GameEngineHost.cocosBoolean("nativeIsInstallVersion");
    }

    public static int nativeLauncherMiniGameCallback(int code, String gameType) {
        // Returns the engine's int, as the Cocos side of launcherMiniGameCallback.
        return GameEngineHost.cocosInt("nativeLauncherMiniGameCallback", code, gameType);
    }
}
