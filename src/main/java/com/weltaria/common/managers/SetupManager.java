package com.weltaria.common.managers;

import android.content.Context;
import android.support.annotation.Keep;

import java.io.File;

/**
 * @desc execute  setup file
 */
@Keep
public interface SetupManager {
    /**
     * Log tag for setup implementations.
     */
    String TAG = "DBT-SetupManager";

    /**
     * setup
     * @param file ini config file
     */
    public int setupFile(Context ctx, File file);
}
