/*
 * Contract each login method implements: init prepares it, login and switchLogin start a flow that
 * takes a LoginDelegate, and activity results are passed in through onActivityResult.
 */
package com.weltaria.common.login;

import android.app.Activity;
import android.content.Intent;

/**
 * 登录管理：各登录方式实现它（公共部分见 DBTLoginManagerCom）。
 */
public interface DBTLoginManager {
    void init();

    UserInfo getCurrentUserInfo(Activity activity);

    UserInfo getUserInfo(Activity activity);

    void overrideUserInfo(Activity activity, String userInfo);

    void switchLogin(Activity activity, LoginConfigBean loginConfigBean, LoginDelegate loginDelegate);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void login(Activity activity, LoginConfigBean loginConfigBean, LoginDelegate loginDelegate);
}
