package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * Google 游戏服务
 */
@Keep
public interface GoogleGameServiceManager {
}
