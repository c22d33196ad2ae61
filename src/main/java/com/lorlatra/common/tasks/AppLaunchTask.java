/*
 * Runs on the main thread at launch: stamps the app-open time, fills DBTClient with a mapping from
 * each manager interface to the name of its implementation class, and then sets up app-wide
 * helpers, two performance traces and the statistics pre-init. Other tasks in this package fetch
 * their managers with DBTClient.getManager, so those lookups rely on this mapping being in place
 * first. Implementations are given as fully qualified name strings, so this code has no
 * compile-time dependency on any implementation class. Both traces are started here and none is
 * stopped in this task, so they remain open after run returns.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.AppsFlyerManager;
import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.CancelAccountManager;
import com.weltaria.common.managers.CertificationManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.DBTEnterGameManager;
import com.weltaria.common.managers.DBTLocationManager;
import com.weltaria.common.managers.DBTMiitManager;
import com.weltaria.common.managers.DoConfigManager;
import com.weltaria.common.managers.ExchangeCodeManager;
import com.weltaria.common.managers.FCMManager;
import com.weltaria.common.managers.FIAMManager;
import com.weltaria.common.managers.FacebookLoginManager;
import com.weltaria.common.managers.FireCrashManager;
import com.weltaria.common.managers.FirePerformanceManager;
import com.weltaria.common.managers.FirebaseDynamicLinksManager;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.managers.FireconfigManager;
import com.weltaria.common.managers.GoogleAssetDeliveryManager;
import com.weltaria.common.managers.GoogleGameServiceManager;
import com.weltaria.common.managers.HWAnalyticManager;
import com.weltaria.common.managers.HWCMManager;
import com.weltaria.common.managers.HWIAMManager;
import com.weltaria.common.managers.HWRemoteConfigManager;
import com.weltaria.common.managers.HongBaoManager;
import com.weltaria.common.managers.LogcatManager;
import com.weltaria.common.managers.NewGDPRManager;
import com.weltaria.common.managers.PermissionRequestManager;
import com.weltaria.common.managers.PrivacyManager;
import com.weltaria.common.managers.PrivacyV2Manager;
import com.weltaria.common.managers.QRCodeManager;
import com.weltaria.common.managers.RanklistManager;
import com.weltaria.common.managers.RedeemManager;
import com.weltaria.common.managers.SentryManager;
import com.weltaria.common.managers.SetupManager;
import com.weltaria.common.managers.ShortcutManager;
import com.weltaria.common.managers.ToutiaoAnalyticsManager;
import com.weltaria.common.managers.UmengAnalyticManager;
import com.weltaria.common.managers.WifiAnalyticManager;
import com.weltaria.common.performance.PerformanceManager;
import com.weltaria.common.sensitiveword.SensitiveWordUtil;
import com.weltaria.common.utils.ActivityLifecycleCallbackUtils;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.EventTimeTracker;
import com.tallara.common.statistic.NDStatisticHelper;

public class AppLaunchTask extends CurrentMainThreadTask {
    /**
     * Log tag for the registration message in run.
     */
    public static final String TAG = "DBT-UserApp";

    @Override
    public void run() {

        // Stamped before any registration, in milliseconds since the epoch, under the "app_open"
        // key of the EventTimeTracker singleton.
        EventTimeTracker.getInstance().setTrackTime("app_open", System.currentTimeMillis());

        // One debug line covers the whole batch of registrations below.
        DBTLogger.LogD(TAG, "registerManager");
        // Each entry pairs an interface with an implementation class name; renaming or moving an
        // implementation class means updating its string here, since the compiler cannot check it.
        DBTClient.registerManager(FirebaseManager.class, "com.weltaria.third.manager.FirebaseManagerImp");
        // FirebaseInitTask fetches this entry, along with FirePerformanceManager and
        // FireCrashManager below.
        DBTClient.registerManager(FireconfigManager.class, "com.weltaria.third.manager.FireconfigManagerImp");
        DBTClient.registerManager(CertificationManager.class, "com.weltaria.third.manager.CertificationManagerImp");
        DBTClient.registerManager(FirePerformanceManager.class, "com.weltaria.third.manager.FirePerformanceManagerImp");
        DBTClient.registerManager(FacebookLoginManager.class, "com.weltaria.third.manager.FacebookLoginManagerImp");
        // FirebaseInitTask initialises this manager with the application, while the other two
        // Firebase managers take no argument.
        DBTClient.registerManager(FireCrashManager.class, "com.weltaria.third.manager.FireCrashManagerImp");

        // PrivacyManager and PrivacyV2Manager both have an implementation registered;
        // PreVersionHelper.getUseAppCommonInfoPage() chooses which one the tasks look up.
        DBTClient.registerManager(PrivacyManager.class, "com.lorlatra.common.dbtprivacy.ui.PrivacyManagerImp");
        // EnterConfirmPageTask fetches PrivacyV2Manager through this entry to show its confirm
        // page.
        DBTClient.registerManager(PrivacyV2Manager.class, "com.lorlatra.common.dbtprivacy.ui.PrivacyManagerV2Imp");

        // Fetched by both NewGDPRTask, which initialises it, and GDPRTask, which shows the consent
        // flow.
        DBTClient.registerManager(NewGDPRManager.class, "com.google.ads.consent.NewGDPRManagerImp");

        DBTClient.registerManager(FCMManager.class, "com.weltaria.third.manager.FCMManagerImp");
        DBTClient.registerManager(FIAMManager.class, "com.weltaria.third.manager.FIAMManagerImp");


        DBTClient.registerManager(AppsFlyerManager.class, "com.weltaria.third.manager.AppsFlyerManagerImp");
        DBTClient.registerManager(ToutiaoAnalyticsManager.class, "com.weltaria.third.manager.ToutiaoAnalyticsManagerImp");
        DBTClient.registerManager(HongBaoManager.class, "com.weltaria.hongbao.HongBaoManagerImp");
        // MiitInitTask fetches this entry to init ids on a secondary thread.
        DBTClient.registerManager(DBTMiitManager.class, "com.weltaria.third.manager.DBTMiitManagerImp");
        DBTClient.registerManager(RanklistManager.class, "com.weltaria.ranklist.RanklistManagerImp");
        DBTClient.registerManager(HWAnalyticManager.class, "com.weltaria.third.manager.HWAnalyticManagerImp");
        DBTClient.registerManager(HWRemoteConfigManager.class, "com.weltaria.third.manager.HWRemoteConfigManagerImp");
        DBTClient.registerManager(HWCMManager.class, "com.weltaria.third.manager.HWCMManagerImp");
        // HIAMInitTask fetches this entry and calls initSDK.
        DBTClient.registerManager(HWIAMManager.class, "com.weltaria.third.manager.HWIAMManagerImp");
        DBTClient.registerManager(UmengAnalyticManager.class, "com.weltaria.third.manager.UmengAnalyticManagerImp");
        DBTClient.registerManager(BuglyManager.class, "com.weltaria.third.manager.BuglyManagerImp");
        DBTClient.registerManager(QRCodeManager.class, "com.weltaria.common.managers.QRCodeManagerImp");
        DBTClient.registerManager(WifiAnalyticManager.class, "com.weltaria.third.manager.WifiAnalyticManagerImp");
        DBTClient.registerManager(CancelAccountManager.class, "com.weltaria.cancelaccount.CancelAccountManagerImp");
        DBTClient.registerManager(ShortcutManager.class, "com.weltaria.shortcut.ShortcutManagerImp");


        DBTClient.registerManager(DBTLocationManager.class, "com.weltaria.third.manager.DBTLocationManagerImp");
        // DoConfigTask fetches this entry to load config on the welcome screen before the game
        // starts.
        DBTClient.registerManager(DoConfigManager.class, "com.weltaria.third.manager.DoConfigManagerImp");
        DBTClient.registerManager(LogcatManager.class, "com.weltaria.third.manager.LogcatManagerImp");
        DBTClient.registerManager(FirebaseDynamicLinksManager.class, "com.weltaria.third.manager.FirebaseDynamicLinksManagerImp");
        DBTClient.registerManager(GoogleAssetDeliveryManager.class, "com.weltaria.assetdelivery.GoogleAssetDeliveryManagerImp");

        DBTClient.registerManager(GoogleGameServiceManager.class, "com.weltaria.gameservice.GoogleGameServiceManagerImp");

        DBTClient.registerManager(ExchangeCodeManager.class, "com.weltaria.common.managers.ExchangeCodeManagerImp");

        DBTClient.registerManager(SentryManager.class, "com.weltaria.third.manager.SentryManagerImp");
        DBTClient.registerManager(DBTEnterGameManager.class, "com.weltaria.common.managers.DBTEnterGameManagerImp");
        DBTClient.registerManager(PermissionRequestManager.class, "com.weltaria.third.manager.PermissionRequestManagerImp");
        DBTClient.registerManager(SetupManager.class, "com.weltaria.third.manager.SetupManagerImp");
        // Last mapping; everything after it in run works directly with the application rather than
        // through DBTClient.
        DBTClient.registerManager(RedeemManager.class, "com.weltaria.common.managers.RedeemManagerImp");


        //注册Activity生命周期回调
        UserApp.curApp().registerActivityLifecycleCallbacks(ActivityLifecycleCallbackUtils.getInstance(UserApp.curApp()).getCallbacks());
        //初始化屏蔽词工具类
        SensitiveWordUtil.init();

        //Trace 开始统计
        PerformanceManager.startTrace("dbt_start_total");
        //Trace 开始统计
        PerformanceManager.startTrace("dbt_appliction");

        // Comes after the lifecycle callbacks, sensitive-word init and traces are set up, and
        // receives the same application instance used throughout.
        NDStatisticHelper.preInitSDK(UserApp.curApp());

    }

}
