/*
 * Declares the callbacks the native side uses to notify or query the game engine, and picks the
 * engine-specific implementation at run time. getInstance compares UserApp's app type with four
 * AppType constants and returns the matching subclass instance: Cocos, Unity, JS or Laya. It
 * records the chosen label in a static field shared by all subclasses, which log puts before each
 * message. Each concrete subclass must implement every abstract method. Most are void
 * notifications carrying a result code and a payload, while a few, such as gameSocket, getGameID,
 * changeUserGold and launcherMiniGameCallback, hand a value back to the caller.
 */
package com.weltaria.game.callback;

import com.weltaria.common.AppType;
import com.weltaria.common.UserApp;

import java.util.List;
import java.util.Map;

public abstract class  GameCallback {
    private static String TAG ="DBT-GameCallbackHelper";
    /**
     * Stays Undefined until getInstance matches an app type; being static and shared, it holds the
     * label of the most recent match, and an unmatched lookup leaves the earlier label in place.
     */
    private static String Type = "Undefined";

    /**
     * Returns null when the app type matches none of the four constants, so callers must check the
     * result; UserApp.getAppType is called again for each comparison.
     */
    public static GameCallback getInstance() {

        // equals is called on the constant, so a null app type falls through to the null return
        // instead of throwing.
        if (AppType.COCOS_GAME_APP.equals(UserApp.getAppType())) {
            // cocos2dx
            Type = "Cocos";
            return CocosGameCallback.getInstance();

        } else if (AppType.UNITY3D_GAME_APP.equals(UserApp.getAppType())) {
            // unity3D
            Type = "Unity";
            return UnityGameCallback.getInstance();

        } else if (AppType.JS_GAME_APP.equals(UserApp.getAppType())) {
            // H5游戏（web游戏）
            Type = "Js";
            return JSGameCallback.getInstance();
        } else if (AppType.LAYA_GAME_APP.equals(UserApp.getAppType())) {
            // H5游戏（Laya游戏）
            Type = "Laya";
            return LayaGameCallback.getInstance();
        }

        return null;
    }

    /**
     * Open to subclasses only; for example msg "x" logged after a Unity match is written as "Unity
     * x" under the shared tag.
     */
    protected void log(String msg) {
        UserApp.LogD(TAG, Type + " " + msg);
    }


    /* 以下是与游戏代码进行交互的接口 */
    public abstract void onBannerShow();//banner显示
    /**
     * Banner and feed notifications carry no arguments, so the engine learns only that a show
     * happened.
     */
    public abstract void onFeedAdShow();//feed显示
    public abstract void backKeyBoard();//手机返回键
    public abstract void hongbaoThirdUserLoginCallback(int code, String args);
    public abstract void hongbaoLoginCallback(int code, String args);
    /**
     * Returns a String, so each engine implementation must produce its reply before the call
     * returns.
     */
    public abstract String gameSocket(String type, String key, short cmd);//请求socket
    public abstract void gameServiceGetUserInfoCallback(int code, String userId);
    public abstract void loginAppServerCallback(int code, String msg);/* 服务器直接登录  */
    public abstract void loginCallback(int code, String msg);

    /**
     * Queries the engine rather than notifying it; the boolean and int results go straight back to
     * the native caller.
     */
    public abstract boolean isInstallVersion();

    public abstract int getGameID();

    /**
     * 修改玩家金币 , 使用系统存储的金币
     * @param coin 正负值的金币数量
     * @return 负数表示扣费失败，正数表示剩余的金额
     */
    public abstract int changeUserGold(int coin);

    /**
     * 获取玩家金币 , 使用系统存储的金币
     * @return 系统存储的金币
     */
    public abstract int getTotalUserGold();

    /**
     * Coordinates and region arrive as strings, while the two accuracy values are doubles.
     */
    public abstract void locationCallback(int code, String latitude, String longitude, String country, String province, double hAcc, double vAcc);  /*获取定位回调*/
    public abstract void afterShareApp(int code);//分享回调
    public abstract void videoShow(int type);
    /**
     * The reward amount is a long, unlike the int coin values used by the gold methods.
     */
    public abstract void afterVideo(int code, long diamond);
    public abstract void afterVideoFailed(int type);
    public abstract void showInterstitialResultCallback(int showSuccess);
    /**
     * 根据ip获取地址
     */
    public abstract void locationByIpCallback(String city, String type);
    /**
     * Result is a plain boolean rather than the int code used by most other callbacks.
     */
    public abstract void setWallpaperForResult(boolean code);
    public abstract void afterComment();
    public abstract void imagePickCallback(String path);//选择图片回调
	public abstract void requestGameOverBigAdsCallback(int show);
    public abstract void OnlineIsoCountryCodeCallback(String countrycode);
    public abstract void certificationCallback(int result);
    public abstract void checkCertificationedCallback(int result);
    public abstract void needCertificationCallback(int result);
    public abstract void notifyScreenSizeChanged(int width, int height);
    public abstract void hongbaoExchangeScoreCallback(int status, String response);
    public abstract void hongbaoGetUserRuleCallback(int status, String response);
    public abstract void hongbaoGetUserScoreCallback(int status, String response);

