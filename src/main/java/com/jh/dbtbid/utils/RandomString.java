/*
 * Returns a random UUID as 32 hexadecimal characters, with the dashes removed.
 */
package com.jh.dbtbid.utils;

import java.util.UUID;

/**
 * Random ids (an auction's id).
 */
public class RandomString {
    public static String get() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
