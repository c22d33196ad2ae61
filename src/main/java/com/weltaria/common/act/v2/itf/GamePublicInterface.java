/*
 * Lets callers reach the game page's activity in either mode.
 */
package com.weltaria.common.act.v2.itf;

import android.app.Activity;

/**
 * 游戏页对外接口：游戏 Activity（跳转模式）或游戏页模板（合并模式）实现
 */
public interface GamePublicInterface {

    Activity getAct();
}
