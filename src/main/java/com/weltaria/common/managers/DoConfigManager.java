package com.weltaria.common.managers;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

/**
 * @desc The configuration management class within the application
 */
@Keep
public interface DoConfigManager {
    /**
     * Log tag shared by config implementations.
     */
    String TAG = "DBT-DoConfigManager";

    /**
     * 配置拉取---配置加载完成后回调
     */
    public static interface ConfigCallback {
        /**
         * Called once configuration loading has finished.
         */
        void onConfigCallback();
    }

    /**
     * Interface for do config
     * @param context Build the current Context
     */
    public void doLoadConfig(Context context);

    /**
     * 显示在线参数 调试框
     * @param context Build the current Context
     */
    public void showConfigDialog(Context context);

    /**
     * 显示统计 上报的事件 调试框
     */
    public void showClickDialog();

    /**
     * 判断升级入口显示
     * @return true 显示升级入口，false 不显示升级入口
     */
    public boolean checkShowUpdateEntrance();

    /**
     * onCreate
     * @param activity Base activity
     */
    public void onActivityCreate(Activity activity);
    /**
     * onResume
     */
    public void onActivityResume();
    /**
     * onPause
     */
    public void onActivityPause();

    /**
     * onDestroy
     */
    public void onActivityDestroy();

    /**
     * 启动页 加载Config配置成功后回调
     * @param configCallback 加载完后的回调
     */
    public void onWelcomeLoadConfig(ConfigCallback configCallback);
}
