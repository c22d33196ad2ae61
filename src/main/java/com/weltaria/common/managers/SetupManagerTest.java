/*
 * Logs the setup file's path and returns 0 without reading the file.
 */
package com.weltaria.common.managers;

import android.content.Context;
import android.support.annotation.Keep;

import com.weltaria.common.utils.DBTLogger;

import java.io.File;

@Keep
public class SetupManagerTest implements SetupManager {
    @Override
    public int setupFile(Context ctx, File file) {
        // file must be non-null, because getAbsolutePath is called on it directly.
        DBTLogger.LogD(TAG,"setup file:"+file.getAbsolutePath());
        return 0;
    }
}
