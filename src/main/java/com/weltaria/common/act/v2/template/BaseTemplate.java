/*
 * Gives each template a NotifyStateListener, through which it reports its content view and asks to
 * move on.
 */
package com.weltaria.common.act.v2.template;

import com.weltaria.common.act.v2.itf.ActivityLifeCircleInterface;
import com.weltaria.common.act.v2.itf.NotifyStateListener;

/**
 * 合并模式下的页面模板：宿主 Activity 的生命周期由 ActManager 转发到当前模板。
 * 子类需有公开的无参构造（ActManager 按类名反射创建）。
 */
public abstract class BaseTemplate implements ActivityLifeCircleInterface {

    /**
     * Null until setNotifyState is called.
     */
    protected NotifyStateListener notifyState;

    public void setNotifyState(NotifyStateListener notifyState) {
        this.notifyState = notifyState;
    }
}
