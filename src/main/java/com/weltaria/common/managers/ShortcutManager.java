package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * 桌面快捷方式
 */
@Keep
public interface ShortcutManager {
}
