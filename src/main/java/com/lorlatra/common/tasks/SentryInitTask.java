/*
 * Initializes SentryManager with the SentryDsn constant, at most once per process through static
 * flags. Outside China it initializes on the first run.
 */
package com.lorlatra.common.tasks;

import com.lorlatra.common.tasker.CurrentMainThreadTask;
import com.weltaria.ad.AdsContantReader;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.SentryManager;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.utils.LocationUtils;
import com.weltaria.common.utils.TypeUtil;

/**
 * Sentry 异常统计SDK
 * 在隐私政策之后或者国外区域
 * 执行时机尽可能提前
 *
 */
public class SentryInitTask extends CurrentMainThreadTask {
    private static boolean isAlreadyInitSDK = false;
    private static boolean isDelayInitSDK = false;

    @Override
    public void run() {
        boolean isChina = LocationUtils.isLocalConfigInChina();

        if (!isAlreadyInitSDK) {
            if (isChina) {
                boolean canInitStatisticEarlier = canInitStatisticEarlier();
                // In China the first run initializes only if canInitStatisticEarlier returns true;
                // otherwise it marks the delay. Any later run initializes whatever the consent
                // state.
                if (!isDelayInitSDK && !canInitStatisticEarlier) {
                    // 第一次进来，且不允许提前初始化第三方SDK
                    isDelayInitSDK = true;
                } else {
                    initSentry();
                    isAlreadyInitSDK = true;
                    isDelayInitSDK = true;
                }
            } else {
                initSentry();
                isAlreadyInitSDK = true;
            }
        }
    }

    private void initSentry() {
        // Null when the constant is absent, and passed to init as it is.
        String sentryKey = AdsContantReader.getAdsContantValueString("SentryDsn", null);
        DBTClient.getManager(SentryManager.class).init(UserApp.curApp(), sentryKey);
    }

    private boolean canInitStatisticEarlier() {
        // 判断在线参数是否不为零
        boolean initSiteConfigForOnline = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("initStatisticsSDKSite"), 0) != 0;
        if (initSiteConfigForOnline) {
            PrivacyHelper.enableTempAlreadyAgree();
        }
        return PrivacyHelper.allowCollectUserInfo();
    }
}
