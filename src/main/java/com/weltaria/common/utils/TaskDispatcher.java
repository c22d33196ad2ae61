/*
 * Builds the start-up task lists for each stage of the app and hands every list, in declaration
 * order, to a new TaskerDispatcher. The after-privacy and after-GDPR stages are guarded by static
 * flags so each runs at most once per process, while the welcome chain is rebuilt on each call.
 * getApplicationForOtherProcess lets Application code choose between the main-process and
 * other-process lists.
 */
package com.weltaria.common.utils;

import android.app.Application;
import android.os.Build;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.lorlatra.common.tasker.Task;
import com.lorlatra.common.tasker.TaskerDispatcher;
import com.lorlatra.common.tasks.AdsManagerTask;
import com.lorlatra.common.tasks.AppLaunchTask;
import com.lorlatra.common.tasks.AppStartTask;
import com.lorlatra.common.tasks.BuglySDKTask;
import com.lorlatra.common.tasks.DoConfigTask;
import com.lorlatra.common.tasks.EnterConfirmPageTask;
import com.lorlatra.common.tasks.EnterGameTask;
import com.lorlatra.common.tasks.FirebaseInitTask;
import com.lorlatra.common.tasks.GDPRTask;
import com.lorlatra.common.tasks.GaidInitTask;
import com.lorlatra.common.tasks.HIAMInitTask;
import com.lorlatra.common.tasks.MiitInitTask;
import com.lorlatra.common.tasks.NewGDPRTask;
import com.lorlatra.common.tasks.PayManagerTask;
import com.lorlatra.common.tasks.PermissionCheckTask;
import com.lorlatra.common.tasks.PrivacyTask;
import com.lorlatra.common.tasks.PrivacyV2Task;
import com.lorlatra.common.tasks.ProxyHandlerTask;
import com.lorlatra.common.tasks.ProxyIAMTask;
import com.lorlatra.common.tasks.SentryInitTask;
import com.lorlatra.common.tasks.StartLayoutTask;
import com.lorlatra.common.tasks.StartLayoutV2Task;
import com.lorlatra.common.tasks.StatisticInitTask;
import com.lorlatra.common.tasks.UmengPushSDKTask;
import com.lorlatra.common.tasks.WelcomeHelperTask;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

/**
 * 启动任务列表：应用进程、其他进程、隐私同意之后、GDPR 之后、开屏页
 */
public class TaskDispatcher {
    private static final String TAG = "DBT-TaskDispatcher";

    /**
     * Plain static flags, reset only by a process restart; each is set before its tasks are handed
     * over, so a repeated call during a run returns at once.
     */
    private static boolean afterPrivacyDone = false;
    private static boolean afterGDPRDone = false;

    /** 当前不是主进程时返回 Application，主进程返回 null */
    public static Application getApplicationForOtherProcess() {
        Application app = UserAppHelper.curApp();
        String processName = getProcessName();
        // The main process is named after the package, so only a different name, such as pkg:push
        // against pkg, returns the Application; an unknown name or no application gives null.
        if (app == null || processName == null || processName.equals(app.getPackageName())) {
            return null;
        }
        return app;
    }

    private static String getProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        try {
            // Before API 28 the name comes from /proc/self/cmdline, whose arguments are
            // NUL-separated with the process name first; at most 256 bytes are read.
            FileInputStream in = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            in.close();
            int end = 0;
            // The scan stops at the first byte that is zero or negative, so the name ends at its
            // NUL terminator.
            while (end < len && buffer[end] > 0) {
                end++;
            }
            return new String(buffer, 0, end);
        } catch (Exception e) {
            return null;
        }
    }

    /** 主进程 Application.onCreate */
    public static void runApplicationTasks() {
        // Several task classes here reappear in the after-privacy and after-GDPR lists; each list
        // creates fresh instances, so the same step is handed to a dispatcher again at each stage.
        run(Arrays.<Task>asList(new AppLaunchTask(), new AppStartTask(), new ProxyHandlerTask(), new ProxyIAMTask(),
                new NewGDPRTask(), new SentryInitTask(), new StatisticInitTask(), new PayManagerTask(),
                new FirebaseInitTask(), new GaidInitTask(), new AdsManagerTask()));
    }

    /** 其他进程 Application.onCreate */
    public static void runOtherProcessTasks() {
        run(Arrays.<Task>asList(new UmengPushSDKTask(), new AdsManagerTask()));
    }

    /** 隐私同意之后：完成同意前延迟的初始化，只执行一次 */
    public static void runAfterPrivacyTasks() {
        if (afterPrivacyDone) {
            return;
        }
        afterPrivacyDone = true;
        DBTLogger.LogD(TAG, "initAfterPrivacy");
        run(Arrays.<Task>asList(new StatisticInitTask(), new SentryInitTask(), new PayManagerTask(),
                new MiitInitTask(), new BuglySDKTask(), new HIAMInitTask(), new AdsManagerTask()));
    }

    /** 欧盟用户允许收集数据之后：完成受同意限制的初始化，只执行一次 */
    public static void runAfterGDPRTasks() {
        if (afterGDPRDone) {
            return;
        }
        afterGDPRDone = true;
        DBTLogger.LogD(TAG, "initLimitationAfterGDPR");
        run(Arrays.<Task>asList(new StatisticInitTask(), new SentryInitTask()));
    }

    /**
     * 开屏页任务链，每次进入开屏页新建（WelcomeHelperTask 创建时取得开屏助手）。
     * 隐私步骤之后总会执行一次 initAfterPrivacy（DoConfigTask 只在国内检查更新时回调它）。
     */
    public static void runWelcomeTasks() {
        // The list fixes the order handed to the dispatcher: layout and consent tasks come before
        // DoConfigTask, the initAfterPrivacy step sits between config and the permission check,
        // and EnterGameTask is last.
        run(Arrays.<Task>asList(new StartLayoutTask(), new StartLayoutV2Task(), new GDPRTask(),
                new PrivacyTask(), new PrivacyV2Task(), new EnterConfirmPageTask(), new DoConfigTask(),
                new CurrentMainThreadTask() {
                    {
                        // The instance initialiser sets mName because an anonymous class has no
                        // constructor of its own through which to pass a name.
                        mName = "InitAfterPrivacyTask";
                    }

                    @Override
                    public void run() {
                        UserApp.curApp().initAfterPrivacy();
                    }
                },
                new PermissionCheckTask(), new WelcomeHelperTask(), new EnterGameTask()));
    }

    private static void run(List<Task> tasks) {
        // Each call creates its own TaskerDispatcher, so lists from different stages are not
        // queued behind one another here.
        new TaskerDispatcher(tasks).start();
    }
}
