/*
 * Callback interface through which code hands an exception to a handler.
 */
package com.lorlatra.common.appupdate.listener;

public interface ExceptionHandler {

    void onException(Exception e);
}
