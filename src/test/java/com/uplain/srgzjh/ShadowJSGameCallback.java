/*
 * Robolectric puts this static method in place of JSGameCallback's, so every call the app makes
 * toward the JS engine goes to GameEngineHost.js. Whatever that returns is what the app gets back.
 */
package com.uplain.srgzjh;

import com.weltaria.game.GameEngineHost;
import com.weltaria.game.callback.JSGameCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Binds JSGameCallback's native callJSMethod (the JS engine's JNI bridge, which can't be had) to
 * the engine stand-in GameEngineHost. Registered for every run in robolectric.properties.
 */
@Implements(JSGameCallback.class)
public class ShadowJSGameCallback {

    @Implementation
    protected static String callJSMethod(String methodName, String json) {
        return GameEngineHost.js(methodName, json);
    }
}
