package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * Facebook 登录
 */
@Keep
public interface FacebookLoginManager {
}
