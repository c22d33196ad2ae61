/*
 * Lets callers reach the start page's activity in either mode.
 */
package com.weltaria.common.act.v2.itf;

import android.app.Activity;

/**
 * 启动页对外接口：启动页 Activity（跳转模式）或启动页模板（合并模式）实现
 */
public interface StartPublicInterface {

    Activity getAct();
}
