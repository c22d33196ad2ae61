/*
 * Holds one process-wide ExceptionHandler. The first init call with a non-null handler stores it
 * and later calls are ignored; getInstance returns null until then.
 */
package com.lorlatra.common.appupdate.managers;

import com.lorlatra.common.appupdate.listener.ExceptionHandler;

public class ExceptionHandlerHelper {

    private static ExceptionHandler instance;

    public static void init(ExceptionHandler exceptionHandler) {
        if (instance == null) {
            synchronized (ExceptionHandlerHelper.class) {
                if (instance == null) {
                	instance = exceptionHandler;
                }
            }
        }
    }

    public static ExceptionHandler getInstance() {
        return  instance;
    }
}
