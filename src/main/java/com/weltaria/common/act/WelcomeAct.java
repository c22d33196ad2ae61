/*
 * Starts the splash flow: onCreate records the start time, registers with ActManager, makes sure
 * WelcomeTaskAdapter holds a WelcomeActHelper and runs the welcome task chain. When the chain
 * reports success through initSuccess, the activity opens the game page and finishes itself;
 * resume, pause and destroy drive the shared progress through the adapter.
 */
package com.weltaria.common.act;

import android.app.Activity;
import android.os.Bundle;

import com.lorlatra.common.tasks.WelcomeTaskAdapter;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.itf.StartPublicInterface;
import com.weltaria.common.permission.PermissionHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.EventTimeTracker;
import com.weltaria.common.utils.TaskDispatcher;

/**
 * 开屏页：执行开屏任务链（布局、隐私、更新检查、权限、开屏进度），最后进入游戏页
 */
public class WelcomeAct extends Activity implements StartPublicInterface {
    private static final String TAG = "DBT-WelcomeAct";

    /** 初始化是否就绪（开屏广告等模块通过 WelcomeActRoute 设置） */
    public int bIsInitReady = 0;
    /**
     * Same helper object the adapter holds; read after it is created or reused in onCreate.
     */
    public WelcomeActHelper theHelper;

    /**
     * Guards initSuccess so the game page is opened at most once per splash activity.
     */
    private boolean enteredGame = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTimeTracker.getInstance().setTrackTime("start_act", System.currentTimeMillis());
        ActManager.getInstance().registerStartAct(this);
        // 上一个开屏页销毁时会释放进程内的开屏助手，这里重新创建
        if (WelcomeTaskAdapter.getInstance().getWelcomeHelper() == null) {
            WelcomeTaskAdapter.getInstance().setTheHelper(new WelcomeActHelper());
        }
        theHelper = WelcomeTaskAdapter.getInstance().getWelcomeHelper();
        TaskDispatcher.runWelcomeTasks();
    }

    @Override
    public Activity getAct() {
        return this;
    }

    /** 初始化完成，进入游戏页（包名 + ".GameAct"） */
    public void initSuccess() {
        // Marked ready before the guard, so the flag is set even when the game was already entered
        // or the page is closing.
        bIsInitReady = 1;
        if (enteredGame || isFinishing()) {
            return;
        }
        enteredGame = true;
        DBTLogger.LogD(TAG, "initSuccess，进入游戏");
        try {
            // Example: package "a.b" loads class "a.b.GameAct"; finishSelf is true, so the splash
            // closes once the game page is started. A missing class ends in a RuntimeException.
            UserApp.startActivity(this, Class.forName(getPackageName() + ".GameAct"), true, null);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("GameAct异常，请联系平台开发");
        }
    }

    public void finishAct() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the permission helper only while the adapter holds one; otherwise they are
        // dropped.
        PermissionHelper permissionHelper = WelcomeTaskAdapter.getInstance().getPermissionHelper();
        if (permissionHelper != null) {
            permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WelcomeTaskAdapter.getInstance().startProgressAnim();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WelcomeTaskAdapter.getInstance().stopProgressAnim();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the helper here is what makes the next splash activity create a new one in
        // onCreate.
        WelcomeTaskAdapter.getInstance().destroyHelper();
    }
}