    /**
     * @param uid  用户ID
     */
    public abstract void loginGetUserInfoCallback(String uid);
    /**
     * Two overloads that differ only in the trailing signature string; every subclass must
     * implement both.
     */
    public abstract void loginGetUserDataCallback(int errCode, String json, String timestamp);
    public abstract void loginGetUserDataCallback(int errCode, String json, String timestamp, String signature);
    public abstract void loginUploadUserDataCallback(int errCode, String stamp);

    // 一次性商品查询结果回调
    public abstract void getFixOrdersByPlatCallback(List<Map<String, String>> orderInfoArray);
    // 一次性商品兑换结果回调
    public abstract void platSucceedCallback(String orderid ,String gamePayInfoString);
    // 支付失败回调
    public abstract void payFailedCallback(String code, String message);
    public abstract void onAppEnterBackground(); //APP切换到后台时调用
    public abstract void onAppEnterForeground(); //APP切换到前台时调用

    // -- 订阅商品
    //startRestore:订阅查询结果
    public abstract void startRestoreStaticCallback(List<Map<String, String>> activespackages);
    public abstract void getSubscriptionResultCallBack(String code, int errCode, String jsonOrder);
    /**
     * Both tracking methods take the raw purchase data and signature; the platform variant adds a
     * platform name, a time and an extra string.
     */
    public abstract void trackPayResultToServer(String orderId, String purchaseData, String signature, long strTbiId);
    public abstract void trackPlatPayResultToServer(String orderId, String purchaseData, String signature, String platform, long time, String extra);

    public abstract void startNewOrderCallback(String callBackString);
    //getFailedOrdersByPlat
    public abstract void getFailedOrdersByPlatCallback(List<Map<String, String>> payFailedOrders);

    /**
     * Offer-wall callbacks are keyed by offer-wall id, and the reward one also carries the reward
     * count.
     */
    public abstract void closedOfferWallAdsPageCallback(String offerWallId);
    public abstract void offerWallAdsRewardCallback(String offerWallId, int rewardNum);
    //Interstitial 关闭后回调
    public abstract void showInterstitialCloseCallback();

    /**
     * The redeem and exchange-code callbacks all pass the error code as a String rather than an
     * int.
     */
    public abstract void redeemVerifyCodeCallback(String errCode,String msg);
    public abstract void redeemGetCodeCallback(String errCode,String msg);
    public abstract void redeemGetAllInfoCallback(String errCode,String msg);
    public abstract void redeemOffCodeCallback(String errCode,String msg);

    public abstract void exchangeCodeVerifyCallback(String errCode, String msg);
    public abstract void exchangeCodeConfirmCallback(String errCode, String msg);

    /**
     * The only callback here that returns an int to its caller.
     */
    public abstract int launcherMiniGameCallback(int code, String order);

    public abstract void ranklistQueryRankCallback(int code, String msg); //根据用户查询
    public abstract void ranklistQueryUserRankListCallback(int code, String msg);//分页查询用户数据
    public abstract void ranklistQueryRankListCallback(int code, String msg);//排行榜统一查询

    public abstract void ranklistAddRankDataCallback(int code, String msg); //新增用户排行数据

    public abstract void createQRcodeCallback(String version);//生成二维码回调
    public abstract void copy2SystemDCIMCallback(int code);//下载二维码回调

    /**
     * Permission result arrives as a boolean, while the photo and camera authorisation callback
     * below uses an int result with its request code.
     */
    public abstract void cameraAlbumPermissionCallback(boolean result);//请求相机和相册权限

    // 设置视频按钮状态
    public abstract void setVideoButtonStatus(int value);

    // 请求照片权限授权回调
    public abstract void showPhotoCameraAuthorizationCallback(int requestCode, int result);

    // SDK 订阅弹框隐私说明
    public abstract void showGDPRInAppCallback(int browser, int leaveStatus, String apkName);

    /**
     * Reports an item, a result code and an error message string together.
     */
    public abstract void cancelAccountCallback(int item, int result, String errMsg);

    /**
     * 获取注销账号信息状态回调
     */
    public abstract void getCancelAccountStatusCallback(int param, int reimburseCount, String errorInfo);

    public abstract void checkSensitiveWordCallback(String jsonStr);

    /**
     * Result is delivered as a single string for the engine to interpret.
     */
    public abstract void checkTestModeCallback(String result);
}
