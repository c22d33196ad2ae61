package com.weltaria.common.ct;

import android.content.Context;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;

/**
 * Looks up resource ids of the app by name, for code that cannot use R directly.
 */
public class CtUrlHelper {
    private static final String TAG = "DBT-CtUrlHelper";

    private static final String RES_SCHEME = "res://";

    /**
     * Id of the resource {@code type/name} in the app package (e.g. "drawable", "ic_ad_close"),
     * -1 when there is none (the callers test for -1).
     */
    public static int getIdByName(String type, String name) {
        Context context = UserAppHelper.curApp();
        // No registered Application or an empty type or name gives -1 without a lookup.
        if (context == null || TextUtils.isEmpty(type) || TextUtils.isEmpty(name)) {
            return -1;
        }
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        // getIdentifier reports a missing resource as 0; it is turned into -1 here.
        if (id == 0) {
            DBTLogger.LogD(TAG, "resource not found: " + type + "/" + name);
            return -1;
        }
        return id;
    }

    /**
     * Id of a resource given as "res://type/name", e.g. "res://drawable/cl_oppo"; 0 when the url
     * has another form or the resource does not exist.
     */
    public static int getAndroidResourceIdOfURL(String url) {
        if (url == null || !url.startsWith(RES_SCHEME)) {
            return 0;
        }
        String path = url.substring(RES_SCHEME.length());
        int slash = path.indexOf('/');
        if (slash <= 0 || slash == path.length() - 1) {
            return 0;
        }
        int id = getIdByName(path.substring(0, slash), path.substring(slash + 1));
        return id == -1 ? 0 : id;
    }
}
