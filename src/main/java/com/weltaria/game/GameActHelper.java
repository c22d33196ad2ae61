/*
 * Static helpers for game code that has no activity reference, built on the current application
 * context.
 */
package com.weltaria.game;

import android.content.Context;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.eligibleage.EligibleAgeHelper;

import java.io.File;

/**
 * 游戏页工具
 */
public class GameActHelper {

    /** 外部缓存目录（不可用时为内部缓存目录），以分隔符结尾 */
    public static String getExternalCacheDirPathStatic() {
        Context context = UserAppHelper.curApp();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Ends with the separator so callers can append a file name directly, e.g. path + "a.png".
        return dir.getAbsolutePath() + File.separator;
    }

    /** 适龄等级（0、8、12、16），隐私页的适龄标识用 */
    public static int getUnderAgeLimitLevelStatic() {
        return EligibleAgeHelper.getUnderAgeLimitLevelStatic();
    }
}
