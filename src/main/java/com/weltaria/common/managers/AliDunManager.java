/*
 * Contract for an app security SDK wrapper: set it up from the Application, initialise it with a
 * context, then read a session string.
 */
package com.weltaria.common.managers;

import android.content.Context;
import android.support.annotation.Keep;

/**
 * @desc 阿里盾相关接口
 */

@Keep
public interface AliDunManager {

    /**
     * Shared log tag, also used by AliDunManagerTest.
     */
    public static final String TAG = "DBT-AliDunManager";

    /** 应用的入口application中初始化阿里盾应用安全sdk */
    public void initApplication(Context application);

    /** 初始化阿里盾 */
    public void init(Context ctx);

    /**
     * 获取阿里盾Session。
     * @return 返回阿里盾Session。
     */
    public String getSecuritySession();
}
