/*
 * Base Activity for the game. Creation builds the engine's GL view and registers the activity;
 * post-creation adds promotion and ad overlays and starts the permission check; resume, pause,
 * destroy and permission results are then forwarded to the platform managers. The bridge methods
 * pass platform events on to GameEngineHost, one method per engine.
 */
package com.weltaria.game;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.itf.GamePublicInterface;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.DoConfigManager;
import com.weltaria.common.managers.PermissionRequestManager;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.game.ads.icon.IconAdsViewHelper;

/**
 * 游戏页基类：宿主的 GameAct 继承它。注册为游戏页，游戏开始时检查权限申请，并把生命周期交给配置管理。
 * 平台回调经这里到达游戏引擎（Cocos 的 GL 视图、Laya 与 Unity 的消息）；引擎宿主由 GameEngineHost 代替。
 */
public class MainGameAct extends Activity implements GamePublicInterface {
    private static final String TAG = "DBT-MainGameAct";

    private GLSurfaceView gameGLSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only created and kept here; this class never adds it to the content view.
        gameGLSurfaceView = GameEngineHost.createGLSurfaceView(this);
        ActManager.getInstance().registerGameAct(this);
        DBTClient.getManager(DoConfigManager.class).onActivityCreate(this);
    }

    /** 游戏页创建完成（子类已设置好页面）后：自家推广与游戏页广告加在页面之上，再检查权限申请，权限流程的遮罩与提示也加在游戏页面之上 */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The content view is looked up here rather than in onCreate because the subclass sets its
        // layout between super.onCreate and onPostCreate.
        IconAdsViewHelper.getInstance().initIconAds(this, (FrameLayout) findViewById(android.R.id.content));
        AdsManagerTemplate.getInstance().initAdsInMainAct(this);
        DBTLogger.LogD(TAG, "游戏开始检查权限申请");
        // Called last so that its views are added after the icon and ad views.
        DBTClient.getManager(PermissionRequestManager.class).checkRequestPermission(this);
    }

    @Override
    public Activity getAct() {
        return this;
    }

    /** Cocos 游戏的 GL 视图：平台回调经其 queueEvent 在 GL 线程调用引擎 */
    public GLSurfaceView getGameGLSurfaceView() {
        return gameGLSurfaceView;
    }

    /** 把事件与其 JSON 参数交给 Laya 游戏脚本 */
    public void layaCallback(String event, String value) {
        GameEngineHost.laya(event, value);
    }

    /** 把消息类型与其 JSON 参数交给 Unity 游戏 */
    public void unityCallback(String type, String json) {
        GameEngineHost.unity(type, json);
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
        // As in onDestroy, super runs first, so the managers are told only after the Activity has
        // already paused.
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
        // Forwarded so PermissionRequestManager can continue the request begun in onPostCreate.
        DBTClient.getManager(PermissionRequestManager.class).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
