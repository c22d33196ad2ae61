/*
 * Implements the config manager with mostly empty hooks. Only the welcome-screen load does work,
 * handing the update check and its callback to UpdateHelper, and the update entrance is always
 * reported hidden.
 */
package com.weltaria.third.manager;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.lorlatra.common.appupdate.managers.UpdateHelper;
import com.weltaria.common.managers.DoConfigManager;

@Keep
public class DoConfigManagerImp implements DoConfigManager {

    @Override
    public void doLoadConfig(Context context) {
    }

    @Override
    public void onWelcomeLoadConfig(ConfigCallback callback) {
        // A new UpdateHelper is created on each call, and the callback receives whatever it
        // reports.
        new UpdateHelper().onWelcomeCheckUpdate(callback);
    }

    @Override
    public boolean checkShowUpdateEntrance() {
        // Always false, so no update entrance is offered through this implementation.
        return false;
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityCreate(Activity context) {
    }

    @Override
    public void showConfigDialog(Context activity) {
    }

    @Override
    public void showClickDialog() {
    }

}
