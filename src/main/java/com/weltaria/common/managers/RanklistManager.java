package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * 排行榜
 */
@Keep
public interface RanklistManager {
}
