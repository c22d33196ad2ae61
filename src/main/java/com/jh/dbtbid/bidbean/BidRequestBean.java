/*
 * Top-level bid request: currency, bid type, a coppa flag and API version, plus nested app, device
 * and ext beans and slot lists grouped by an Integer key. The nested beans and the map are created
 * with the object, so a new request can be filled through its getters.
 */
package com.jh.dbtbid.bidbean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BidRequestBean {
	private String currency;
	private int bidType;
	private int coppa;
	private double apiVer;
	private BidAppInfoBean app = new BidAppInfoBean();
	private BidDeviceInfoBean device = new BidDeviceInfoBean();
	private BidExtInfoBean ext = new BidExtInfoBean();
	/**
	 * Maps an Integer key to that key's BidImpBean list; it starts empty, and each list must be
	 * created by the caller before slots are added.
	 */
	private Map<Integer, List<BidImpBean>> impList = new HashMap<>();

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public int getBidType() {
		return bidType;
	}

	public void setBidType(int bidType) {
		this.bidType = bidType;
	}

	public BidAppInfoBean getApp() {
		return app;
	}

	public Map<Integer, List<BidImpBean>> getImpList() {
		return impList;
	}

	public void setImpList(Map<Integer, List<BidImpBean>> impList) {
		this.impList = impList;
	}

	public void setApp(BidAppInfoBean app) {
		this.app = app;
	}

	public BidDeviceInfoBean getDevice() {
		return device;
	}

	public void setDevice(BidDeviceInfoBean device) {
		this.device = device;
	}

	public BidExtInfoBean getExt() {
		return ext;
	}

	public void setExt(BidExtInfoBean ext) {
		this.ext = ext;
	}

	public double getApiVer() {
		return apiVer;
	}

	public void setApiVer(double apiVer) {
		this.apiVer = apiVer;
	}

	public int getCoppa() {
		return coppa;
	}

	public void setCoppa(int coppa) {
		this.coppa = coppa;
	}
}
