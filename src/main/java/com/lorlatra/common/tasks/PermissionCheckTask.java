/*
 * Requests runtime permissions from the welcome activity at startup and can hold the task as
 * unfinished until the permission result arrives. run first checks the start template and the
 * in-game permission config. It then skips the request when any of these hold: frequency control
 * was set by PrivacyTask or PrivacyV2Task (chosen by PreVersionHelper), the device is below
 * Android M, the channel is google or oppo_foreign, or a constant flag is set. Otherwise it builds
 * a PermissionHelper over whitelisted permissions, with location optionally dropped by a state
 * stored in SharedPreferences. Both callbacks clear the static helper and call notifyWaitFinish.
 */
package com.lorlatra.common.tasks;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.ContantReader;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyManager;
import com.weltaria.common.managers.PrivacyV2Manager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.permission.PermissionHelper;
import com.weltaria.common.permission.PermissionInterface;
import com.weltaria.common.permission.Permissions;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.PreVersionHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class PermissionCheckTask extends CurrentMainThreadTask {
    private static final String TAG = "DBT-WelcomeAct";
    /**
     * Static and exposed through getPermissionHelper; it is non-null only while a request started
     * by run is waiting for its result.
     */
    private static PermissionHelper mPermissionHelper;
    private static final int REQUEST_CODE = 1000;
    /**
     * Becomes true only just before a request is issued, so the dispatcher waits only when a
     * result callback will call notifyWaitFinish.
     */
    private boolean canDelayTask = false;

    /**
     * 定位权限标记，1：完全移除，2：不移除
     */
    public static final String LOCATION_REMOVE_STATE = "location_remove_state";
    /**
     * Stored under LOCATION_REMOVE_STATE. A stored 0, which is also the default, means no decision
     * has been made yet.
     */
    public static final int LOCATION_REMOVE_FOREVER = 1;
    public static final int LOCATION_NOT_REMOVE = 2;

    public static PermissionHelper getPermissionHelper() {
        return mPermissionHelper;
    }

    @Override
    public void run() {
        WelcomeAct welcomeAct = (WelcomeAct) ActManager.getInstance().getStartTemplate();
        if (null == welcomeAct) {
            return;
        }

        //支持配置延迟时间 单位天 -1:不限制
        if(ConstantReader.getAdsContantValueBool("PermissionInGame", false)) {
            // Under PermissionInGame the splash screen requests nothing unless the limit is
            // configured as negative. For example, "3" parses to 3 and returns. Empty returns as
            // well, while "-1" or an unparseable "abc" continues.
            String strDelayTime = DBTOnlineConfigAgent.getConfigParams("OnlinePermissionLimitDays");
            if (TextUtils.isEmpty(strDelayTime)) {
                notifyWaitFinish();
                DBTLogger.LogD(TAG, "未配置权限时间限制，开屏页不申请权限");
                return;
            }
            // Stays -1 when parsing fails, so a bad value behaves like the unlimited setting.
            int delayTime = -1;
            try {
                delayTime = Integer.parseInt(strDelayTime);
                DBTLogger.LogD(TAG, "获取到在线参数配置的延时时长delayTime：" + delayTime);
            } catch (Exception e) {
                DBTLogger.LogE(TAG, "在线参数配置异常：" + strDelayTime);
                e.printStackTrace();
            }

            if (delayTime >= 0) {
                notifyWaitFinish();
                DBTLogger.LogD(TAG, "已配置权限时间限制大于-1，开屏页不申请权限...>" + delayTime);
                return;
            } else {
                DBTLogger.LogD(TAG, "PermissionCheckTask...>" + delayTime);
            }
        }

        // 版本判断
        int targetSdkVersion = welcomeAct.getAct().getApplicationInfo().targetSdkVersion;
        DBTLogger.LogD(TAG, "PermissionCheckTask...sdkVersion>" + targetSdkVersion);
        boolean quitPermissionCheck;
        // Reads the frequency flag of whichever privacy task matches the page version. That flag
        // is static and set only when the task's dialog returned -1 earlier in this process.
        if (!PreVersionHelper.getUseAppCommonInfoPage()) {
            quitPermissionCheck = PrivacyTask.getIsInFrequencyControl();
        } else {
            quitPermissionCheck = PrivacyV2Task.getIsInFrequencyControl();
        }

        boolean isHigherVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        String appChannel = ChannelUtil.instance().getAppChannel();
        boolean notRequestPermission = ConstantReader.getAdsContantValueBool("startNotRequestPermission", false);
        DBTLogger.LogD(TAG, "...quitPermissionCheck>" + quitPermissionCheck + "<appChannel>" +appChannel + "<notRequestPermission>" +notRequestPermission);
        // On any of these paths canDelayTask stays false, so returning without notifyWaitFinish
        // does not leave the dispatcher waiting.
        if (quitPermissionCheck || !isHigherVersion || appChannel.contains("google") || appChannel.contains("oppo_foreign") || notRequestPermission) {
            DBTLogger.LogD(TAG, "不需要授权，直接进入倒计时");
            return;
        }
        // Computed once, before the helper exists, and captured as final by getPermissions below.
        final boolean locationRemoveState = checkLocationRemoveState();
        canDelayTask = true;
        DBTLogger.LogD(TAG, "开始授权");
        mPermissionHelper = new PermissionHelper(welcomeAct.getAct(), new PermissionInterface() {
            @Override
            public int getPermissionsRequestCode() {
                DBTLogger.LogD(TAG, "授权RequestCode:" + REQUEST_CODE);
                return REQUEST_CODE;
            }

            @Override
            public String[] getPermissions() {
                String[] permissionStr = filterPermissionWhiteList(Permissions.getPermissions());
                if (locationRemoveState) {
                    // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList
                    // before removing entries.
                    List<String> stringList = new ArrayList<>(Arrays.asList(permissionStr));
                    stringList.remove(Manifest.permission.ACCESS_FINE_LOCATION);
                    stringList.remove(Manifest.permission.ACCESS_COARSE_LOCATION);
                    permissionStr = stringList.toArray(new String[0]);
                }
                if (permissionStr.length > 0) {
                    for (String permission : permissionStr){
                        DBTLogger.LogD(TAG, "需要申请的权限:" + permission);
                    }
                }
                return permissionStr;
            }

            @Override
            public void requestPermissionsSuccess() {
                DBTLogger.LogD(TAG, "全部授权成功");
                // Cleared before notifying, so getPermissionHelper returns null once the request
                // has ended.
                mPermissionHelper = null;
                notifyWaitFinish();
            }

            @Override
            public void requestPermissionsFail() {
                mPermissionHelper = null;
                notifyWaitFinish();

                // True when the AppLocation constant is 0, including when it is absent. It resets
                // the frequency-control start time on the manager that matches the page version.
                boolean sdkVersionIsTest = (ContantReader.getAdsContantValueInt("AppLocation", 0) == 0);
                if (sdkVersionIsTest && !PreVersionHelper.getUseAppCommonInfoPage()) {
                    DBTClient.getManager(PrivacyManager.class).resetPermissionFrequencyControlStartTime();
                } else if (sdkVersionIsTest) {
                    DBTClient.getManager(PrivacyV2Manager.class).resetPermissionFrequencyControlStartTime();
                }
            }
        });
        mPermissionHelper.requestPermissions();
        // Registered only after requestPermissions has been called.
        WelcomeTaskAdapter.getInstance().setPermissionHelper(mPermissionHelper);
    }

    /**
     * 判断是否执行定位权限完全移除的逻辑
     *
     * @return 是否移除定位权限
     */
    private boolean checkLocationRemoveState() {
        boolean removeState = false;

        // With ConsLocationSingleCheck off, location is never removed and the stored state is
        // neither read nor written.
        if (!ConstantReader.getAdsContantValueBool("ConsLocationSingleCheck", false)) {
            return false;
        }

        // 缓存状态位 1：完全移除，2：不移除，0、默认值，需要判断
        int state = SharedPreferencesUtil.getInstance().getInt(LOCATION_REMOVE_STATE, 0);
        // The decision is made once and persisted. For example, with LocationRequestSwitch "1" on
        // the 14th it stores 2 and returns false; on the 15th it stores 1 and returns true on
        // every later launch. A missing switch parses to 0, so location is removed for good.
        if (state == 0) {
            // 标记数：1 双日请求，2 永久启用，其他 不启用
            int locationSwitch = TypeUtil.ObjectToIntDef(DBTOnlineConfigAgent.getConfigParams("LocationRequestSwitch"), 0);

            if (locationSwitch == 2 || (locationSwitch == 1 && checkCurDateIsDouble())) {
                // 定位权限不移除
                DBTLogger.LogD(TAG, "不移除定位权限...locationSwitch>" +locationSwitch);
                SharedPreferencesUtil.getInstance().setInt(LOCATION_REMOVE_STATE, LOCATION_NOT_REMOVE);
            } else {
                // 完全移除
                DBTLogger.LogD(TAG, "永久移除定位权限...locationSwitch>" +locationSwitch);
                SharedPreferencesUtil.getInstance().setInt(LOCATION_REMOVE_STATE, LOCATION_REMOVE_FOREVER);
                removeState = true;
            }
        } else if (state == LOCATION_REMOVE_FOREVER) {
            // 以前判断过，完全移除，没必要重复判断
            removeState = true;
        }

        DBTLogger.LogD(TAG, "checkLocationRemoveState....removeState..>" + removeState);
        return removeState;
    }

    /**
     * 判断当前日期是否是双数 1、3、5...为单日，2、4、6...为双日
     *
     * @return 是否是双日
     */
    private boolean checkCurDateIsDouble() {
        // 日期判断
        Calendar calendar = Calendar.getInstance();
        // Calendar.DATE is the day of the month (1 to 31) in the device's default time zone, so
        // the 31st and the 1st are both odd.
        int currentDate = calendar.get(Calendar.DATE);
        boolean isDouble = currentDate % 2 == 0;
        DBTLogger.LogD(TAG, "checkCurDateIsDouble...date>" +currentDate +"<.state.>" +isDouble);
        return isDouble;
    }

    /**
     * Keeps only entries found in the five-entry whitelist, in input order and with duplicates
     * kept. Below Android M the result is an empty array.
     */
    private String[] filterPermissionWhiteList(String[] permissionStr) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> whitePermissionWhiteList = Arrays.asList(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
            });
            for (String tempPermission : permissionStr) {
                if (whitePermissionWhiteList.contains(tempPermission)) {
                    arrayList.add(tempPermission);
                }
            }
        }
        String[] tempArrays = new String[arrayList.size()];
        return arrayList.toArray(tempArrays);
    }

    /**
     * The dispatcher waits for notifyWaitFinish only after run has issued a permission request.
     */
    @Override
    protected boolean waitForNotifyFinish() {
        return canDelayTask;
    }

    /**
     * Without a start template the task is skipped and notifyNotRunConditionMakeEffect logs the
     * skip.
     */
    @Override
    protected boolean getCanRunCondition() {
        return ActManager.getInstance().getStartTemplate() != null;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        DBTLogger.LogD("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }
}
