package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * Firebase 云消息
 */
@Keep
public interface FCMManager {
}
