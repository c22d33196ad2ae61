/*
 * Decides whether user and device data may be gathered, and opens the policy pages.
 * allowCollectUserInfo checks three things in order and stops at the first that allows: the
 * region, the process-wide temporary flag, then the stored consent.
 * isAllowCollectUserInfoNorLogError wraps that answer with a log of the caller.
 * getOccasionLimitation is a separate EEA check made against the GDPR manager. The two goto
 * methods share openPolicyPage and differ only in the online parameter, the page title and the
 * isPrivacyPage extra they send. The temporary flag is only ever set and never cleared, so once
 * enabled it holds until the process ends.
 */
package com.weltaria.common.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.NewGDPRManager;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.LocationUtils;

/**
 * Whether user and device information may be collected, and the links to the privacy policy and
 * terms of service.
 * <p>
 * Outside China (AppLocation != 0) collection is allowed. In China it is allowed only after
 * consent: a temporary consent for this process ({@link #enableTempAlreadyAgree()}, set by the
 * privacy flow when no dialog is due or the user agrees) or the stored consent of the privacy
 * dialog (SharedPreferences "DBTPrivacy", key "alreadyAgreeFlag").
 */
public class PrivacyHelper {
    private static final String TAG = "DBT-PrivacyHelper";

    private static final String SP_PRIVACY = "DBTPrivacy";
    private static final String KEY_ALREADY_AGREE = "alreadyAgreeFlag";

    private static final String FEEDBACK_ACT = "com.tallara.feedback.v2.FeedBackActNew";

    /**
     * Volatile so that a flag set on one thread is seen by allowCollectUserInfo on any other
     * thread without locking; it only ever moves from false to true.
     */
    private static volatile boolean sTempAlreadyAgree = false;

    /**
     * Counts as consent for the rest of this process.
     */
    public static void enableTempAlreadyAgree() {
        // The check only limits the log line to the first call; setting the flag to true again
        // changes nothing.
        if (!sTempAlreadyAgree) {
            DBTLogger.LogD(TAG, "enableTempAlreadyAgree");
        }
        sTempAlreadyAgree = true;
    }

    public static boolean allowCollectUserInfo() {
        if (!LocationUtils.isLocalConfigInChina()) {
            return true;
        }
        if (sTempAlreadyAgree) {
            return true;
        }
        // This point is reached only in China with no temporary consent; without an app context
        // the stored consent cannot be read, so the answer falls back to not allowed.
        Context context = UserAppHelper.curApp();
        if (context == null) {
            return false;
        }
        // A missing key reads as false, so a fresh install in China stays denied until the privacy
        // dialog stores consent.
        return context.getSharedPreferences(SP_PRIVACY, Context.MODE_PRIVATE).getBoolean(KEY_ALREADY_AGREE, false);
    }

    /**
     * Same as {@link #allowCollectUserInfo()}, but logs an error with the calling place when
     * collection is not allowed, so early collection attempts show up in the log.
     */
    public static boolean isAllowCollectUserInfoNorLogError() {
        boolean allow = allowCollectUserInfo();
        if (!allow) {
            // stack[0] is this method itself, so stack[1] is the method that asked; with a stack
            // of one frame or less the caller is logged as empty.
            StackTraceElement[] stack = new Throwable().getStackTrace();
            String caller = stack.length > 1 ? stack[1].toString() : "";
            DBTLogger.LogE(TAG, "collecting user info before privacy consent, caller: " + caller);
        }
        return allow;
    }

    /**
     * True while device identifiers must not be read even though collection is allowed in
     * general: for an EEA user who has not allowed data collection in the GDPR consent.
     */
    public static boolean getOccasionLimitation() {
        // Outside the EEA there is never a limitation, whatever the GDPR manager holds.
        if (!LocationUtils.isLocalConfigInEEA()) {
            return false;
        }
        return !DBTClient.getManager(NewGDPRManager.class).canCollectDataInEEA(UserAppHelper.curApp());
    }

    /**
     * Opens the privacy policy page (online parameter "PrivacyPolicyUrl").
     */
    public static void gotoPrivacyPolicyStatic(Activity activity) {
        openPolicyPage(activity, true);
    }

    /**
     * Opens the terms of service page (online parameter "TermsServiceUrl").
     */
    public static void gotoTermsServiceStatic(Activity activity) {
        openPolicyPage(activity, false);
    }

    private static void openPolicyPage(Activity activity, boolean isPrivacyPage) {
        // A null or finishing activity cannot start another one, so the call does nothing, without
        // a log.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String url = BaseActivityHelper.getOnlineConfigParams(isPrivacyPage ? "PrivacyPolicyUrl" : "TermsServiceUrl");
        DBTLogger.LogD(TAG, "open " + (isPrivacyPage ? "privacy policy" : "terms of service") + ": " + url);
        try {
            Intent intent = new Intent();
            // The activity is addressed by class name inside this app's own package; if no such
            // activity is declared, startActivity throws and the catch below only logs it.
            intent.setClassName(activity, FEEDBACK_ACT);
            // A missing online parameter is passed on as "" rather than null.
            intent.putExtra("onlineUrl", url == null ? "" : url);
            intent.putExtra("offlineUrl", "");
            intent.putExtra("title", isPrivacyPage ? "隐私政策" : "用户协议");
            intent.putExtra("csrf-token", "");
            // The page re-reads the url from the online parameters once they are fetched.
            intent.putExtra("alwaysOnlineMode", true);
            intent.putExtra("isPrivacyPage", isPrivacyPage);
            activity.startActivity(intent);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, "open policy page failed: " + e);
        }
    }
}
