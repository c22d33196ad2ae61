/*
 * Read-only holder: no setter or constructor sets any field, so an instance made with new returns
 * null strings and a price of 0.0 from every getter.
 */
package com.jh.dbtbid.bidbean;

/**
 * One bid of the bid server's answer (seatBid[].bid[]).
 */
public class BidBidInfoBean {
    private String id;
    private String impId;
    private double price;
    private String adzTag;
    private String nurl;
    private String lurl;
    private String burl;
    private String adm;

    public String getId() {
        return id;
    }

    public String getImpId() {
        return impId;
    }

    public double getPrice() {
        return price;
    }

    public String getAdzTag() {
        return adzTag;
    }

    public String getNurl() {
        return nurl;
    }

    public String getLurl() {
        return lurl;
    }

    public String getBurl() {
        return burl;
    }

    public String getAdm() {
        return adm;
    }
}
