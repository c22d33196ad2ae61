package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * Firebase 应用内消息
 */
@Keep
public interface FIAMManager {
}
