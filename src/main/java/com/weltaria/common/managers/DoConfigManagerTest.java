/*
 * Implementation of the config contract that only logs each call. It loads no config, shows no
 * dialog, and always reports the update entrance as hidden. onWelcomeLoadConfig calls its callback
 * immediately on the caller's thread, so startup flows that wait for config still continue.
 */
package com.weltaria.common.managers;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.weltaria.common.utils.DBTLogger;

/**
 * @desc The configuration management class within the application
 */
@Keep
public class DoConfigManagerTest implements DoConfigManager {

    @Override
    public void doLoadConfig(Context context) {
        DBTLogger.LogD(TAG,"Test doLoadConfig");
    }

    @Override
    public void showConfigDialog(Context context) {
        DBTLogger.LogD(TAG,"Test showConfigDialog");
    }

    @Override
    public void showClickDialog() {
        DBTLogger.LogD(TAG,"Test showClickDialog");
    }

    @Override
    public boolean checkShowUpdateEntrance() {
        DBTLogger.LogD(TAG,"Test checkShowUpdateEntrance");
        // Returning false keeps the update entrance hidden.
        return false;
    }

    @Override
    public void onActivityCreate(Activity activity) {
        DBTLogger.LogD(TAG,"Test onActivityCreate");
    }

    @Override
    public void onActivityResume() {
        DBTLogger.LogD(TAG,"Test onActivityResume");
    }

    @Override
    public void onActivityPause() {
        DBTLogger.LogD(TAG,"Test onActivityPause");
    }
    @Override
    public void onActivityDestroy() {
        DBTLogger.LogD(TAG,"Test onActivityDestroy");
    }
    @Override
    public void onWelcomeLoadConfig(ConfigCallback configCallback) {
        DBTLogger.LogD(TAG,"Test onWelcomeLoadConfig");
        // A null callback is allowed and simply skipped.
        if(null != configCallback){
            configCallback.onConfigCallback();
        }
    }
}
