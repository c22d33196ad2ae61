package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * Wifi 统计
 */
@Keep
public interface WifiAnalyticManager {
}
