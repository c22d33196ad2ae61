/*
 * Decides at startup whether to show a privacy consent dialog, an update dialog built from online
 * config, or nothing, and reports the outcome through the delegate's onComplete codes. showPrivacy
 * stores the context, delegate and preferences, then calls isPopAlert, which sets
 * canShowUpdateDialog and isUpdatedPermissionValid as side effects; isPopUpdateAlert and the
 * mix-mode check read those flags afterwards, so that call order matters. The chosen page is built
 * by startPrivacyAlert after a short delay, and its click listeners persist agreement, the
 * accepted update version and the frequency-control timestamp, and send tracking events. Helper
 * methods read asset text files and order the license entries from banhao.txt by a weighted width.
 */
package com.lorlatra.common.dbtprivacy.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.lorlatra.common.dbtprivacy.PrivacySwitcher;
import com.lorlatra.common.privacyv2.tools.GlobalConstants;
import com.lorlatra.common.privacyv2.ui.customAlert.CustomAlert;
import com.lorlatra.common.privacyv2.ui.customAlert.CustomBasePage;
import com.lorlatra.common.privacyv2.ui.customAlert.CustomPage1;
import com.lorlatra.common.privacyv2.ui.customAlert.CustomPage11;
import com.lorlatra.common.privacyv2.ui.customAlert.CustomPage12;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.eligibleage.EligibleAgeHelper;
import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.managers.PrivacyV2Manager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.permission.PermissionAdapter;
import com.weltaria.common.permission.Permissions;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 负责展示隐私窗口，冷启动展示确认窗口
 */
@Keep
public class PrivacyManagerV2Imp implements PrivacyV2Manager {
    final static String PrivacyManagerVersion = "1.1.1";

    /**
     * Delay in milliseconds before showSplashPage runs startPrivacyAlert.
     */
    private static final int DEFAULT_SPLASH_DURATION = 500;
    private final static String TAG = "PrivacyManagerImp";
    /**
     * 上下文对象
     */
    private WeakReference<Context> mContext = null;
    private PrivacyDelegate mDelegate;

    private CustomBasePage mAlertView;
    /**
     * Preference key holding epoch seconds as a decimal string.
     * resetPermissionFrequencyControlStartTime writes it, emptyPermissionFrequencyControl writes
     * null to it, and isAtPermissionFrequencyControl reads it.
     */
    private static String PRIVACY_ALERT_LAST_SHOW_TIME_KEY = "PRIVACY_ALERT_LAST_SHOW_TIME_KEY";
    /**
     * Preference key holding the last accepted update version. checkPrivacyUpdate compares it with
     * the online "version" value.
     */
    private static String DBT_PRIVACY_UPDATE_VERSION_KEY = "DBT_PRIVACY_UPDATE_VERSION_KEY";
    // 隐私弹窗频控间隔天数
    private static int PRIVACY_ALERT_FREQUENCY_CONTROL_DAY = 2;
    /**
     * Newer version seen by the most recent checkPrivacyUpdate. setLocalPrivacyUpdateVersion
     * persists it when an update dialog is confirmed. It stays 0 until an update is found.
     */
    private int updateVersion;

    /**
     * Event name shared by all dialog tracking. The "type" entry tells the actions apart, for
     * example show, confirm, quit, update_show.
     */
    private final String DBT_PRIVACY_DLG = "dbt_privacy_dlg";
    private final String DBT_PRIVACY_AGREE = "dbt_privacy_agree";
    private final String DBT_PRIVACY_DISAGREE_PRE = "dbt_privacy_disagree_pre";
    private final String DBT_PRIVACY_AGREE_DLG2 = "dbt_privacy_agree_dlg2";
    private final String DBT_PRIVACY_DISAGREE_DLG2 = "dbt_privacy_disagree_dlg2";

    /**
     * The "DBTPrivacy" preferences. showPrivacy loads them from the caller's context. The other
     * accessors fall back to the application context when this is still null.
     */
    SharedPreferences sharedPreferences;
    /**
     * Recomputed on each isPopAlert call and only read through isPopUpdateAlert. It holds the
     * previous result, or false, until isPopAlert has run.
     */
    private boolean canShowUpdateDialog = false;
    /**
     * Copy of the permission-upgrade check from the last isPopAlert. When true, showPrivacy forces
     * mix mode so the update content appears together with the permission list.
     */
    private boolean isUpdatedPermissionValid = false;
    /**
     * constructor
     */
    public PrivacyManagerV2Imp() {
    }

