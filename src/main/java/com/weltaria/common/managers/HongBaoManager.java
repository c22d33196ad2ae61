package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * 红包
 */
@Keep
public interface HongBaoManager {
}
