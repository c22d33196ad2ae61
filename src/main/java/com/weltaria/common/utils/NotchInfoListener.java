package com.weltaria.common.utils;

/**
 * Receives the result of {@link NotchInScreen#getNotchInfo}.
 */
public interface NotchInfoListener {

    /**
     * @param notchSize height of the display cutout in px, 0 when the screen has none
     */
    void onComplete(int notchSize);
}
