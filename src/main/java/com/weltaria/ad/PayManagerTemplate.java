package com.weltaria.ad;

import android.app.Activity;

import com.weltaria.common.utils.DBTLogger;

/**
 * 支付模块入口。
 */
public class PayManagerTemplate {
    private static final String TAG = "DBT-PayManagerTemplate";
    private static final PayManagerTemplate sInstance = new PayManagerTemplate();

    public static PayManagerTemplate getInstance() {
        return sInstance;
    }

    /** 游戏首个场景加载完成（游戏内权限流程结束后） */
    public void initInGameFirstSceneLoadEnd(Activity activity) {
        // Placeholder until the pay module lands; it fills this in.
        DBTLogger.LogD(TAG, "initInGameFirstSceneLoadEnd");
    }
}
