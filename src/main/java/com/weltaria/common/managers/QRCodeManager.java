package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * 二维码
 */
@Keep
public interface QRCodeManager {
}
