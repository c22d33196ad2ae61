package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * 兑换码
 */
@Keep
public interface ExchangeCodeManager {
}
