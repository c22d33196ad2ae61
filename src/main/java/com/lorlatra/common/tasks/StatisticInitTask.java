/*
 * Starts the statistics SDKs at most once per process, tracked with static flags. Outside China it
 * starts them at once, with manual Umeng initialization enabled for EEA users. In China it starts
 * them only if user-info collection is allowed, or on any run after one that was deferred.
 * initStatistic records the launch and reports "app_open" with launch counts and the intent's open
 * source. It also reports "start_act" when the launch-to-activity time is under ten seconds.
 */
package com.lorlatra.common.tasks;

import android.content.Intent;
import android.text.TextUtils;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.itf.StartPublicInterface;
import com.weltaria.common.newstatistic.NDStatisticsAgent;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.statistic.DBTStatisticsAgent;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.EventTimeTracker;
import com.weltaria.common.utils.IntentParser;
import com.weltaria.common.utils.LocationUtils;
import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.utils.ThreadUtils;
import com.weltaria.common.utils.TypeUtil;
import com.tallara.common.statistic.StatisticHelper;
import com.tallara.common.statistic.UmengHelper;

import java.util.HashMap;
import java.util.Map;

public class StatisticInitTask extends CurrentMainThreadTask {

    private final static String TAG = "StatisticInitTask";
    /**
     * Once set, this makes every later run return at once.
     */
    private static boolean isAlreadyInitSDK = false;
    /**
     * Records that a run in China deferred initialization, so the next run starts the SDKs without
     * the consent check.
     */
    private static boolean isDelayInitSDK = false;

    @Override
    public void run() {
        boolean isInChina = LocationUtils.isLocalConfigInChina();
        if (isAlreadyInitSDK) {
            return;
        }
        if (isInChina) {
            boolean earlierInit = canInitStatisticEarlier();
            // Example: a first run in China without consent only sets isDelayInitSDK, and a second
            // run then calls initStatistic.
            if (isDelayInitSDK || earlierInit) {
                initStatistic(false);
                // Restarts online config only on the deferred path, and only when
                // updateDeviceIdIfEmpty reports true. A restart can fail while a request is
                // already in flight.
                if (isDelayInitSDK && DBTOnlineConfigAgent.instance().updateDeviceIdIfEmpty()) {
                    if (DBTOnlineConfigAgent.instance().restartNewOnlineConfigImmediately()) {
                        DBTLogger.LogD(TAG, "重启在线参数成功");
                    } else {
                        DBTLogger.LogD(TAG, "重启在线参数失败，当前正在请求中");
                    }
                }
                isAlreadyInitSDK = true;
                isDelayInitSDK = true;
            } else {
                isDelayInitSDK = true;
            }
        } else {
            initStatistic(true);
            isAlreadyInitSDK = true;
        }
    }

    /**
     * The flag is true only on the outside-China path, where it enables the EEA handling.
     */
    private void initStatistic(boolean isNotInChina) {

        // 激活（包括初始化）
        AppLuncherDayUtil.getInstance().addeUserLauncher(UserApp.curApp());

        // 欧盟用户，延时初始化友盟
        if (isNotInChina && LocationUtils.isLocalConfigInEEA()) {
            // Enables manual Umeng initialization for EEA users outside China, and it must run
            // before initStatistics below.
            UmengHelper.enableManualInitialization();
        }
        // 初始化统计
        StatisticUtils.initStatistics(UserApp.curApp(), ThreadUtils.getInstance(UserAppHelper.getAppType()).getThreadPool());

        // 第二天启动事件
        StatisticUtils.onEventNextDayStart(UserApp.curApp());

        boolean isFirstLauncher = AppLuncherDayUtil.getInstance().isFirstLuncherInLife();
        boolean isFirstToday = AppLuncherDayUtil.getInstance().isFirstLuncherEveryDay();

        // Builds the event name from the launch flags, for example "app_open_life_first_day_first"
        // when both are true.
        String event = "app_open";
        if (isFirstLauncher) {
            event += "_life_first";
        }

        if (isFirstToday) {
            event += "_day_first";
        }
        StatisticUtils.onEvent("app", event);
        DBTStatisticsAgent.instance().startRun(UserApp.curApp());

        Map<String, Object> params = new HashMap<>();
        params.put("count", AppLuncherDayUtil.getInstance().getUserLauncherCount());
        params.put("life_first", isFirstLauncher);
        params.put("day_first", isFirstToday);
        // A non-zero report_appopen_to_af online value adds att=true to the event parameters.
        int appsflyer_switch = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("report_appopen_to_af"), 0);
        boolean report_to_att = (appsflyer_switch != 0);
        if (report_to_att)
            params.put("att", true);

        //增量打点，记录对应参数
        StartPublicInterface startTemplate = ActManager.getInstance().getStartTemplate();
        // do/while(false) lets the code break out early when there is no activity or no
        // open-source map. Only non-empty open_source and open_uri values are added.
        do {
            if (startTemplate == null || startTemplate.getAct() == null)
                break;

            Intent intent = startTemplate.getAct().getIntent();
            Map<String, String> openSource = IntentParser.getOpenSource(intent);
            if (openSource == null)
                break;

            String open_source = "";
            String open_uri = "";
            if (openSource.containsKey("open_source"))
                open_source = openSource.get("open_source");
            if (openSource.containsKey("open_uri"))
                open_uri = openSource.get("open_uri");
            if (TextUtils.isEmpty(open_source) == false) {
                params.put("open_source", open_source);
            }

            if (TextUtils.isEmpty(open_uri) == false) {
                params.put("open_uri", open_uri);
            }
        } while (false);

        StatisticUtils.onNewEvent("app_open", params, new int[]{0});

        NDStatisticsAgent.getInstance().flush();

        Long startDuration = EventTimeTracker.getInstance().getTimeDiffBetweenEvent("app_open", "start_act");
        // Integer division means 9999 ms gives 9 and is reported, while 10000 ms gives 10 and is
        // skipped. A null duration is also skipped.
        if (startDuration != null && (startDuration / 1000) < 10) {
            Map<String, Object> params2 = new HashMap<>();
            params2.put("count", BaseActivityHelper.getUserLauncherCount());
            params2.put("_duration_ms", startDuration);
            StatisticHelper.onNewEvent("start_act", params2, new int[]{0});
        }
    }

    /**
     * A non-zero initStatisticsSDKSite online value calls enableTempAlreadyAgree before the
     * consent check. The result is whatever allowCollectUserInfo then returns.
     */
    private boolean canInitStatisticEarlier() {
        Object object = BaseActivityHelper.getOnlineConfigParams("initStatisticsSDKSite");
        int enableAlreadyAgree = TypeUtil.ObjectToIntDef(object, 0);
        if (enableAlreadyAgree != 0) {
            PrivacyHelper.enableTempAlreadyAgree();
        }
        return PrivacyHelper.allowCollectUserInfo();
    }
}
