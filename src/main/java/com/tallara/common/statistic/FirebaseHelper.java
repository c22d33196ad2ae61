/*
 * Passes a named event to the FirebaseManager that DBTClient returns, looking it up on every call.
 */
package com.tallara.common.statistic;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;

/**
 * Firebase 事件上报，交给 {@link FirebaseManager}。
 */
public class FirebaseHelper {

    public static void onEvent(String eventName) {
        DBTClient.getManager(FirebaseManager.class).onEvent(eventName);
    }
}
