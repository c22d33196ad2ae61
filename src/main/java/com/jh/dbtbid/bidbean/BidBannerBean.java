/*
 * Plain holder of a width and a height with getters and setters; nothing checks the values, and
 * both read 0 until set.
 */
package com.jh.dbtbid.bidbean;

/**
 * The banner part of a bid request's impression.
 */
public class BidBannerBean {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
