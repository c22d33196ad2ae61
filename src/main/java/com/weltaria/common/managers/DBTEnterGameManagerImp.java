/*
 * Logs an enter-game event with its game name, then forwards the event to the shared
 * AdsManagerTemplate instance.
 */
package com.weltaria.common.managers;

import android.support.annotation.Keep;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.common.utils.DBTLogger;

@Keep
public class DBTEnterGameManagerImp implements DBTEnterGameManager{

    @Override
    public void onEnterGame(String gameName) {
        DBTLogger.LogD("DBT-EnterGameManager","DBTEnterGameManagerImp---onEnterGame---gameName:" + gameName);
        // The game name is passed on unchanged.
        AdsManagerTemplate.getInstance().onEnterGame(gameName);
    }
}
