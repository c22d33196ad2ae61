/*
 * Unchecked exception that carries only a message, for errors the common utilities raise.
 */
package com.weltaria.common.utils;

/**
 * Unchecked error raised by the common utilities, e.g. when a device offers no usable id.
 */
public class AppRuntimeException extends RuntimeException {

    public AppRuntimeException(String message) {
        super(message);
    }
}
