/*
 * Marked @Keep and implements the update helper listener by forwarding only the welcome-screen
 * check to the UpdateModel singleton. The entrance check always returns false, and every other
 * callback here has an empty body, so activity lifecycle events and show requests have no effect
 * through this class.
 */
package com.lorlatra.common.appupdate.managers;

import android.app.Activity;
import android.support.annotation.Keep;

import com.lorlatra.common.appupdate.listener.IUpdateHelperListener;
import com.weltaria.common.managers.DoConfigManager;

@Keep
public class UpdateHelper implements IUpdateHelperListener {
    @Override
    public void onWelcomeCheckUpdate(DoConfigManager.ConfigCallback configCallback) {
        UpdateModel.getInstance().onWelcomeCheckUpdate(configCallback);
    }

    @Override
    public boolean checkShowUpdateEntrance() {
        return false;
    }

    @Override
    public void checkUpdate() {
    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void showUpdateDialog() {
    }

    @Override
    public void showClickDialog() {

    }

    @Override
    public void onActivityResume() {

    }
}
