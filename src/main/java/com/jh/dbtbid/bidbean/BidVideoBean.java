/*
 * Holds an impression's video size, duration range, boxing flag and position as plain int fields.
 * Every field has a setter, but only height and width have getters.
 */
package com.jh.dbtbid.bidbean;

/**
 * The video part of a bid request's impression ("weight" is the width).
 */
public class BidVideoBean {
    private int height;
    private int weight;
    private int minDuration;
    private int maxDuration;
    /**
     * Kept as an int, not a boolean; callers choose its values and nothing here checks them.
     */
    private int boxingAllowed;
    private int pos;

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setBoxingAllowed(int boxingAllowed) {
        this.boxingAllowed = boxingAllowed;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }
}
