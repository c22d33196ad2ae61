/*
 * Carries a single string, ENCODE_DATA, stored and returned as is; no encoding is done here.
 */
package com.jh.dbtbid.bidbean;

/**
 * <p>服务器请求加密包装体</p>
 */
public class BidForRequestBean {
	private String ENCODE_DATA;

	public String getENCODE_DATA() {
		return ENCODE_DATA;
	}

	public void setENCODE_DATA(String ENCODE_DATA) {
		this.ENCODE_DATA = ENCODE_DATA;
	}

}
