/*
 * Builds the request beans for payment server calls and sends them through DBTNetUtil or the retry
 * utilities, on the host from getBaseUrl. Each call first fills the dbtId, which comes from
 * UnionIdUtils in SDK apps and from the app key otherwise. It then adds app, device, channel and
 * user data before posting. Status uploads and order verification are posted to the main
 * activity's UI thread and go through DBTRetryNetUtil or DBTVerifyRetryNetUtil. The user id is
 * read from encrypted SharedPreferences under "login_user_info". When nothing readable is stored,
 * a tourist user is created and written there, so later calls reuse the same id.
 */
package com.weltaria.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.AdvertisingId;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.LocaleUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.UnionIdUtils;

public class DBTPayUtil {

    /**
     * AESCrypt key for the user info stored under "login_user_info". It is used for both reading
     * and writing, so changing it makes stored users unreadable and a new tourist gets created.
     */
    private static final String PASSWORD = "PAY_AES_KEY_PLACEHOLDER";
    /**
     * Channel value for which verifyOrder adds client credentials to the request.
     */
    private static final String VERIFY_HUAWEI = "huawei";

    /**
     * Stored as reversed text. getBase64Decode reverses it and Base64-decodes it to get the
     * default test host.
     */
    private static final String TestUrl = "1YDN4ojbj5SbvNmL0NXZi9GZldnL5F2dlRXYn9yL6MHc0RHa";

    /**
     * act must be an Activity because of the cast below. The caller's orderId goes into ext2, and
     * the platform key from PayManagerCom goes into ext1.
     */
    public static void newOrder(Context act, String prodId, String prodName, String msg, float amount, String chnl, String orderId, DBTNetCallback<DBTPayNewOrderOut> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---newOrder");
        DBTPayNewOrderIn in = new DBTPayNewOrderIn();
        // The dbtId source depends on the app type, and every request in this class repeats this
        // same choice.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setGameId(UserAppHelper.getGameId());
        in.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        in.setPkg(UserAppHelper.curApp().getPackageName());
        in.setChnl(UserAppHelper.getAppChannel());
        in.setModel(UserAppHelper.getMode());
        in.setOsVer("" + Build.VERSION.SDK_INT);
        in.setDeviceId(UserAppHelper.getDeviceId(false));
        // May create and save a tourist user as a side effect if no readable login info is stored.
        UserInfo userInfo = getUserInfo((Activity) act);
        in.setUserId(userInfo.userId);
        in.setLang(LocaleUtils.getInstance().getLocaleLanguageString(UserAppHelper.curApp()));
        in.setProdId(prodId);
        in.setProdName(prodName);
        in.setBody(msg);
        in.setAmount(amount);
        in.setPayChnl(chnl);
        in.setInstVer(BaseActivityHelper.getInstallVersion(UserAppHelper.curApp()));
        in.setAndroidId(UserAppHelper.getAndroidId());
        in.setExt1(PayManagerCom.getPlatKeyStatic());
        in.setExt2(orderId);
        in.setChnlFlag(ChannelUtil.instance().getCachedCHNL_FLAG());
        in.setChnlCountry(ChannelUtil.instance().getCachedCHNL_COUNTRY());
        in.setChnlAb(ChannelUtil.instance().getCachedCHNL_AB());
        in.setChnlAzb(ChannelUtil.instance().getCachedCHNL_AZB());
        in.setGaid(AdvertisingId.getIntance().getGAID());
        in.setAfid(UnionIdUtils.getAppsflyerId(act));
        in.setAfsource(UnionIdUtils.getAppsflyerMedia(act));
        in.setAfcampaign(UnionIdUtils.getAppsflyerCamp(act));
        in.setAfsite(UnionIdUtils.getAppsflyerSetid(act));
        in.setOaid(DevicesUtils.getOAID());
        in.setAdid(CommonUtil.getAdzConfigAppId());
        in.setChnl2Flag(ChannelUtil.instance().getAppChannel2());
        // Sends version "2.2" under key "apiVer" instead of the default "2.1" under "pver".
        DBTNetUtil.postEcode(in, getBaseUrl(), "/PayServer/pay/v2/newOrder.do", new TypeToken<DBTPayNewOrderOut>() {
        }.getType(), "2.2", "apiVer", callback);
    }

    /**
     * Queries the status of one order. The id is sent in the orderNos field.
     */
    public static void qryPayStatus(String orderId, DBTNetCallback<DBTPayQryStatusOut> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---qryPayStatus");
        DBTPayQryStatusIn in = new DBTPayQryStatusIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setAppId(UserAppHelper.getGameId());
        in.setOrderNos(orderId);
        DBTNetUtil.postEcode(in, getBaseUrl(), "/PayServer/pay/qryOrderStatus.do", new TypeToken<DBTPayQryStatusOut>() {
        }.getType(), callback);
    }

