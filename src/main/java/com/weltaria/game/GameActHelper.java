package com.weltaria.game;

import android.content.Context;

import com.weltaria.common.UserAppHelper;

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
        return dir.getAbsolutePath() + File.separator;
    }
}
