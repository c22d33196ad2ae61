package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * 注销账号
 */
@Keep
public interface CancelAccountManager {
}
