/*
 * Singleton that receives the payment stage calls. Only initAfterPrivac() changes state.
 * initInGameFirstSceneLoadEnd() asks PayManagerCom to query unfinished orders only when that flag
 * was set earlier.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.app.Application;

import com.weltaria.common.utils.DBTLogger;
import com.weltaria.pay.PayManagerCom;

/**
 * 支付入口，按启动阶段调用：应用启动（initInApplication）、隐私同意后（initAfterPrivac，
 * 之后才可发送带设备信息的支付请求）、游戏首个场景加载完成（initInGameFirstSceneLoadEnd，补发未发货订单）。
 */
public class PayManagerTemplate {
    private static final String TAG = "DBT-PayManagerCom";
    private static final PayManagerTemplate instance = new PayManagerTemplate();

    /**
     * Set by initAfterPrivac() and never cleared. If the first scene finishes loading before it is
     * set, this class does not repeat the query later.
     */
    private boolean initAfterPrivacy = false;

    public static PayManagerTemplate getInstance() {
        return instance;
    }

    /**
     * Only logs.
     */
    public void initInApplication(Application app) {
        DBTLogger.LogD(TAG, "initInApplication");
    }

    public void initAfterPrivac(Application app) {
        DBTLogger.LogD(TAG, "initAfterPrivac");
        initAfterPrivacy = true;
    }

    public void initInGameFirstSceneLoadEnd(Activity act) {
        DBTLogger.LogD(TAG, "initInGameFirstSceneLoadEnd, initAfterPrivacy:" + initAfterPrivacy);
        if (initAfterPrivacy) {
            PayManagerCom.queryFixOrders(act);
        }
    }
}
