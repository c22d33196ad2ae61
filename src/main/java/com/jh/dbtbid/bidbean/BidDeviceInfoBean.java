/*
 * Collects device fields for a bid request through one setter each; ua is the only field that a
 * getter can read back. Nothing is validated: strings stay null and ints stay 0 until set, and a
 * later call overwrites the value.
 */
package com.jh.dbtbid.bidbean;

/**
 * The device part of a bid request ("weight" is the screen width).
 */
public class BidDeviceInfoBean {
    private String ua;
    private int height;
    private int weight;
    private int connectionType;
    private String region;
    private int deviceType;
    private String make;
    private String model;
    private String os;
    private String osv;
    private String language;
    /**
     * androidId, oaid, gaid and imei each hold an identifier exactly as given; none is generated,
     * checked or cleared here.
     */
    private String androidId;
    private String oaid;
    private String timeZone;
    private String gaid;
    private String imei;
    /**
     * dnt and lmt are plain ints with no range check.
     */
    private int dnt;
    private int lmt;

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Stores into weight; pair it with setHeight for the screen size.
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDnt(int dnt) {
        this.dnt = dnt;
    }

    public void setLmt(int lmt) {
        this.lmt = lmt;
    }

    public String getUa() {
        return ua;
    }
}
