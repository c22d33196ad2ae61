package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * 定位
 */
@Keep
public interface DBTLocationManager {
}
