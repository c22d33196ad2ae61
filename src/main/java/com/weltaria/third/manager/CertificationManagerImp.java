/*
 * Checks the device user's real-name status when the game starts and limits play time for anyone
 * not certified as an adult. startCheck must come first: it keeps the activity, copies four limit
 * settings from online config into ConstantValue and POSTs the device id to the check path. Its
 * answer, or the last stored one, goes through setInfo, and later steps read the result through
 * mInfo and mLimitHelper. startLimit, checkLimit and the DBTOpenTimeAgent callback then share the
 * per-day seconds kept in SharedPreferences.
 */
package com.weltaria.third.manager;

import android.app.Activity;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lorlatra.common.dbtcertification.ConstantValue;
import com.lorlatra.common.dbtcertification.DBTOpenTimeAgent;
import com.lorlatra.common.dbtcertification.R;
import com.lorlatra.common.dbtcertification.UnderageLimitHelper;
import com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow.Alert_CustomBP;
import com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow.Alert_Sub11_CustomBP;
import com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow.Alert_Sub1_CustomBP;
import com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow.Alert_Sub61_CustomBP;
import com.lorlatra.common.dbtcertification.ui.CustomPopUpWindow.CustomBPWindow;
import com.tallara.banhao.BanhaoAPI;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.CertificationManager;
import com.weltaria.common.net.DBTNetHost;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.ToastUtils;
import com.weltaria.route.UserGameHelperRoute;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 实名认证与未成年人游戏限制。
 * <p>
 * 进入游戏后向实名服务（bizId "cert"）查询本设备用户的实名状态与限制规则：未实名时显示实名提示
 * （Alert_Sub11_CustomBP），“去验证”向实名服务验证；未实名（关闭提示后）与未成年用户按规则累计
 * 当天游戏时长，不在可游戏时段或时长已到时显示“时间到”（Alert_Sub61_CustomBP），只能退出游戏。
 * 游戏收到 needCertificationCallback（1 需实名）、checkCertificationedCallback（查询结果，1 已实名）
 * 与 certificationCallback（验证结果，1 通过）。
 */
@Keep
public class CertificationManagerImp implements CertificationManager {

    /**
     * Resolved to a host by DBTNetHost.getBizHost; request appends CHECK_PATH or VERIFY_PATH to
     * it.
     */
    public static final String BIZ_ID = "cert";
    public static final String CHECK_PATH = "/certification/check";
    public static final String VERIFY_PATH = "/certification/verify";

    /** 最近一次实名服务的回答 */
    public static final String SP_CERTIFICATION_INFO = "dbt_certification_info";
    /** 当天（yyyy-MM-dd）与当天已游戏秒数 */
    public static final String SP_PLAY_DAY = "dbt_certification_play_day";
    public static final String SP_PLAY_SECONDS = "dbt_certification_play_seconds";

    /** 实名服务的回答 */
    static class CertificationInfo {
        /**
         * 1 means yes. Any other value counts as no, including the 0 that Gson leaves when the
         * field is missing.
         */
        int certified;
        int adult;
        /**
         * Handed to UnderageLimitHelper as JSON text, or as null when the answer has no rules.
         */
        JsonElement rules;
    }

    private Activity mActivity;
    private CertificationInfo mInfo;
    private UnderageLimitHelper mLimitHelper;
    /**
     * Non-null only while the verify prompt is open; viewDismiss clears it.
     */
    private Alert_Sub11_CustomBP mVerifyAlert;
    /**
     * Non-null only while play time is being counted; startLimit checks it so it never builds a
     * second agent.
     */
    private DBTOpenTimeAgent mOpenTimeAgent;
    /**
     * Set once a limit is hit and never reset, so this instance never counts time again.
     */
    private boolean mTimeUp = false;

