package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * 华为统计
 */
@Keep
public interface HWAnalyticManager {
}
