package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * Firebase 动态链接
 */
@Keep
public interface FirebaseDynamicLinksManager {
}