    @Override
    public void startCheck(Activity activity) {
        log("startCheck");
        mActivity = activity;
        String[] keys = {ConstantValue.CERTIFICATION_LIMIT_START, ConstantValue.CERTIFICATION_LIMIT_RESULT,
                ConstantValue.CERTIFICATION_LIMIT_TIME_AREA, ConstantValue.CERTIFICATION_LIMIT_TIME_DURATION};
        for (String key : keys) {
            ConstantValue.addValue(key, DBTOnlineConfigAgent.getConfigParams(key));
        }
        Alert_CustomBP.setIsBanhaoBag(!TextUtils.isEmpty(BanhaoAPI.getBanhaoInGame(activity)));
        request(CHECK_PATH, new InfoCallback() {
            @Override
            public void onInfo(CertificationInfo info) {
                if (info == null) {
                    // 服务不可用时用上次的回答，没有则按未实名处理
                    info = parse(SharedPreferencesUtil.getInstance().getString(SP_CERTIFICATION_INFO, ""));
                }
                // A fresh CertificationInfo has certified 0, adult 0 and no rules, so the user is
                // treated as uncertified and gets the prompt.
                onCheckResult(info != null ? info : new CertificationInfo());
            }
        });
    }

    private void onCheckResult(CertificationInfo info) {
        setInfo(info);
        log("实名查询 certified:" + info.certified + " adult:" + info.adult);
        UserGameHelperRoute.getInstance().checkCertificationedCallback(info.certified);
        // The need flag is the inverse of certified: certified 1 gives need 0, anything else gives
        // need 1.
        UserGameHelperRoute.getInstance().needCertificationCallback(info.certified == 1 ? 0 : 1);
        if (info.certified != 1) {
            showVerifyAlert();
        } else if (info.adult != 1) {
            startLimit();
        }
    }

    private void setInfo(CertificationInfo info) {
        mInfo = info;
        // Builds a new helper each time, so the rules from a successful verify answer replace
        // those of the check answer.
        mLimitHelper = new UnderageLimitHelper(info.rules == null ? null : info.rules.toString());
    }

    private boolean isAdult() {
        // Both flags must be 1. Certified 1 with adult 0 is a minor, and adult 1 without certified
        // 1 is still not an adult.
        return mInfo != null && mInfo.certified == 1 && mInfo.adult == 1;
    }

