/*
 * Integer constants naming the two layouts that a native ad's content can take.
 */
package com.weltaria.ad;

/**
 * How a native ad's content is laid out: DATA_VIEW is one ready view ("parent_view"); DATA_VIEW_ADMOB
 * gives the parts (title, icon, media, action) to place in the game's rect.
 */
public class FeedAdsType {
    public static final int DATA_VIEW = 1;
    public static final int DATA_VIEW_ADMOB = 2;
}