    /**
     * Completion codes sent from here and from the dialogs: -1 when no dialog is needed but the
     * two-day window is active, 11 when no dialog is needed otherwise, 0 on quit, 1 on confirm.
     * Example: region allows it, user has not agreed, and no timestamp is stored, so isPopAlert
     * returns true and a consent page is scheduled. If the user already agreed and no update
     * exists, the else branch sends -1 or 11.
     */
    @Override
    public void showPrivacy(Context context, PrivacyDelegate delegate) {
        // Global flag read later by getUpdatePermissionsBeanList, getBanhaoInGame,
        // getUnderAgeLimit and enterConfirmPage. It must be assigned before any of them run.
        GlobalConstants.isGameApplication = !ContantReader.getAdsContantValueBool("HiddenYouxiBeian", false);
        // A second call while a dialog is visible returns at once. It keeps the earlier context
        // and delegate, and the second delegate is never called.
        if (null != mAlertView && null != mAlertView.mAlertDialogue && mAlertView.mAlertDialogue.isShowing()) {
            DBTLogger.LogD(TAG, "Already Presented Dialog. 【QUIT】 show new privacy dialog");
            return;
        }
        mContext = new WeakReference<Context>(context);
        mDelegate = delegate;
        sharedPreferences = context.getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
        // isPopAlert must come before isPopUpdateAlert, because it is what assigns
        // canShowUpdateDialog.
        if (isPopAlert()) {
            if (isPopUpdateAlert()) { // 显示更新或混合弹窗
                boolean mixFlag = getMixMode();
                // The mix flag is persisted as true. It stays set across launches until an update
                // dialog is confirmed, which clears it in enableMixMode(false).
                if (isUpdatedPermissionValid) {
                    enableMixMode(true);
                    mixFlag = true;
                }
                // checkPrivacyUpdate calls the callback synchronously before it returns true. The
                // page is therefore scheduled exactly once, and the return skips the plain consent
                // page.
                if (mixFlag && checkPrivacyUpdate(new PrivacyCheckCallback() {
                    @Override
                    public void onResult(int errorCode, String content) {
                        // 显示闪屏
                        showSplashPage(content, true);
                    }
                }, null)) { // 有更新内容，不再弹出正常弹窗
                    return;
                }
            }
            // 显示闪屏
            showSplashPage(null, false);
        } else {
            // Even when no consent dialog is due, a newer online version still gets an update
            // dialog. It is shown non-mixed, so startPrivacyAlert drops the permission list.
            if (isPopUpdateAlert() && checkPrivacyUpdate(new PrivacyCheckCallback() {
                @Override
                public void onResult(int errorCode, String content) {
                    // 显示闪屏
                    showSplashPage(content, false);
                }
            }, null)) { // 有更新内容，不再弹出正常弹窗
                return;
            }
            // 标记已经同意，不做弹窗
            PrivacyHelper.enableTempAlreadyAgree();

            // The frequency-control result decides between code -1 and code 11 for the no-dialog
            // case.
            if (isAtPermissionFrequencyControl()) {
                DBTLogger.LogD(TAG, "Not Show Privacy Alert，But in PermissionFrequencyControl");
                if (null != mDelegate)
                    mDelegate.onComplete(-1, "");
                return;
            }
            if (null != mDelegate) {
                mDelegate.onComplete(11, "");
            }
        }
    }

