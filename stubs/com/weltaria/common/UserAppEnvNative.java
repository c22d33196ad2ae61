/*
 * Stand-in for the native half of UserAppEnv (the platform's native library, which can't be had
 * and can't load on the JVM). It passes the data through unchanged, and the local stand-in servers
 * read it plain.
 */
package com.weltaria.common;

class UserAppEnvNative {

    static Object jniCall(String code, String json) {
        return json;
    }
}
