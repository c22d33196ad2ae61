/*
 * Mutable holder for the app's details in a bid request: per-key app ids, bundle, name, version,
 * orientation, store URL, privacy flag and publisher id. Each field has a plain getter and setter
 * with no checks.
 */
package com.jh.dbtbid.bidbean;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>应用信息</p>
 */
public class BidAppInfoBean {
	/**
	 * Starts as an empty HashMap, so getAppId returns a map callers can fill directly; setAppId
	 * swaps in the caller's own map, which may be null.
	 */
	private Map<Integer, String> appId = new HashMap<>();
	private String bundle;
	private String name;
	private String ver;
	/**
	 * Plain int with default 0 until set; no range is checked.
	 */
	private int orientation;
	private String storeUrl;
	private int privacypolicy;
	private String publisherId;//app对应的渠道方在公司的平台标识

	public Map<Integer, String> getAppId() {
		return appId;
	}

	public void setAppId(Map<Integer, String> appId) {
		this.appId = appId;
	}

	public String getBundle() {
		return bundle;
	}

	public void setBundle(String bundle) {
		this.bundle = bundle;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public String getStoreUrl() {
		return storeUrl;
	}

	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}

	public int getPrivacypolicy() {
		return privacypolicy;
	}

	public void setPrivacypolicy(int privacypolicy) {
		this.privacypolicy = privacypolicy;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}
}
