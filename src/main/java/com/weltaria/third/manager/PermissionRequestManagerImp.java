/*
 * Decides whether and when to ask the user for runtime permissions, at launch or on a caller's
 * request, then runs one-time setup of certification and payment. A game launch adds a
 * touch-swallowing cover view, runs the gate in checkInitIsInLimit and, if not stopped, starts the
 * request after two seconds; caller requests go through requestAppPermission with the gate
 * optional. One lazily created CommonPermissionHelper is reused, and its completion callback
 * stores the request time in seconds, hides the tip banner and calls initAfterPermission. While a
 * request runs, a banner added to the activity names the permission currently being asked,
 * refreshed on activity resume and pause. The flags haveDoRequest, isInLimit, notNeedShow and
 * haveCheckConfig persist across calls, so later checks can return early.
 */
package com.weltaria.third.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.managers.CertificationManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PermissionRequestManager;
import com.weltaria.common.managers.PrivacyManager;
import com.weltaria.common.managers.PrivacyV2Manager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.permission.CommonPermissionHelper;
import com.weltaria.common.permission.CommonPermissionInterface;
import com.weltaria.common.permission.Permissions;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.LocationUtils;
import com.weltaria.common.utils.PreVersionHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;

/**
 * requestAppPermission returns at once while mActivity is null, so checkRequestPermission must run
 * first to store the activity.
 */
@Keep
public class PermissionRequestManagerImp implements PermissionRequestManager {

    private Activity mActivity;

    /**
     * Preference key holding the time of the last completed request in epoch seconds;
     * deniedPermissionsCallback writes it and isAtPermissionFrequencyControl reads it.
     */
    public static final String PERMISSION_LAST_REQUEST_TIME = "game_permission_last_request_time";
    /**
     * Serves both as the fallback launch-day limit and as the fixed length of the frequency window
     * between requests.
     */
    public static final int DEFAULT_LIMIT_DAYS = 2;

    /**
     * Full-screen cover that consumes touches; at most one exists, and the field is cleared 500 ms
     * after removeInterruptView runs.
     */
    private View interruptView;

    /**
     * Once set, the delay config is not read again; isInLimit and notNeedShow latch a skip result
     * so later gate calls return at their own early checks.
     */
    private boolean haveCheckConfig = false;
    private boolean isInLimit = false;
    private boolean notNeedShow = false;

    /**
     * Make certification and payment setup run at most once per instance, however many gate
     * branches reach initAfterPermission.
     */
    private boolean haveInitCertification = false;
    private boolean haveInitPayManager = false;
    private boolean haveDoRequest = false;

    /**
     * True from the start of a request until hideTips; checkCurPermission shows the banner only
     * while it is set.
     */
    public boolean needShowTips = false;
    private View topDesc;
    private TextView permissionNameTv;
    private TextView permissionContentTv;
    /**
     * Indexed 0 phone, 1 storage, 2 location to match the switch in checkCurPermission;
     * permissionContents and appPermissionContents must keep the same order and length.
     */
    private final String[] permissionNames = new String[]{
            "电话权限",
            "存储权限",
            "位置权限"
    };
    private final String[] permissionContents = new String[]{
            "请求获取您的设备唯一标识信息，读取电话状态\n目的是监测App用户异常、关联用户行为，保障网络和运营的安全",
            "请求申请读写外部存储器权限\n目的是在游戏中保存您的游戏数据并存储",
            "请求获取您的位置权限\n目的是为了给您提供更优质有用的服务"
    };

    /**
     * Same texts with app rather than game wording, chosen when isGameApp returns false.
     */
    private final String[] appPermissionContents = new String[]{
            "请求获取您的设备唯一标识信息，读取电话状态\n目的是监测App用户异常、关联用户行为，保障网络和运营的安全",
            "请求申请读写外部存储器权限\n目的是在应用中保存您的应用数据并存储",
            "请求获取您的位置权限\n目的是为了给您提供更优质有用的服务"
    };

    private CommonPermissionHelper mPermissionHelper;

