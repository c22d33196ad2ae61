/*
 * Passes a template's content view or next-template request to ActManager.
 */
package com.weltaria.common.act.v2.itf;

import android.view.View;

/**
 * 模板通知 ActManager：设置页面内容，或切换到下一个模板
 */
public interface NotifyStateListener {

    void onContentViewSet(int layoutResID);

    void onContentViewSet(View view);

    void onStatePush();
}
