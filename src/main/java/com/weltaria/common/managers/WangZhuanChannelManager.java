/*
 * Contract with one call that returns a channel string, plus a shared log tag.
 */
package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * @desc WangZhuan渠道号接口
 */

@Keep
public interface WangZhuanChannelManager {

    public static final String TAG = "DBT-WangZhuanChannelManager";

    /**
     * 获取WZ渠道号。
     * @return 返回WZ渠道号。
     */
    public String getWZChannel();
}
