/*
 * Mutable holder for extra request details: a buyer id map keyed by Integer, plus an SDK version
 * string and three int fields. All have plain getters and setters with no validation.
 */
package com.jh.dbtbid.bidbean;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>拓展信息</p>
 */
public class BidExtInfoBean {
	/**
	 * Begins empty rather than null; getBuyerId returns this live map, so entries added through it
	 * change the bean.
	 */
	private Map<Integer, String> buyerId = new HashMap<>();
	private int wxInstalled;
	private String opensdkVer;
	private int supportH265;
	private int supportSplashZoomout;

	public Map<Integer, String> getBuyerId() {
		return buyerId;
	}

	public void setBuyerId(Map<Integer, String> buyerId) {
		this.buyerId = buyerId;
	}

	public int getWxInstalled() {
		return wxInstalled;
	}

	public void setWxInstalled(int wxInstalled) {
		this.wxInstalled = wxInstalled;
	}

	public String getOpensdkVer() {
		return opensdkVer;
	}

	public void setOpensdkVer(String opensdkVer) {
		this.opensdkVer = opensdkVer;
	}

	public int getSupportH265() {
		return supportH265;
	}

	public void setSupportH265(int supportH265) {
		this.supportH265 = supportH265;
	}

	public int getSupportSplashZoomout() {
		return supportSplashZoomout;
	}

	public void setSupportSplashZoomout(int supportSplashZoomout) {
		this.supportSplashZoomout = supportSplashZoomout;
	}
}
