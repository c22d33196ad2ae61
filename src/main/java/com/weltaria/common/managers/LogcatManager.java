package com.weltaria.common.managers;

import android.app.Activity;
import android.support.annotation.Keep;

/**
 * 日志查看
 */
@Keep
public interface LogcatManager {

    /** 在页面上显示可拖动的日志调试按钮，点开为日志面板 */
    void showLogcatView(Activity activity);

    /** 停止记录，移除按钮与面板 */
    void hideLogcatView();
}
