package com.weltaria.game.feed;

/**
 * Placeholder until the game bridges land (issue 12): the game's rect for an ad, in pixels.
 */
public class FeedAdsGameRect {
    public String name;
    public int left;
    public int top;
    public int width;
    public int height;

    public FeedAdsGameRect(String name, int left, int top, int width, int height) {
        this.name = name;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