    @Override
    public void enterConfirmPage(Context context, PrivacyDelegate delegate) {
        // Reads the flag assigned in showPrivacy; this method does not set it. Non-game apps
        // complete at once with code 13, and games get the confirm page, which sends 12 on
        // confirm.
        boolean isGame = GlobalConstants.isGameApplication;
        mContext = new WeakReference<Context>(context);
        mDelegate = delegate;
        if (isGame) {
            // 显示服务协议确认页
            enterConfirmStartPage();
        } else {
            // 非游戏应用不弹服务协议弹窗
            if (null != mDelegate) {
                mDelegate.onComplete(13, "");
            }
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, so this must run on a Looper thread such as
     * the main thread, or the constructor throws.
     */
    void showSplashPage(final String content, final boolean isMixPage) {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPrivacyAlert(content, isMixPage);
            }
        }, DEFAULT_SPLASH_DURATION);
    }

    /**
     * Shows the start-confirm page with the under-age level and the sorted license list. Type 999
     * opens the eligible-age alert, and confirm reports code 12. The start_show event is sent
     * right after show().
     */
    void enterConfirmStartPage() {
        int underAgeLimit = getUnderAgeLimit();
        // The stored context is cast to Activity, so the caller must have passed an Activity.
        CustomBasePage page = new CustomPage11(getContext(), underAgeLimit,getUptimizeSortList((Activity) getContext()), new CustomAlert.ItemClickListener() {
            @Override
            public boolean itemClick(final int closeCount, final int type) {
                if (type == CustomBasePage.CLICK_ACTION_CONFIRM) { // 同意
                    if (null != mDelegate) {
                        mDelegate.onComplete(12, "");
                    }
                    HashMap<String, Object> trackValue = new HashMap<>();
                    trackValue.put("type", "start_confirm");
                    BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, trackValue, new int[]{1});
                    return true;
                }else if (type == 999){
                    // 弹出未成年提示弹窗
                    EligibleAgeHelper.showEligibleAgeAlert((Activity) getContext());
                }
                return false;
            }

            @Override
            public void viewDismiss() {
            }
        });
        page.show();
        mAlertView = page;
        // track dbt_privacy_dlg show
        HashMap<String, Object> trackValue = new HashMap<>();
        trackValue.put("type", "start_show");
        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, trackValue, new int[]{1});
    }

    // 是否重置混合弹窗标志位;默认每次启动都是单独弹窗
    void enableMixMode(boolean flag) {
        // Stored under the key as a boolean. showPrivacy sets it to true when permissions were
        // upgraded, and the update-confirm handler resets it to false.
        SharedPreferencesUtil.getInstance().setBoolean(getContext(), "enable_privacy_MSG_mix_mode", flag);
    }

    // 获取是否显示有更新的标志位:默认每次启动都是单独弹窗
    boolean getMixMode() {
        // Defaults to false when nothing is stored, so a fresh install starts in separate
        // (non-mix) mode.
        return SharedPreferencesUtil.getInstance().getBoolean(getContext(), "enable_privacy_MSG_mix_mode", false);
    }

    @Override
    public boolean isAgreePrivacy() {
        // Reads only the persisted flag. The temporary flag set through
        // PrivacyHelper.enableTempAlreadyAgree does not affect this result.
        return getAlreadyAgree();
    }

    /**
     * 是否展示隐私
     */
    private boolean isPopAlert() {
        // Returns true only when update dialogs are allowed and either the user has not agreed and
        // is outside the window, or permissions were upgraded. Example: allowed, already agreed,
        // permission upgraded gives false || true, so true. Allowed, not agreed, agreed 1 day ago
        // gives a false window and no upgrade, so false.
        Context context = getContext();
        BaseActivityHelper.isInstallVersion(context);
        boolean isInMarket = false;
        // The region counts as CN when the local channel is "cn" or the distribution channel
        // matches the one name tested below.
        boolean isCNArea = "cn".equalsIgnoreCase(ChannelUtil.instance().getChannelLocal());
        if ("oppo".equalsIgnoreCase(UserAppHelper.getUmengChannel())) {
            isCNArea = true;
        }
        // An AppLocation of 0, which is also the default when the constant is missing, marks the
        // app as in market.
        if (ContantReader.getAdsContantValueInt("AppLocation", 0) == 0) {
            isInMarket = true;
        }
        boolean isNoticeInStartAct = ContantReader.getAdsContantValueBool("ShowStartActPrivacyDlg", true);
        boolean hasAgreePrivacy = getAlreadyAgree();
        // Saved in the field so showPrivacy can force mix mode after this returns.
        boolean isPermissionUpdated = PermissionAdapter.getIsPermissionUpdated((Activity) context); // 权限是否有升级
        isUpdatedPermissionValid = isPermissionUpdated;

        DBTLogger.LogD(TAG, "CN地区：" + isCNArea + ",市场需要:" + isNoticeInStartAct + ",用户同意:" + hasAgreePrivacy);
        // Update dialogs need CN region, the start-page notice constant and market placement
        // together.
        if (isCNArea && isNoticeInStartAct && isInMarket) {
            canShowUpdateDialog = true;
        }else{
            canShowUpdateDialog = false;
        }
        // For the channel tested in PrivacySwitcher, the region requirement is dropped and only
        // the notice and market conditions count.
        if(PrivacySwitcher.isHuaweiChannel()){
            if (isNoticeInStartAct && isInMarket) {
                canShowUpdateDialog = true;
            }else{
                canShowUpdateDialog = false;
            }
        }

        // True only when the user has not agreed and the last-agree time is at least two whole
        // days back, or was never stored.
        boolean isPass24H = (hasAgreePrivacy || isAtPermissionFrequencyControl()) ? false : true; // 用户已经同意或仍在频控期内，不再显示弹窗
        DBTLogger.LogD(TAG, "权限升级：" + isPermissionUpdated + ",时间间隔判断:" + isPass24H);
        return (canShowUpdateDialog && (isPass24H || isPermissionUpdated));
    }

    private boolean isPopUpdateAlert() {

        return canShowUpdateDialog;
    }

    /**
     * 默认两天只弹出一次隐私弹窗
     */
    private boolean isAtPermissionFrequencyControl() {
        // Whole days are computed by integer division of elapsed seconds. Example: 100000 s
        // elapsed is 1 day, below 2, so true. 172800 s is 2 days, so false. A missing value gives
        // false. A non-numeric stored string throws NumberFormatException from parseLong to the
        // caller.
        String timeStamp = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), PRIVACY_ALERT_LAST_SHOW_TIME_KEY, null);
        if (null != timeStamp) {
            long startTimeSec = Long.parseLong(timeStamp);
            long nowSec = System.currentTimeMillis() / 1000;
            long diffTime = nowSec - startTimeSec;
            long diffDay = diffTime / 3600 / 24;
            DBTLogger.LogD(TAG, "isAtPermissionFrequencyControl diff day == " + diffDay);
            // A stored time later than now gives a negative difference and returns false.
            if (diffDay >= 0) {
                if (diffDay < PRIVACY_ALERT_FREQUENCY_CONTROL_DAY) {
                    return true;
                }
            } else {
                return false;
            }

        }
        return false;
    }

    @Override
    public void emptyPermissionFrequencyControl() {
        // Writes null under the timestamp key. isAtPermissionFrequencyControl returns false
        // whenever it reads null.
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(),
                PRIVACY_ALERT_LAST_SHOW_TIME_KEY, null);
    }

    @Override
    public void enablePermissionAlert() {
        // Clears the persisted agree flag, so getAlreadyAgree is false and isPopAlert can show the
        // consent page again when its other conditions hold.
        if (null == sharedPreferences) {
            sharedPreferences = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putBoolean("alreadyAgreeFlag", Boolean.valueOf(false)).apply();
    }

    @Override
    public void onDestroy() {
        // Dismisses and drops the current page so it does not outlive the host.
        if (mAlertView != null) {
            mAlertView.dismiss();
            mAlertView = null;
        }
    }

    @Override
    public void resetPermissionFrequencyControlStartTime() {
        // Stores seconds rather than milliseconds, matching the division in
        // isAtPermissionFrequencyControl.
        long i = System.currentTimeMillis() / 1000;
        String currTimeStamp = Long.toString(i);
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(),
                PRIVACY_ALERT_LAST_SHOW_TIME_KEY, currTimeStamp);
        DBTLogger.LogD(TAG, "resetPermissionFrequencyControlStartTime = " + currTimeStamp);
    }

    private boolean getAlreadyAgree() {
        if (null == sharedPreferences) {
            sharedPreferences = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
        }
        // A first run with nothing stored reads as not agreed.
        return sharedPreferences.getBoolean("alreadyAgreeFlag", Boolean.valueOf(false));
    }

    /**
     * 用户同意隐私，后续对应的隐私弹窗不在弹出
     */
    private void invalidAlert() {
        // Sets both the in-memory flag in PrivacyHelper and the persisted flag. apply() writes to
        // disk asynchronously, but later reads on the same preferences object already see the new
        // value.
        if (null == sharedPreferences) {
            sharedPreferences = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
        }
        PrivacyHelper.enableTempAlreadyAgree();
        sharedPreferences.edit().putBoolean("alreadyAgreeFlag", Boolean.valueOf(true)).apply();

    }

    private void cacheUpdateInfo() {
        // 标记已经同意，不做弹窗
        PrivacyHelper.enableTempAlreadyAgree();
        // 更新缓存的版本号
        setLocalPrivacyUpdateVersion();
    }

    /**
     * On API 23 and above, only permissions reported as upgraded are listed; below that, the full
     * permission list is used. Each permission group yields at most one row, and rows follow the
     * fixed order below whatever the input order. Duplicates collapse. A null array gives an empty
     * list.
     */
    public List<CustomPage1.PermissionListBean> getUpdatePermissionsBeanList(Activity activity) {
        List<CustomPage1.PermissionListBean> beanList = new ArrayList<CustomPage1.PermissionListBean>();
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PermissionAdapter.getUpdatedPermissions(activity) : Permissions.getPermissions();
        boolean hasPhoneState = false;
        boolean hasStorage = false;

        boolean hasAccountManagers = false;
        boolean hasCalendar = false;
        boolean hasSms = false;
        boolean hasCameras = false;
        boolean hasLocation = false;
        if (null != permissions) {
            for (String per : permissions) {
                if (Manifest.permission.READ_PHONE_STATE.equals(per)) {
                    hasPhoneState = true;

                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(per) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(per)) {
                    hasStorage = true;
                } else if (Manifest.permission.READ_CONTACTS.equals(per) || Manifest.permission.WRITE_CONTACTS.equals(per)) {
                    hasAccountManagers = true;
                } else if (Manifest.permission.READ_CALENDAR.equals(per) || Manifest.permission.WRITE_CALENDAR.equals(per)) {
                    hasCalendar = true;
                } else if (Manifest.permission.SEND_SMS.equals(per) || Manifest.permission.RECEIVE_SMS.equals(per) ||
                        Manifest.permission.READ_SMS.equals(per)) {
                    hasSms = true;
                } else if (Manifest.permission.CAMERA.equals(per)) {
                    hasCameras = true;
                } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(per) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(per)) {
                    hasLocation = true;
                }
            }

            // In the branches below, the game flag changes the wording only for the contacts and
            // calendar rows.
            boolean isGame = GlobalConstants.isGameApplication;

            if (hasPhoneState) {
                beanList.add(new CustomPage1.PermissionListBean("设备信息：", "确定设备信息，保证您账号登录的安全性。"));
            }
            if (hasStorage) {
                if (isGame)//本地手机存储LOCAL_STORAGE,
                    beanList.add(new CustomPage1.PermissionListBean("读写外置存储器：", "以便保存您当前的数据并存储。"));
                else
                    beanList.add(new CustomPage1.PermissionListBean("读写外置存储器：", "以便保存您当前的数据并存储。"));
            }

            if (hasAccountManagers) {
                if (isGame)//获取帐户
                    beanList.add(new CustomPage1.PermissionListBean("通讯录信息：", "确保您游戏内支付以及账号的安全。"));
                else
                    beanList.add(new CustomPage1.PermissionListBean("通讯录信息：", "确保您应用内支付以及账号的安全。"));

            }
            if (hasCalendar) {
                if (isGame)//日历
                    beanList.add(new CustomPage1.PermissionListBean("日历信息：", "保证您当前游戏数据以及游戏活动送达。"));
                else
                    beanList.add(new CustomPage1.PermissionListBean("日历信息：", "保证您当前应用数据以及应用活动送达。"));
            }

            if (hasSms) {
                beanList.add(new CustomPage1.PermissionListBean("短讯：", "发送短信，保证您能够正常使用运营商服务且在注册账户时收集验证码等服务。"));
            }

            if (hasCameras) {
                if (isGame)//相机
                    beanList.add(new CustomPage1.PermissionListBean("获取相机权限：", "方便您进行反馈和具有更好的体验感。"));
                else
                    beanList.add(new CustomPage1.PermissionListBean("获取相机权限：", "方便您进行反馈和具有更好的体验感。"));
            }
            if (hasLocation) {
                beanList.add(new CustomPage1.PermissionListBean("位置信息：", "以便向您提供更有用的相关的内容。"));
            }
        }


        return beanList;
    }

    private List<String> getUptimizeSortList(Activity activity){
        // Null for non-game apps or when the asset is missing or unreadable.
        List<String> banhaoGameList = getBanhaoInGame(activity);

        // The entry containing "新广" is removed, the rest are sorted by weighted length, and that
        // entry is put back in the second position (the first when it is the only one). A null
        // list from a non-game app or a read error is returned unchanged.
        if (null != banhaoGameList && banhaoGameList.size() > 0) {
            // Only the first entry containing the marker is pulled out; later ones are sorted with
            // the rest.
            String junhaoStr = null;
            for (String name : banhaoGameList) {
                if (name.contains("新广")) {
                    junhaoStr = name;
                    break;
                }
            }
            // 删除军号
            if (null != junhaoStr)
                banhaoGameList.remove(junhaoStr);
            // 以长度从小到大排序
            Collections.sort(banhaoGameList, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return getItemLength(lhs) - getItemLength(rhs);
                }
            });

            // 将军号插入第二位（只有它一项时为第一位）
            if (null != junhaoStr) {
                // Math.min covers the case where the marker entry was the only item, leaving an
                // empty list, so it is inserted at index 0.
                banhaoGameList.add(Math.min(1, banhaoGameList.size()), junhaoStr);
            }

        }
        return banhaoGameList;
    }

    /**
     * Memoizes chineselength per entry in banhaoItemMap, so the comparator computes each string
     * once. A key mapped to null falls back to the plain character count.
     */
    int getItemLength(String str) {
        if (null != banhaoItemMap && banhaoItemMap.containsKey(str)) {
            Integer value = banhaoItemMap.get(str);
            if (null == value) return str.length();
            return value.intValue();
        }
        if (null == banhaoItemMap) {
            banhaoItemMap = new HashMap<String, Integer>();
        }
        int length = chineselength(str);
        banhaoItemMap.put(str, length);
        return length;
    }

    /**
     * Cache keyed by entry text. It grows with each distinct string for the life of this manager.
     */
    private HashMap<String, Integer> banhaoItemMap = new HashMap<String, Integer>();

    /**
     * Counts a width in which each UTF-16 char matching the regex class range counts 2 and any
     * other char counts 1. Example: a 5-char string with 3 chars in the range gives 3*2 + 2 = 8.
     */
    int chineselength(String str) {
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.substring(i, i+1).matches("[Α-￥]")) {
                length++;
                length++;
            } else
                length++;
        }
        return length;
    }

    /**
     * Returns trimmed, non-blank lines in file order. A file with no usable lines gives an empty
     * list, not null. Any exception, such as a missing asset, gives null.
     */
    public List<String> getBanhaoInGame(Activity activity) {
        boolean isGame = GlobalConstants.isGameApplication;
        if (!isGame) return null;
        List<String> list = new ArrayList<String>();
        try {
            InputStreamReader inputReader = new InputStreamReader(activity.getAssets().open("banhao.txt"), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                //判断非空、非空白符
                if (line.length() != 0 && line.replaceAll("\\s+", "").length() > 0) {
                    String itemName = line.trim();
                    list.add(itemName);
                }
            }
            bufReader.close();
            return list;
        } catch (Exception e) {
            DBTLogger.LogD("版号文件未配置,或者读取错误。");
            return null;
        }
    }

    /**
     * 调用游戏对应接口,获取未成年等级限制
     */
    int getUnderAgeLimit() {
        // Non-game apps get 0. For games, a static no-arg method is called by reflection. Any
        // failure, such as a missing class or method, an exception in the call, or a null or
        // non-Integer result, is caught and leaves 0.
        int underAgeLimit = 0;
        boolean isGame = GlobalConstants.isGameApplication;
        if (isGame) {
            try {
                Class clazz = Class.forName("com.weltaria.game.GameActHelper");
                Method method = clazz.getMethod("getUnderAgeLimitLevelStatic");
                // invoke(null) is valid only because the target method is static.
                underAgeLimit = (Integer) method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return underAgeLimit;
    }

    /**
     * 开启隐私弹窗,冷启动或版本更新弹窗
     */
    private void startPrivacyAlert(final String content, final boolean isMixPage) {
        // Empty content builds the consent page (CustomPage1) and non-empty content builds the
        // update page (CustomPage12) with that content. Both get the under-age level and the
        // sorted license list. Confirm on either persists agreement and restarts the two-day
        // window, and quit reports 0 without changing stored state.
        int underAgeLimit = getUnderAgeLimit();
        // Persistent counter increased each time a page is built, before it is shown. Example: the
        // third build stores 3, and the events become "dbt_privacy_dlg_3" and, on agreement,
        // "agree_3".
        int count = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "dbt_privacy_dlg_count", 0);
        count += 1;
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "dbt_privacy_dlg_count", count);
        final int dbtPrivacyCount = count;
        CustomBasePage page = null;
        List<CustomPage1.PermissionListBean> updatePermissionList = getUpdatePermissionsBeanList((Activity) getContext());
        // Consent page and mix update page keep the permission list, while a non-mix update page
        // shows none.
        if (!isMixPage && !TextUtils.isEmpty(content)) {
            updatePermissionList = null; // 更新隐私且非混合，不展示权限列表
        }
        if (TextUtils.isEmpty(content)) { // 业务弹窗
            page = new CustomPage1(getContext(),false, underAgeLimit, getUptimizeSortList((Activity) getContext()), updatePermissionList, new CustomAlert.ItemClickListener() {
                @Override
                public boolean itemClick(final int closeCount, final int type) {


                    Log.d("ClickActionType", "" + type);

                    // Quit reports code 0 and changes no stored flag or timestamp, so the same
                    // conditions lead to the dialog again on a later call.
                    if (type == CustomBasePage.CLICK_ACTION_QUIT) { // 不同意 QUIT
                        // track dbt_privacy_dlg quit
                        HashMap<String, Object> trackValue = new HashMap<>();
                        trackValue.put("type", "quit");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, trackValue, new int[]{1});
                        if (null != mDelegate) {
                            mDelegate.onComplete(0, "");
                        }
                        return true;
                    } else if(type == 999){  // 年龄
                        // 弹出未成年提示弹窗
                        EligibleAgeHelper.showEligibleAgeAlert((Activity) getContext());
                    } else if (type == CustomBasePage.CLICK_ACTION_CONFIRM) { // 确定  CONFIRM
                        // The flag is persisted before onComplete, so a delegate calling
                        // isAgreePrivacy inside the callback already sees true.
                        invalidAlert(); // 统一置标志位
                        if (null != mDelegate) {
                            mDelegate.onComplete(1, "");
                        }
                        BaseActivityHelper.onEvent("DBTPrivacyManager", "agree_" + dbtPrivacyCount);

                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_AGREE);
                        // Starts the two-day window that isAtPermissionFrequencyControl checks.
                        resetPermissionFrequencyControlStartTime();  // 重置频控开始时间
                        // track dbt_privacy_dlg confirm
                        HashMap<String, Object> trackValue = new HashMap<>();
                        trackValue.put("type", "confirm");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, trackValue, new int[]{1});
                        return true;
                    } else if (type == CustomBasePage.CLICK_ACTION_PRIVACY) { // 查看隐私协议  PRIVACY_POLICY_DETAIL
                        PrivacyHelper.gotoPrivacyPolicyStatic((Activity) getContext());
                        // track dbt_privacy_dlg goPrivacy
                        HashMap<String, Object> trackValue = new HashMap<>();
                        trackValue.put("type", "goPrivacy");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, trackValue, new int[]{1});
                    } else if (type == CustomBasePage.CLICK_ACTION_LICENSE) { // 查看用户协议  USER_AGREEMENT_DETAIL
                        PrivacyHelper.gotoTermsServiceStatic((Activity) getContext());
                        // track dbt_privacy_dlg goLicense
                        HashMap<String, Object> trackValue = new HashMap<>();
                        trackValue.put("type", "goLicense");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, trackValue, new int[]{1});
                    }
                    return false;
                }

                @Override
                public void viewDismiss() {
                }
            });
        } else {  // 更新弹窗
            // Content is the HTML-like string built in checkPrivacyUpdate, with the fixed notice
            // prepended.
            page = new CustomPage12(getContext(),false, underAgeLimit, content, getUptimizeSortList((Activity) getContext()), updatePermissionList, new CustomAlert.ItemClickListener() {
                @Override
                public boolean itemClick(final int closeCount, final int type) {


                    Log.d("ClickActionType", "" + type);

                    if (type == CustomBasePage.CLICK_ACTION_QUIT) { // 不同意 QUIT
                        // track dbt_privacy_dlg update_quit
                        HashMap<String, Object> trackValue = new HashMap<>();
                        trackValue.put("type", "update_quit");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, trackValue, new int[]{1});
                        if (null != mDelegate) {
                            mDelegate.onComplete(0, "");
                        }
                        return true;
                    } else if(type == 999){  // 年龄
                        // 弹出未成年提示弹窗
                        EligibleAgeHelper.showEligibleAgeAlert((Activity) getContext());
                    }  else if (type == CustomBasePage.CLICK_ACTION_CONFIRM) { // 确定  CONFIRM
                        invalidAlert(); // 统一置标志位
                        // Clearing mix mode and caching the version together stop the same update,
                        // and the forced mix, from returning on the next launch.
                        enableMixMode(false);
                        cacheUpdateInfo(); // 缓存更新版本号, 避免同样的版本号重复弹出

                        if (null != mDelegate) {
                            mDelegate.onComplete(1, "");
                        }
                        BaseActivityHelper.onEvent("DBTPrivacyManager", "agree_" + dbtPrivacyCount);
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_AGREE);
                        resetPermissionFrequencyControlStartTime(); // 重置频控开始时间
                        // track dbt_privacy_dlg update_confirm
                        HashMap<String, Object> trackValue = new HashMap<>();
                        trackValue.put("type", "update_confirm");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, trackValue, new int[]{1});
                        return true;
                    } else if (type == CustomBasePage.CLICK_ACTION_PRIVACY) { // 查看隐私协议  PRIVACY_POLICY_DETAIL
                        PrivacyHelper.gotoPrivacyPolicyStatic((Activity) getContext());
                        // track dbt_privacy_dlg update_goPrivacy
                        HashMap<String, Object> trackValue = new HashMap<>();
                        trackValue.put("type", "update_goPrivacy");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, trackValue, new int[]{1});
                    } else if (type == CustomBasePage.CLICK_ACTION_LICENSE) { // 查看用户协议  USER_AGREEMENT_DETAIL
                        PrivacyHelper.gotoTermsServiceStatic((Activity) getContext());
                        // track dbt_privacy_dlg update_goLicense
                        HashMap<String, Object> trackValue = new HashMap<>();
                        trackValue.put("type", "update_goLicense");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, trackValue, new int[]{1});
                    }
                    return false;
                }

                @Override
                public void viewDismiss() {
                }
            });
        }


        if (null != page) {
            page.show();
            mAlertView = page;
            // track dbt_privacy_dlg show
            HashMap<String, Object> trackValue = new HashMap<>();
            // The show event is "show" for the consent page and "update_show" when update content
            // was passed.
            trackValue.put("type", TextUtils.isEmpty(content) ? "show" : "update_show");
            BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, trackValue, new int[]{1});

            BaseActivityHelper.onEvent("DBTPrivacyManager", DBT_PRIVACY_DLG + "_" + dbtPrivacyCount);
        }

    }

    private Context getContext() {
        // mContext is null until showPrivacy or enterConfirmPage has run, so calling this earlier
        // throws a NullPointerException. After the context is collected it returns null, and
        // callers cast it without checking.
        if (null != mContext.get()) {
            return mContext.get();
        } else {
            return null;
        }
    }

    /**
     * 检查是否隐私内容更改
     */
    public boolean checkPrivacyUpdate(PrivacyCheckCallback callback, String failMsg) {
        // Reads the "privacy_update_info" online parameter as JSON with "version" and "content".
        // When version is above the stored one, it calls the callback synchronously with code 0
        // and the content, then returns true. Example: stored 3 and online {"version":4,...}
        // returns true, while online 3 returns false. Any parse failure is caught and gives false.
        boolean fetchUpdate = false;
        DBTLogger.LogD(TAG, "going to check privacy update content.");
        // Initializes the online config agent on the application context first, so the parameter
        // lookup has a source.
        if (!DBTOnlineConfigAgent.getInitialized()) {
            DBTOnlineConfigAgent.init(UserAppHelper.curApp());
        }
        String updateJsonStr = TypeUtil.ObjectToStringDef(BaseActivityHelper.getOnlineConfigParams("privacy_update_info"), null);
        // A missing or empty parameter skips the check and returns false.
        if (!TextUtils.isEmpty(updateJsonStr)) {
            DBTLogger.LogD(TAG, "privacy update content exist.");
            try {
                JSONObject updateJson = new JSONObject(updateJsonStr);
                int oldVersion = getLocalPrivacyUpdateVersion();
                // The cast needs JSONObject.get to return an Integer. A quoted, fractional or very
                // large value throws ClassCastException, which is caught below, and the method
                // returns false.
                int newVersion = (int) updateJson.get("version");
                DBTLogger.LogD(TAG, "privacy update oldVersion= " + oldVersion + " newVersion= " + newVersion);
                if (newVersion > oldVersion) {  // 存在更新内容
                    String content = null;
                    // Assigned before content is read, so if getString then throws, updateVersion
                    // still holds the new number while the method returns false.
                    updateVersion = newVersion;
                    content = updateJson.getString("content");
                    // 添加固定的隐私变更提示
                    String head = "隐私内容出现变更，详情请见<a href=\"http://privacy.html\">《隐私政策》</a>和<a href=\"http://xieyi.html\">《用户协议》</a>。";
                    if (!TextUtils.isEmpty(head)) {
                        // A fixed notice with two anchors and a line break is put in front of the
                        // online content.
                        head = "隐私内容出现变更，详情请见<a href=\"http://privacy.html\">《隐私政策》</a>和<a href=\"http://xieyi.html\">《用户协议》</a>。<br>";
                        content = head + content;
                    }

                    if (!TextUtils.isEmpty(content)) { // 弹窗
                        DBTLogger.LogD(TAG, "Going to show new update content");
                        if (null != callback) callback.onResult(0, content);
                        fetchUpdate = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                DBTLogger.LogD(TAG, "checkPrivacyUpdate fail");
            }
        }
        return fetchUpdate;
    }

    private void showUpdatePrivacy(String failMsg) {
        HashMap<String, Object> trackValue = new HashMap<>();
        trackValue.put("alertType", "update");
    }

    private void showUpdateQuitPrivacy(String failMsg) {
        HashMap<String, Object> trackValue = new HashMap<>();
        trackValue.put("alertType", "update");
    }

    private int getLocalPrivacyUpdateVersion() {
        // Defaults to 0, so on a fresh install any online version of 1 or more counts as new.
        return SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), DBT_PRIVACY_UPDATE_VERSION_KEY, 0);
    }

    private void setLocalPrivacyUpdateVersion() {
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), DBT_PRIVACY_UPDATE_VERSION_KEY, updateVersion);
    }

    /**
     * Receives the update content synchronously from checkPrivacyUpdate; in this class the error
     * code passed is always 0.
     */
    interface PrivacyCheckCallback {
        void onResult(int errorCode, String updateContent);
    }

    /**
     * 从模板文件读取隐私内容
     */
    public String getPrivacyTemplateStringFromAsset() {
        // Requires a live context from an earlier showPrivacy or enterConfirmPage. A missing asset
        // makes open throw IOException, and the method returns null.
        InputStream privacyStream;
        try {
            privacyStream = getContext().getAssets().open("UserPrivacyTemplate.txt");
            String privacyContent = getPrivacyString(privacyStream);
            return privacyContent;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从asset文件夹中读取隐私内容
     */
    public String getPrivacyStringFromAsset() {
        InputStream privacyStream = null;
        try {
            // Same constant that sets isGameApplication: when it is true the app-variant file is
            // read, otherwise the default one.
            if (ContantReader.getAdsContantValueBool("HiddenYouxiBeian", false)) {
                privacyStream = getContext().getAssets().open("UserPrivacyContentApp.txt");
            } else {
                privacyStream = getContext().getAssets().open("UserPrivacyContent.txt");
            }
            String privacyContent = getPrivacyString(privacyStream);
            return privacyContent;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getPrivacyQuitStringFromAsset() {
        InputStream privacyStream = null;
        try {
            // Reads the quit text asset the same way. A missing file gives null.
            privacyStream = getContext().getAssets().open("UserPrivacyQuitContent.txt");
            String privacyContent = getPrivacyString(privacyStream);
            return privacyContent;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取隐私内容
     *
     * @param privacyStream 隐私内容输入流
     */
    private String getPrivacyString(InputStream privacyStream) {
        // Decodes the stream as UTF-8 and appends "\n" after every line, so non-empty output
        // always ends with a newline and an empty stream gives "". Read errors give null.
        try {
            InputStreamReader privacyReader = new InputStreamReader(privacyStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(privacyReader);

            StringBuffer result = new StringBuffer("");
            String str = "";
            while ((str = bufferedReader.readLine()) != null) {//使用readLine方法，一次读一行
                result.append(str);
                result.append("\n");
            }
            String privacyString = result.toString();
            return privacyString;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
}