    /** 实名提示：去验证，或关闭后按未成年人规则游戏 */
    private void showVerifyAlert() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mVerifyAlert = new Alert_Sub11_CustomBP(mActivity, new CustomBPWindow.ItemClickListener() {
            @Override
            public boolean itemClick(int viewId, int type) {
                // Verify leaves the prompt open; verify() dismisses it only when the answer says
                // certified.
                if (type == Alert_Sub1_CustomBP.CLICK_VERIFY) {
                    verify();
                    return false;
                }
                return type == Alert_Sub1_CustomBP.CLICK_LATER;
            }

            @Override
            public void viewDismiss() {
                // Runs on every dismissal, including the one verify() triggers after setInfo has
                // stored the new answer. A verified adult then plays freely, and anyone else
                // starts counting.
                mVerifyAlert = null;
                if (!isAdult()) {
                    startLimit();
                }
            }
        });
        mVerifyAlert.showPopupWindow();
    }

    private void verify() {
        log("去验证");
        request(VERIFY_PATH, new InfoCallback() {
            @Override
            public void onInfo(CertificationInfo info) {
                // Failure covers a null answer as well as any certified value other than 1.
                boolean verified = info != null && info.certified == 1;
                log("实名验证 " + verified);
                UserGameHelperRoute.getInstance().certificationCallback(verified ? 1 : 0);
                if (!verified) {
                    // On failure mInfo stays as it was and the prompt stays open, so the user can
                    // try again.
                    ToastUtils.getInstances().showToast(UserAppHelper.curApp().getString(R.string.dbt_certification_verify_failed));
                    return;
                }
                // setInfo must run before dismiss, because dismiss runs viewDismiss, which reads
                // isAdult.
                setInfo(info);
                if (mVerifyAlert != null) {
                    mVerifyAlert.dismiss();
                }
            }
        });
    }

    /** 开始累计游戏时长并检查限制 */
    private void startLimit() {
        // Returns early if counting is already running or time has already run out. It also
        // returns early if the user is already over the limit, in which case checkLimit has
        // already shown the alert.
        if (mOpenTimeAgent != null || mTimeUp || checkLimit()) {
            return;
        }
        mOpenTimeAgent = new DBTOpenTimeAgent(new DBTOpenTimeAgent.OnOpenTimeCallback() {
            @Override
            public void onOpenTimeSave(Long totalOpenTime, int du) {
                long now = System.currentTimeMillis();
                // Adds the agent's du to today's total. On a new day getPlaySeconds returns 0
                // first: 3000 stored for yesterday plus du 30 writes 30. The day is written after
                // the seconds, so both then describe today.
                SharedPreferencesUtil.getInstance().setLong(SP_PLAY_SECONDS, getPlaySeconds(now) + du);
                SharedPreferencesUtil.getInstance().setString(SP_PLAY_DAY, day(now));
                checkLimit();
            }
        });
    }

    /** 超出限制时停止计时并显示“时间到”，返回是否超出 */
    private boolean checkLimit() {
        long now = System.currentTimeMillis();
        long played = getPlaySeconds(now);
        int limit = mLimitHelper.checkLimit(now, played);
        if (limit == UnderageLimitHelper.LIMIT_NONE) {
            return false;
        }
        log("未成年人限制：" + limit + "，当天已游戏秒数 " + played);
        mTimeUp = true;
        if (mOpenTimeAgent != null) {
            mOpenTimeAgent.clearAllData();
            mOpenTimeAgent = null;
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            // Any button on this alert exits the app. The alert shows whole minutes: 3599 seconds
            // played shows 59.
            new Alert_Sub61_CustomBP(mActivity, new CustomBPWindow.ItemClickListener() {
                @Override
                public boolean itemClick(int viewId, int type) {
                    UserAppHelper.getInstance().doAppExit();
                    return true;
                }

                @Override
                public void viewDismiss() {
                }
            }, (int) (played / 60)).showPopupWindow();
        }
        return true;
    }

    /** 当天已游戏秒数，换天后从 0 开始 */
    private static long getPlaySeconds(long now) {
        // Compares the local date strings. A different day, or one not yet stored, gives 0 without
        // clearing SP_PLAY_SECONDS; the next save overwrites that value.
        if (!day(now).equals(SharedPreferencesUtil.getInstance().getString(SP_PLAY_DAY, ""))) {
            return 0;
        }
        return SharedPreferencesUtil.getInstance().getLong(SP_PLAY_SECONDS, 0);
    }

    private static String day(long time) {
        // Locale.US keeps the digits the same on every device, so stored and fresh day strings
        // compare equal. The default time zone puts the day change at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    private interface InfoCallback {
        /** info 为 null 表示请求失败或回答无法解析 */
        void onInfo(CertificationInfo info);
    }

    /** 向实名服务发送本设备用户 id（uid），回答存入 SP */
    private void request(String path, final InfoCallback callback) {
        // Captured as final for getParams, which Volley calls while building the request body.
        final String uid = UserAppHelper.getDeviceId(false);
        String url = DBTNetHost.getInstance().getBizHost(BIZ_ID) + path;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CertificationInfo info = parse(response);
                // Only answers that parse are stored, so the fallback in startCheck reads the last
                // usable answer.
                if (info != null) {
                    SharedPreferencesUtil.getInstance().setString(SP_CERTIFICATION_INFO, response);
                }
                callback.onInfo(info);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("实名服务请求失败：" + error);
                // Errors reach the callback as null. startCheck replaces null with the stored
                // answer, and verify treats it as a failure.
                callback.onInfo(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                return params;
            }
        };
        VolleySingleton.getInstance(UserAppHelper.curApp()).addToRequestQueue(request);
    }

    private static CertificationInfo parse(String json) {
        try {
            return new Gson().fromJson(json, CertificationInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static void log(String message) {
        DBTLogger.LogD(TAG, message);
    }
}
