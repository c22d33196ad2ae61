/*
 * Keeps stored values as they are: the decode step returns its input unchanged.
 */
package com.jh.utils;

/**
 * Decoding of the values the code stores encoded.
 */
public class EncodeUtil {

    /** Hands back its argument: the stored values are not decoded in this build. */
    public static String getBase64Decode(String value) {
        return value;
    }
}
