/*
 * Holds a version string, a source app string and a list of network id strings, all mutable
 * through plain setters.
 */
package com.jh.dbtbid.bidbean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>iOS14归因</p>
 */
public class BidSkadnBean {
    private String version;
    private String sourceapp;
    /**
     * Empty by default; getSkadnetids returns the live list, and setSkadnetids replaces it
     * outright.
     */
    private List<String> skadnetids = new ArrayList<>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSourceapp() {
        return sourceapp;
    }

    public void setSourceapp(String sourceapp) {
        this.sourceapp = sourceapp;
    }

    public List<String> getSkadnetids() {
        return skadnetids;
    }

    public void setSkadnetids(List<String> skadnetids) {
        this.skadnetids = skadnetids;
    }

}
