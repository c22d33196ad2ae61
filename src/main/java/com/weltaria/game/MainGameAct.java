package com.weltaria.game;

import android.app.Activity;
import android.os.Bundle;

import com.weltaria.ad.AdsManagerTemplate;

import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.itf.GamePublicInterface;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.DoConfigManager;
import com.weltaria.common.managers.PermissionRequestManager;
import com.weltaria.common.utils.DBTLogger;

/**
 * 游戏页基类：宿主的 GameAct 继承它。注册为游戏页，游戏开始时检查权限申请，并把生命周期交给配置管理。
 */
public class MainGameAct extends Activity implements GamePublicInterface {
    private static final String TAG = "DBT-MainGameAct";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActManager.getInstance().registerGameAct(this);
        DBTClient.getManager(DoConfigManager.class).onActivityCreate(this);
    }

    /** 游戏页创建完成（子类已设置好页面）后启动游戏页广告并检查权限申请，广告与权限流程的遮罩加在游戏页面之上 */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        AdsManagerTemplate.getInstance().initAdsInMainAct(this);
        DBTLogger.LogD(TAG, "游戏开始检查权限申请");
        DBTClient.getManager(PermissionRequestManager.class).checkRequestPermission(this);
    }

    @Override
    public Activity getAct() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        DBTClient.getManager(DoConfigManager.class).onActivityResume();
        AdsManagerTemplate.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DBTClient.getManager(DoConfigManager.class).onActivityPause();
        AdsManagerTemplate.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DBTClient.getManager(DoConfigManager.class).onActivityDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DBTClient.getManager(PermissionRequestManager.class).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
