package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * 华为消息
 */
@Keep
public interface HWCMManager {
}
