package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * Google 资源分发
 */
@Keep
public interface GoogleAssetDeliveryManager {
}
