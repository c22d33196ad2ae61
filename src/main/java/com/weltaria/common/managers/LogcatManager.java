package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * 日志查看
 */
@Keep
public interface LogcatManager {
}
