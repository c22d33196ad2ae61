package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * 华为远程配置
 */
@Keep
public interface HWRemoteConfigManager {
}
