/*
 * Contract for an update helper that shows update dialogs, says whether an update entrance is
 * shown, follows Activity lifecycle events, and runs update checks, including a welcome-time one.
 */
package com.lorlatra.common.appupdate.listener;

import android.app.Activity;

import com.weltaria.common.managers.DoConfigManager;

public interface IUpdateHelperListener{

    void showUpdateDialog();

    void showClickDialog();

    boolean checkShowUpdateEntrance();

    void onActivityCreate(Activity context);

    void onActivityResume();

    void onActivityPause();

    void onActivityDestroy();

    void onWelcomeCheckUpdate(DoConfigManager.ConfigCallback mConfig);

    void checkUpdate();

}