    /**
     * Null on the launch path, which makes the helper fall back to Permissions.getPermissions().
     */
    private CommonPermissionInterface mPermissionInterface = null;

    /**
     * Entries are parallel to the caller's getPermissions() array, and each must be a title and
     * description separated by exactly one space.
     */
    private String[] curPermissionTitleDesc = null;

    /**
     * 检测是否请求权限
     *
     * @param activity
     */
    @Override
    public void checkRequestPermission(Activity activity) {
        // Every later step, from views to helper to setup, uses this activity.
        this.mActivity = activity;
        if (UserAppHelper.getInstance().isGameApp()) {
            requestGamePermission();
        } else {
            initAfterPermission();
        }
    }

    /**
     * 请求权限
     *
     * @param permissionInterface
     */
    @Override
    public void requestPermission(CommonPermissionInterface permissionInterface) {
        // Skips the gate entirely, so the request starts at once even if one was made before.
        requestAppPermission(permissionInterface, false);
    }

    /**
     * 请求权限，受频率限制
     *
     * @param permissionInterface
     */
    @Override
    public void requestPermissionWithFrequencyLimit(CommonPermissionInterface permissionInterface) {
        // Passes through checkInitIsInLimit, so this request can be skipped for the same reasons
        // as the launch path.
        requestAppPermission(permissionInterface, true);
    }

