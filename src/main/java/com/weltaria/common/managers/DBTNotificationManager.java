package com.weltaria.common.managers;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

@Keep
public interface DBTNotificationManager {

    /**
     * Log tag for notification implementations.
     */
    String TAG = "DBT-DBTNotificationManager";

    public boolean getNotifyOpenState();

    public void showDelayNotify(String stype);

    /**
     * 取消当前激活的Notification
     * cancelTag null or "" call common cancelAll
     * @param cancelTag 过滤特定广告类型的取消
     */
    public void cancelCurNotify(@Nullable String cancelTag);
}
