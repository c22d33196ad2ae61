/*
 * Shows a log debug panel on an activity through LogcatViewHelper. Showing it again first finishes
 * the earlier helper, so at most one exists, and hiding twice does nothing.
 */
package com.weltaria.third.manager;

import android.app.Activity;

import com.weltaria.common.managers.LogcatManager;
import com.weltaria.common.utils.logcat.LogcatViewHelper;

/**
 * 日志查看：在页面上放日志调试按钮与面板
 */
public class LogcatManagerImp implements LogcatManager {
    private LogcatViewHelper viewHelper;

    @Override
    public void showLogcatView(Activity activity) {
        hideLogcatView();
        viewHelper = new LogcatViewHelper(activity);
        viewHelper.init();
    }

    @Override
    public void hideLogcatView() {
        if (viewHelper != null) {
            viewHelper.finish();
            viewHelper = null;
        }
    }
}
