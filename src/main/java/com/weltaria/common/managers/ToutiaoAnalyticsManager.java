package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * 头条统计
 */
@Keep
public interface ToutiaoAnalyticsManager {
}
