/*
 * Plain holder for one ad slot's name and pixel rectangle as the game gives them. The constructor
 * stores x and y as left and top.
 */
package com.weltaria.game.feed;

/**
 * 游戏给出的广告位区域：广告位名称与左上角坐标、宽高（像素）
 */
public class FeedAdsGameRect {
    public String name;
    public int left;
    public int top;
    public int width;
    public int height;

    public FeedAdsGameRect(String name, int x, int y, int width, int height) {
        this.name = name;
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
    }
}
