/*
 * Contract for telling a module that a game, given by name, has been entered; resolved through
 * DBTClient.
 */
package com.weltaria.common.managers;

import android.support.annotation.Keep;

/**
 * 进入游戏通知
 */
@Keep
public interface DBTEnterGameManager {

    public static final String TAG = "DBT-DBTEnterGameManager";

    public void onEnterGame(String gameName);
}
