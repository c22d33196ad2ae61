/*
 * Abstract base for login managers. It collects app and device details into the public appInfo
 * bean once, and gives empty defaults for the rest of the login interface so subclasses override
 * only what they support.
 */
package com.weltaria.common.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.LocaleUtils;

public abstract class DBTLoginManagerCom implements DBTLoginManager{

    /**
     * Stays null until init() runs and fills it.
     */
    public AppInfoBean appInfo;

    @Override
    @TargetApi(4)
    public void init() {
        // The null check makes init run only once: later calls keep the first snapshot, so changes
        // such as a new locale language are not picked up.
        if (null == appInfo) {
            appInfo = new AppInfoBean();
            // dbtId and pkg both hold the package name.
            appInfo.setDbtId(UserAppHelper.curApp().getPackageName());
            appInfo.setPkg(UserAppHelper.curApp().getPackageName());
            appInfo.setFstInstVer(BaseActivityHelper.getInstallVersion(UserAppHelper.curApp()));
            appInfo.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
            appInfo.setChnl(UserAppHelper.getAppChannel());
            appInfo.setOriChnl(UserAppHelper.getUmengChannel());
            appInfo.setAdrId(UserAppHelper.getAndroidId());
            appInfo.setDeviceId(UserAppHelper.getDeviceId(false));
            appInfo.setImei(UserAppHelper.getIMEI());
            // The OS version is stored as the SDK level number in string form, for example "28".
            appInfo.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
            appInfo.setBrand(Build.BRAND);
            appInfo.setDeviceModel(UserAppHelper.getMode());
            appInfo.setLang(LocaleUtils.getInstance().getLocaleLanguageString(UserAppHelper.curApp()));
        }
    }

    /**
     * The default returns null, so callers must handle the case of having no user.
     */
    @Override
    public UserInfo getCurrentUserInfo(Activity activity){
        return null;
    }
    @Override
    public UserInfo getUserInfo(Activity activity){
        return null;
    }

    @Override
    public void overrideUserInfo(Activity activity,String s) {}

    @Override
    public void switchLogin(Activity activity, LoginConfigBean loginConfigBean, LoginDelegate loginDelegate) {}
    @Override
    public void onActivityResult(int i, int i1, Intent intent){}
    @Override
    public void login(Activity activity, LoginConfigBean loginConfigBean, LoginDelegate loginDelegate){}

}