    /**
     * Reports a result status for orderId through the retrying poster. The callback is called from
     * DBTRetryNetUtil, not from DBTNetUtil directly.
     */
    public static void upSendStatus(final String orderId, String status, String chnlOrderNo, String failMsg, final String receipt, final DBTNetCallback<DBTNetResultBean> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---upSendStatus");
        final DBTPaySendResultIn in = new DBTPaySendResultIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setAppId(UserAppHelper.getGameId());
        in.setOrderNo(orderId);
        in.setStatus(status);
        in.setPlatOrderNo(chnlOrderNo);
        // Completion time is sent as epoch milliseconds in text form, taken when the call is made,
        // not when the retry finally sends it.
        in.setFinishDate("" + System.currentTimeMillis());
        in.setResMsg(failMsg);
        in.setReceipt(receipt);

        ((Activity) UserAppHelper.getInstance().getMainAct()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main activity's UI thread, so getMainAct must return an Activity.
                // The request bean is final so that this Runnable can capture it.
                DBTRetryNetUtil.getInstance().postDelay(in, getBaseUrl(), "/PayServer/pay/upSendResultNew.do", new TypeToken<DBTNetResultBean>() {
                }.getType(), 10, callback);
            }
        });
    }

    /**
     * Like upSendStatus but fills payment fields: amount, currency, product count, order type and
     * the pay date as epoch milliseconds taken when the call is made.
     */
    public static void upPayStatus(final String orderNo, final String payStatus, final String platOrderNo, final String resMsg, final String receipt, final float amount, final String currency, final String orderType, final int prodNum, final DBTNetCallback<DBTNetResultBean> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---upPayStatus");
        final DBTPayUpResultIn in = new DBTPayUpResultIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setOrderNo(orderNo);
        in.setPayStatus(payStatus);
        in.setPayDate("" + System.currentTimeMillis());
        in.setPlatOrderNo(platOrderNo);
        in.setResMsg(resMsg);
        in.setReceipt(receipt);
        in.setAmount(amount);
        in.setCurrency(currency);
        in.setProdNum(prodNum);
        in.setOrderType(orderType);
        ((Activity) UserAppHelper.getInstance().getMainAct()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same retrying path and argument 10 as upSendStatus, posted to a different
                // endpoint.
                DBTRetryNetUtil.getInstance().postDelay(in, getBaseUrl(), "/PayServer/pay/upPayResultNew.do", new TypeToken<DBTNetResultBean>() {
                }.getType(), 10, callback);
            }
        });
    }

    /**
     * Asks the server for fix orders tied to this app, device and user. As in newOrder, act must
     * be an Activity and may cause a tourist user to be saved.
     */
    public static void queryFixOrder(Context act, DBTNetCallback<DBTPayQryFixOrderOut> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---queryFixOrder");
        DBTPayQueryFixOrderIn in = new DBTPayQueryFixOrderIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setAppId(UserAppHelper.getGameId());
        in.setChnl(UserAppHelper.getAppChannel());
        in.setPkg(UserAppHelper.curApp().getPackageName());
        in.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        in.setDeviceId(UserAppHelper.getDeviceId(false));
        UserInfo userInfo = getUserInfo((Activity) act);
        in.setUserId(userInfo.userId);
        DBTNetUtil.postEcode(in, getBaseUrl(), "/PayServer/pay/qryFixOrder.do", new TypeToken<DBTPayQryFixOrderOut>() {
        }.getType(), callback);
    }

    /**
     * Sends a resend result with a single immediate attempt through DBTNetUtil, with no retry
     * utility.
     */
    public static void upResendResult(String orderId, String result, String failMsg, DBTNetCallback<DBTNetResultBean> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---upResendResult");
        DBTUpPayResultIn in = new DBTUpPayResultIn();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setAppId(UserAppHelper.getGameId());
        in.setOrderNo(orderId);
        in.setResult(result);
        in.setFailMsg(failMsg);
        DBTNetUtil.postEcode(in, getBaseUrl(), "/PayServer/pay/upResendResult.do", new TypeToken<DBTNetResultBean>() {
        }.getType(), callback);
    }

    /**
     * Unlike the other calls, sets no dbtId. It carries the package name and network group so the
     * server can verify the purchase credentials.
     */
    public static void verifyOrder(String chnl, final String orderNo, final String platOrderNo, final String productId, final int orderType, final String credentials, final int quantity, final DBTVerifyNetCallback<DBTNetResultBean> callback) {
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---verifyOrder");
        final DBTVerifyOrderIn in = new DBTVerifyOrderIn();
        in.setChnl(chnl);
        in.setOrderNo(orderNo);
        in.setPlatOrderNo(platOrderNo);
        in.setQuantity(quantity);
        in.setProductId(productId);
        in.setOrderType(orderType);
        in.setCredentials(credentials);
        in.setPkgName(UserAppHelper.curApp().getPackageName());
        in.setGroup(DBTNetHost.getInstance().getNetGroup());
        // Only for this channel are the client id and secret read from the pay constants, each
        // lookup with its own alternative names, and added to the request.
        if (VERIFY_HUAWEI.equals(chnl)) {
            String appId = ConstantReader.getPayConstantValueString("HUAWEI_APP_ID", "huawei_app_id", "HUAWEI_APP_ID");
            String appSecret = ConstantReader.getPayConstantValueString("HUAWEI_APP_SECRET", "huawei_pay_rsa_private", "HUAWEI_APP_SECRET");
            in.setClientId(appId);
            in.setClientSecret(appSecret);
        }
        ((Activity) UserAppHelper.getInstance().getMainAct()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the verify-specific retry utility, so the callback must be a
                // DBTVerifyNetCallback.
                DBTVerifyRetryNetUtil.getInstance().postDelay(in, getBaseUrl(), "/PayServer/payAuth/OrderToVerify", new TypeToken<DBTNetResultBean>() {
                }.getType(), 10, callback);
            }
        });
    }

    /**
     * Returns the saved user if its stored text decrypts and parses. An empty value or any
     * exception during decryption or parsing gives a new tourist instead.
     */
    private static UserInfo getUserInfo(Activity act) {
        String userInfoStr = SharedPreferencesUtil.getInstance().getString(act, "login_user_info", "");
        if (!TextUtils.isEmpty(userInfoStr)) {
            try {
                userInfoStr = AESCrypt.decrypt(userInfoStr, PASSWORD, "0000000000000000");
                Gson gson = new Gson();
                UserInfo userInfo = gson.fromJson(userInfoStr, UserInfo.class);
                return userInfo;
            } catch (Exception e) {
                // Overwrites the unreadable entry with the new tourist, so the next call finds a
                // readable user.
                return generateTourist(act);
            }
        } else {
            return generateTourist(act);
        }
    }

    /**
     * Creates a tourist user from the device id plus a random suffix and saves it at once, so its
     * id stays the same across calls.
     */
    private static UserInfo generateTourist(Activity act) {
        UserInfo userInfo = new UserInfo();
        // The suffix is a double from 100000 up to 1000000 and is added as double text. For
        // example, random 0.5 gives 1 + 4.5 = 5.5, times 100000 gives "dev-550000.0".
        userInfo.userId = UserAppHelper.getDeviceId(false) + "-" + (1 + Math.random() * 9) * 100000;
        userInfo.nickName = "游客";
        userInfo.userName = "游客";
        userInfo.type = UserInfo.UserType.TOURIST;
        setLocalUserInfo(act, userInfo);
        return userInfo;
    }

    /**
     * A null user is saved as the encrypted empty string, which getUserInfo later treats as
     * unreadable or empty.
     */
    private static void setLocalUserInfo(Activity act, UserInfo userInfo) {
        String json = "";
        if (userInfo != null) {
            json = new Gson().toJson(userInfo);
        }
        String newAesData = AESCrypt.encrypt(json, PASSWORD, "0000000000000000");
        SharedPreferencesUtil.getInstance().setString(act, "login_user_info", newAesData);
    }

    /**
     * Registers this device as a test device on the test host using plain post, with the default
     * "2.1"/"pver" version entry. The reply is parsed as DBTPayQryStatusOut.
     */
    public static void reportTestDevice(final DBTNetCallback<DBTNetResultBean> callback) {
        DBTTestDeviceRequest in = new DBTTestDeviceRequest();
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        } else {
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setDeviceId(UserAppHelper.getDeviceId(false));
        DBTNetUtil.post(in, getTestBaseUrl(), "/DbtEventStatServ/testDeviceConf/reportAddTestDevice", new TypeToken<DBTPayQryStatusOut>() {
        }.getType(), callback);
    }

    /**
     * The pay host comes from DBTNetHost's "pay" entry, and endpoint paths are appended to it with
     * no separator.
     */
    public static String getBaseUrl() {
        String baseUrl = DBTNetHost.getInstance().getBizHost("pay");
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---getBaseUrl:" + baseUrl);
        return baseUrl;
    }

    /**
     * A "PayTestHost" constant overrides the host. Otherwise the decoded TestUrl is used, which is
     * null if decoding fails.
     */
    public static String getTestBaseUrl() {
        String baseUrl = ConstantReader.getAdsContantValueString("PayTestHost", getBase64Decode(TestUrl));
        DBTLogger.LogD("DBT-PayManagerCom", "DBTPayUtil---getTestBaseUrl:" + baseUrl);
        return baseUrl;
    }

    public static String getBase64Decode(String url) {
        try {
            // Reverses the string first, then Base64-decodes it. Any exception, including invalid
            // Base64, makes the method return null.
            byte[] data = AESCrypt.base64Decode(CommonUtil.getReverseString(url));
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