    /**
     * 权限请求返回
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results that arrive before any helper exists are ignored.
        if (mPermissionHelper != null) {
            mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 判断是否需要权限请求
     * @return
     */
    private boolean checkInitIsInLimit() {
        // Returns true when no request should be made. The latched flags are checked first so
        // repeated calls stop cheaply; branches that skip setup only remove the cover view, the
        // rest run initAfterPermission, which also removes it.
        if (haveDoRequest) {//已经请求过权限不在请求
            DBTLogger.LogD("DBT-PermissionRequestManager", "haveDoRequest");
            removeInterruptView();
            return true;
        }

        if (isInLimit) {//渠道动态延时
            DBTLogger.LogD("DBT-PermissionRequestManager", "启动天数小于限制天数，不申请权限");
            removeInterruptView();
            return true;
        }

        if (notNeedShow) {//在线配置不在游戏页申请权限
            DBTLogger.LogD("DBT-PermissionRequestManager", "在线配置天数小于1，不在游戏页申请权限");
            removeInterruptView();
            return true;
        }

        // Below API 23 permissions are granted at install, so setup runs directly.
        if (Build.VERSION.SDK_INT < 23) {//6.0以下渠道不做权限申请
            DBTLogger.LogD("DBT-PermissionRequestManager", "不需要申请权限");
            initAfterPermission();
            return true;
        }

        if (!LocationUtils.isLocalConfigInChina()) {
            DBTLogger.LogD("DBT-PermissionRequestManager", "google 不需要申请权限");
            removeInterruptView();
            return true;
        }

        // A request completed less than DEFAULT_LIMIT_DAYS ago suppresses a new one.
        if (isAtPermissionFrequencyControl()) {//上次申请未超过限制天数
            DBTLogger.LogD("DBT-PermissionRequestManager", "权限申请控制频率范围内");
            initAfterPermission();
            return true;
        }

        if (ConstantReader.getAdsContantValueBool("startNotRequestPermission", false)) {//渠道不在启动页申请
            DBTLogger.LogD("DBT-PermissionRequestManager", "已配置不申请权限");
            initAfterPermission();
            return true;
        }

        // The helper is needed here to compute the denied list; with mPermissionInterface already
        // set, that list covers the caller's permissions.
        initPermissionHelper();

        String[] deniedPermissions = mPermissionHelper.getDeniedPermissions();
        if (deniedPermissions == null || deniedPermissions.length == 0) {//没有需要申请的权限
            DBTLogger.LogD("DBT-PermissionRequestManager", "没有需要申请的权限");
            initAfterPermission();
            return true;
        }

        if (!haveCheckConfig) {//首次获取启动天数检测并计算
            // Example: constant absent gives 2; an online value "3" overrides it to 3; an
            // unparsable online value such as "abc" becomes -1. A negative constant falls back to
            // 2, but an online value can still make it negative.
            int delayDay = ConstantReader.getAdsContantValueInt("ConstPermissionLimitDays", DEFAULT_LIMIT_DAYS);
            if (delayDay < 0) {
                delayDay = DEFAULT_LIMIT_DAYS;
            }

            String delayTimeStr = DBTOnlineConfigAgent.getConfigParams("OnlinePermissionLimitDays");
            if (!TextUtils.isEmpty(delayTimeStr)) {
                try {
                    delayDay = Integer.parseInt(delayTimeStr);
                    DBTLogger.LogD("DBT-PermissionRequestManager", "获取到在线参数配置的延时时长delayTime：" + delayDay);
                } catch (Exception e) {
                    DBTLogger.LogE("DBT-PermissionRequestManager", "在线参数配置异常：" + delayTimeStr);
                    e.printStackTrace();
                    delayDay = -1;
                }
            }

            // A negative value latches notNeedShow, so the launch-day check is never run.
            if (delayDay < 0) {// 配置天数小于0，不在游戏里申请权限
                notNeedShow = true;
                DBTLogger.LogD("DBT-PermissionRequestManager", "在线配置天数小于0，不在游戏页申请权限");
                initAfterPermission();
                return true;
            }

            // Set only for a non-negative delay, so the launch-day comparison below happens once
            // per instance.
            haveCheckConfig = true;
            int launchDay = AppLuncherDayUtil.getInstance().getLauncherDays(UserAppHelper.curApp());
            // Example: launchDay 1 with delayDay 2 latches isInLimit; launchDay 2 falls through
            // and the method returns false.
            if (launchDay < delayDay) {
                isInLimit = true;
                DBTLogger.LogE("DBT-PermissionRequestManager", "启动天数小于限制天数，不申请权限..launchDay>" + launchDay + "<.limitDays..>" + delayDay);
                // A Handler built with no looper uses the current thread's; after one second it
                // clears the stored frequency control through whichever privacy manager
                // PreVersionHelper selects.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DBTLogger.LogD("DBT-PermissionRequestManager", "清空记录时间");
                        if (!PreVersionHelper.getUseAppCommonInfoPage()) {
                            DBTClient.getManager(PrivacyManager.class).emptyPermissionFrequencyControl();
                        }else {
                            DBTClient.getManager(PrivacyV2Manager.class).emptyPermissionFrequencyControl();
                        }
                    }
                }, 1000);
                initAfterPermission();
                return true;
            }
        }
        // False tells the caller to go ahead with the request.
        return false;
    }

    /**
     * 请求游戏权限
     */
    private void requestGamePermission() {
        // The cover is added before the gate so the screen stays blocked until a decision; when
        // the gate returns false it stays until the helper's completion callback calls
        // initAfterPermission.
        addInterruptView();
        DBTLogger.LogD("DBT-PermissionRequestManager", "游戏开始检查权限申请");
        if (checkInitIsInLimit()) {
            DBTLogger.LogD("DBT-PermissionRequestManager", "checkInitIsInLimit");
            return;
        }
        // The banner must exist before the lifecycle callbacks and checkCurPermission can show it;
        // the request itself waits two seconds.
        initTopDescView();
        setLifecycleListener();
        delayToRequestPermission();
    }

    /**
     * 请求应用权限
     * @param permissionInterface
     * @param isCheckRequestLimit    是否需要进行频率控制
     */
    private void requestAppPermission(CommonPermissionInterface permissionInterface
            , boolean isCheckRequestLimit) {
        // Needs the activity stored earlier by checkRequestPermission.
        if (mActivity == null || mActivity.isFinishing()) {
            DBTLogger.LogE("DBT-PermissionRequestManager", "activity  为空 或 正在结束");
            return;
        }
        DBTLogger.LogD("DBT-PermissionRequestManager", "应用开始检查权限申请");
        // Set before the limit check, whose denied list must be the caller's permissions.
        this.mPermissionInterface = permissionInterface;
        if (isCheckRequestLimit && checkInitIsInLimit()) {
            DBTLogger.LogD("DBT-PermissionRequestManager", "checkInitIsInLimit");
            return;
        }
        // If the helper already exists it is reused; its callbacks read mPermissionInterface on
        // each call, so the newly set caller's permissions take effect.
        initPermissionHelper();
        // Descriptions are read once here and matched by index in checkCurPermission.
        this.curPermissionTitleDesc = this.mPermissionInterface.getPermissionsTitleAndDesc();
        initTopDescView();
        setLifecycleListener();
        startRequestPermission();
    }

    private void setLifecycleListener() {
        // In a foreign configuration initTopDescView adds no banner, so there is nothing for the
        // callbacks to update.
        if (LocationUtils.isLocalConfigInForeign()) {
            DBTLogger.LogD("DBT-PermissionRequestManager", "in Foreign not set listener");
            return;
        }
        // Registered on the Application, so resume and pause of any activity refresh the banner,
        // and the registration is not removed here.
        UserAppHelper.curApp().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                DBTLogger.LogD("DBT-PermissionRequestManager", "onActivityResumed");
                checkCurPermission();
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                DBTLogger.LogD("DBT-PermissionRequestManager", "onActivityPaused");
                checkCurPermission();
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    private void delayToRequestPermission() {
        // Posting to the main looper keeps the request and the view updates on the UI thread
        // whatever thread called in.
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                startRequestPermission();
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    private void startRequestPermission() {
        DBTLogger.LogD("DBT-PermissionRequestManager", "开始申请权限");
        // Set before requesting so any later gate call returns early at haveDoRequest.
        haveDoRequest = true;
        needShowTips = true;
        mPermissionHelper.requestPermissions();
        // Shows the banner for the first permission at once, without waiting for a lifecycle
        // callback.
        checkCurPermission();
    }

    /**
     * 初始化弹窗
     */
    private void initTopDescView() {
        if (LocationUtils.isLocalConfigInForeign()) {
            DBTLogger.LogD("DBT-PermissionRequestManager", "in Foreign not init top view");
            return;
        }

        DBTLogger.LogD("DBT-PermissionRequestManager", "initTopDescView");
        int layoutId;

        // Layout and view ids are resolved by name at runtime through CtUrlHelper rather than
        // through compiled resource constants.
        layoutId = CtUrlHelper.getIdByName("layout", "top_permission_desc");
        topDesc = View.inflate(mActivity, layoutId, null);
        int permissionNameId = CtUrlHelper.getIdByName("id", "permission_name_tv");
        int permissionDescId = CtUrlHelper.getIdByName("id", "permission_content_tv");
        permissionNameTv = topDesc.findViewById(permissionNameId);
        permissionContentTv = topDesc.findViewById(permissionDescId);
        // Hidden until checkCurPermission finds a title and description for the current
        // permission.
        topDesc.setVisibility(View.GONE);

        // Added over the existing content, full width and as tall as its contents.
        mActivity.addContentView(topDesc, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        DBTLogger.LogD("DBT-PermissionRequestManager", "addContentView.....");
    }

    /**
     * 是否满足频率控制
     * @return
     */
    private boolean isAtPermissionFrequencyControl() {
        // 0 means no request was ever stored, which never counts as inside the window.
        long lastRequestPermissionTime = SharedPreferencesUtil.getInstance().getLong(PERMISSION_LAST_REQUEST_TIME, 0);
        DBTLogger.LogD("DBT-PermissionRequestManager", "isAtPermissionFrequencyControl second == " + lastRequestPermissionTime);
        if (lastRequestPermissionTime > 0) {
            // Example: stored 1,000,000 s and now 1,100,000 s gives 100,000 s, which is 1 day, so
            // this returns true; 172,800 s gives 2 days and returns false. The check for at least
            // 0 rejects a clock set back before the stored time.
            long diffTimeCount = System.currentTimeMillis() / 1000 - lastRequestPermissionTime;
            long diffDayCount = diffTimeCount / 3600 / 24;
            DBTLogger.LogD("DBT-PermissionRequestManager", "isAtPermissionFrequencyControl diff day == " + diffDayCount);
            if (diffDayCount >= 0 && diffDayCount < DEFAULT_LIMIT_DAYS) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化权限请求工具类
     */
    private void initPermissionHelper() {
        // One helper per instance; later calls keep the existing one.
        if (mPermissionHelper != null) return;
        mPermissionHelper = new CommonPermissionHelper(mActivity, new CommonPermissionInterface() {
            @Override
            public String[] getPermissions() {
                // The default list is replaced entirely when a caller interface is set.
                String[] permissions = Permissions.getPermissions();
                if (mPermissionInterface != null) {
                    permissions = mPermissionInterface.getPermissions();
                }
                if (permissions.length > 0) {
                    for (String permission : permissions) {
                        DBTLogger.LogD("DBT-PermissionRequestManager", "需要申请的权限:" + permission);
                    }
                }
                return permissions;
            }

            @Override
            public void deniedPermissionsCallback(String[] strings) {
                if ((strings == null || strings.length == 0)) {
                    DBTLogger.LogD("DBT-PermissionRequestManager", "全部授权成功");
                } else {
                    DBTLogger.LogD("DBT-PermissionRequestManager", "权限有缺失");
                }
                hideTips();
                // Stored on every completion, whether all permissions were granted or not, which
                // starts the frequency window.
                SharedPreferencesUtil.getInstance().setLong(PERMISSION_LAST_REQUEST_TIME, System.currentTimeMillis() / 1000);
                UserAppHelper.getInstance().doPermissionCallback();

                // Setup runs before the caller hears the result; its flags make repeated
                // completions harmless.
                initAfterPermission();
                if (mPermissionInterface != null) {
                    mPermissionInterface.deniedPermissionsCallback(strings);
                }
            }

            @Override
            public String[] getPermissionsTitleAndDesc() {
                // Returning null gives the helper no descriptions; banner texts come from this
                // class instead.
                return null;
            }
        });
    }

    private void initAfterPermission() {
        // 初始化实名等操作放到这里
        initGameCert();
        initPayManager();
        removeInterruptView();
    }

    private void initGameCert() {
        // The activity is checked before the flag, so a finishing activity does not use up the
        // one-time setup.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (haveInitCertification) {
            DBTLogger.LogD("DBT-PermissionRequestManager", "已经初始化实名，不再初始化");
            return;
        }
        DBTLogger.LogD("DBT-PermissionRequestManager", "初始化实名认证");
        haveInitCertification = true;
        DBTClient.getManager(CertificationManager.class).startCheck(mActivity);
    }

    private void initPayManager() {
        // Same order as initGameCert: activity check first, then the one-time flag.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (haveInitPayManager) {
            DBTLogger.LogD("DBT-PermissionRequestManager", "已经初始化 PayManager，不再初始化");
            return;
        }
        DBTLogger.LogD("DBT-PermissionRequestManager", "初始化 PayManager");
        haveInitPayManager = true;
        PayManagerTemplate.getInstance().initInGameFirstSceneLoadEnd(mActivity);
    }

    private void checkCurPermission() {
        DBTLogger.LogD("DBT-PermissionRequestManager", "....checkCurPermission");
        // No banner exists in a foreign configuration or before initTopDescView has run.
        if (topDesc == null) {
            DBTLogger.LogD("DBT-PermissionRequestManager", "onResume....topDesc  null..");
            return;
        }

        if (needShowTips) {
            DBTLogger.LogD("DBT-PermissionRequestManager", "onResume....show.>");
            if (mPermissionHelper != null) {
                String permissionName = mPermissionHelper.getCurPermissionName();
                DBTLogger.LogD("DBT-PermissionRequestManager", "onResume....show:" + permissionName);
                int index = -1;

                String permissionDesc = null;
                String permissionTitle = null;
                // Caller path: find the current permission's position in the caller's list and
                // read the description at the same position. Example: "Camera TakePhotos" splits
                // into a title and a description, while text with more spaces splits into more
                // than two parts and leaves the banner hidden.
                if (mPermissionInterface != null && curPermissionTitleDesc != null && curPermissionTitleDesc.length > 0) {
                    int titleIndex = -1;
                    for (int i = 0; i < mPermissionInterface.getPermissions().length; i++) {
                        if (mPermissionInterface.getPermissions()[i].equals(permissionName)) {
                            titleIndex = i;
                            break;
                        }
                    }
                    if (titleIndex != -1 && titleIndex < curPermissionTitleDesc.length) {
                        String titleDesc = curPermissionTitleDesc[titleIndex];
                        String[] split = titleDesc.split(" ");
                        if (split.length == 2) {
                            permissionTitle = split[0];
                            permissionDesc = split[1];
                        }
                    }
                } else {
                    // Default path: both storage permissions share index 1, and any permission not
                    // listed leaves index at -1, so no text is set.
                    switch (permissionName) {
                        case Manifest.permission.READ_PHONE_STATE:
                            index = 0;
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                            index = 1;
                            break;
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            index = 2;
                            break;
                    }

                    if (index != -1) {
                        permissionTitle = permissionNames[index];
                        if (isGameApp()) {
                            permissionDesc = permissionContents[index];
                        } else {
                            permissionDesc = appPermissionContents[index];
                        }
                    }
                }

                // A permission with no title or description hides the banner instead of showing
                // stale text.
                if (TextUtils.isEmpty(permissionTitle) || TextUtils.isEmpty(permissionDesc)) {
                    DBTLogger.LogD("DBT-PermissionRequestManager", "当前权限未配置描述，隐藏权限描述..>" + permissionName);
                    topDesc.setVisibility(View.GONE);
                } else {
                    DBTLogger.LogD("DBT-PermissionRequestManager", "onResume....show:" + permissionTitle + "<.permissionDesc.>" + permissionDesc);
                    topDesc.setVisibility(View.VISIBLE);
                    permissionNameTv.setText(permissionTitle);
                    permissionContentTv.setText(permissionDesc);
                }
            }
        } else {
            DBTLogger.LogD("DBT-PermissionRequestManager", "onResume....hide");
            topDesc.setVisibility(View.GONE);
        }
    }

    private boolean isGameApp() {
        // The HiddenYouxiBeian constant forces the app wording even for a game.
        if (ConstantReader.getAdsContantValueBool("HiddenYouxiBeian", false)) {
            return false;
        }
        return UserAppHelper.getInstance().isGameApp();
    }

    public void hideTips() {
        // Cleared first so a later resume or pause callback keeps the banner hidden.
        needShowTips = false;
        if (topDesc != null) {
            DBTLogger.LogD("DBT-PermissionRequestManager", "....hideTips");
            topDesc.setVisibility(View.GONE);
        }
    }

    public void addInterruptView() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // Only one cover at a time; a second call while it exists does nothing.
        if (interruptView != null) {
            return;
        }
        DBTLogger.LogD("DBT-PermissionRequestManager", "addInterruptView");
        interruptView = new View(mActivity);
        // Returning true consumes every touch, so the content underneath cannot be used while the
        // cover is up.
        interruptView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DBTLogger.LogD("DBT-PermissionRequestManager", "onTouch");
                return true;
            }
        });

        // Matches the parent in both directions to cover the whole content area.
        mActivity.addContentView(interruptView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void removeInterruptView() {
        DBTLogger.LogD("DBT-PermissionRequestManager", "removeInterruptView");
        if (interruptView != null) {
            // Nothing is posted when no cover exists. Otherwise removal happens 500 ms later on
            // the current thread's looper, and the runnable checks again because an earlier posted
            // removal may already have run.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (interruptView != null) {
                        ViewGroup parent = null;
                        parent = (ViewGroup) interruptView.getParent();
                        if (parent != null) {
                            DBTLogger.LogD("DBT-PermissionRequestManager", "remove success");
                            parent.removeView(interruptView);
                        }
                        // Clearing the field lets addInterruptView create a new cover later.
                        interruptView = null;
                    }
                }
            };
            handler.postDelayed(runnable, 500L);
        }
    }
}
