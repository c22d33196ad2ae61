/*
 * Describes one ad slot in a bid request: identifiers, nested video and banner beans, a price
 * floor with its currency, a token and display manager details. Fields are plain, unchecked and
 * mutable, and getters hand back the stored objects themselves.
 */
package com.jh.dbtbid.bidbean;

/**
 * <p>广告位信息</p>
 */
public class BidImpBean {
    private String tagId;//广告位在公司平台的标识
    private String placementId;//广告位Id
    /**
     * Created up front so getVideo and getBanner do not return null unless a caller sets null;
     * edits made through the returned bean change this one.
     */
    private BidVideoBean video = new BidVideoBean();
    private BidBannerBean banner = new BidBannerBean();
    /**
     * Defaults to 0.0 until set; read it together with bidFloorCur, which stays null unless set.
     */
    private double bidFloor;
    private String bidFloorCur;
    /**
     * Null until setToken is called; stored exactly as given.
     */
    private String token;
    private String adzTag;
    /**
     * Int with default 0; the setter enforces no range.
     */
    private int secure;
    private String displayManager;
    private String displayManagerVer;

    public String getAdzTag() {
        return adzTag;
    }

    public void setAdzTag(String adzTag) {
        this.adzTag = adzTag;
    }

    public double getBidFloor() {
        return bidFloor;
    }

    public void setBidFloor(double bidFloor) {
        this.bidFloor = bidFloor;
    }

    public String getBidFloorCur() {
        return bidFloorCur;
    }

    public void setBidFloorCur(String bidFloorCur) {
        this.bidFloorCur = bidFloorCur;
    }

    public BidVideoBean getVideo() {
        return video;
    }

    public void setVideo(BidVideoBean video) {
        this.video = video;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getDisplayManager() {
        return displayManager;
    }

    public void setDisplayManager(String displayManager) {
        this.displayManager = displayManager;
    }

    public String getDisplayManagerVer() {
        return displayManagerVer;
    }

    public void setDisplayManagerVer(String displayManagerVer) {
        this.displayManagerVer = displayManagerVer;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public BidBannerBean getBanner() {
        return banner;
    }

    public void setBanner(BidBannerBean banner) {
        this.banner = banner;
    }

    public int getSecure() {
        return secure;
    }

    public void setSecure(int secure) {
        this.secure = secure;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
