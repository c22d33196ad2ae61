/*
 * Holds channel name constants; OPPO is the lower-case string "oppo".
 */
package com.weltaria.common;

/**
 * 渠道名（友盟渠道）
 */
public class DBTChannel {
    public static final String OPPO = "oppo";
}
