/*
 * Process-wide singleton wrapping one private SharedPreferences file, DBT_COMMON_SP, with typed
 * getters and setters. Every overload without a Context forwards null, and sp resolves that null
 * to the current application, so both forms see the same keys; each setter commits a single key
 * with apply.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltaria.common.UserAppHelper;

/**
 * 平台通用存储。带 Context 与不带 Context 的方法读写同一个文件；Context 为 null 时使用 Application。
 */
public class SharedPreferencesUtil {
    private static final String SP_NAME = "DBT_COMMON_SP";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences sp(Context context) {
        // Reducing to the application context keeps Activities out of the lookup; with a null
        // context and no current application, ctx stays null and getSharedPreferences throws a
        // NullPointerException, so context-less calls need the application registered first.
        Context ctx = context != null ? context.getApplicationContext() : null;
        if (ctx == null) {
            ctx = UserAppHelper.curApp();
        }
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        return getInt(null, key, def);
    }

    public int getInt(Context context, String key, int def) {
        // A key stored under a different type makes the platform getter throw ClassCastException
        // rather than return def.
        return sp(context).getInt(key, def);
    }

    public void setInt(String key, int value) {
        setInt(null, key, value);
    }

    public void setInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value even before it is persisted.
        sp(context).edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return getLong(null, key, def);
    }

    public long getLong(Context context, String key, long def) {
        return sp(context).getLong(key, def);
    }

    public void setLong(String key, long value) {
        setLong(null, key, value);
    }

    public void setLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public String getString(String key, String def) {
        return getString(null, key, def);
    }

    public String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public void setString(String key, String value) {
        setString(null, key, value);
    }

    public void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return getBoolean(null, key, def);
    }

    public boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        setBoolean(null, key, value);
    }

    public void setBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
