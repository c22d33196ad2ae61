/*
 * Base state and reporting for ad controllers. init turns the adapters list into a map from each
 * class's ADPLAT_ID to ADPLAT_ID4 values to that class, which getClassByAdPlatId uses to pick an
 * adapter for a platform. The report methods build a query string from the current config with
 * getParam and send it through DAUConstant.reportSever, differing in upType and, for the success
 * reports, a fill time. reportRotaRequestAd stamps startRotaTime, which the no-argument
 * reportRotaRequestAdSuccess measures from.
 */
package com.jh.controllers;

import android.content.Context;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DBTApiAdapterConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUConstant;
import com.jh.utils.DAULogger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class DAUBaseController {

	private String TAG = "DAUBaseController";
	/**
	 * Filled by subclasses before init; left null, the platform map stays empty.
	 */
	protected List<Class<?>> adapters = null;
	private HashMap<Integer, Class<?>> mAdapterPlatId = new HashMap<Integer, Class<?>>();
	protected String AdType;
	protected DAUAdzBaseConfig config;
	protected DAUAdsAdapter adapter;
	protected int AdState = -1;
	protected int STATE_WATERFALL_WIN = 0;
	protected int STATE_BIDDING_WIN = 1;

	protected double startRotaTime = 0.0;
	
	public void init(Context context) {
		setClassPlatIdMap();
	}
	
	/**
	 * Only fields named ADPLAT_ID through ADPLAT_ID4 are read, with getInt(null), so they must be
	 * static ints; any other kind throws, is printed and skipped. A later class declaring the same
	 * id replaces the earlier one in the map.
	 */
	private void setClassPlatIdMap(){
		if(adapters == null)
			return;
		for(Class<?> ada : adapters){
			Field[] fields = ada.getDeclaredFields();//获取适配器类所有成员属性
			if(fields == null || fields.length < 1){
				return;
			}
			for (Field field : fields) {
				field.setAccessible(true);
				if("ADPLAT_ID".equals(field.getName()) || "ADPLAT_ID2".equals(field.getName()) || "ADPLAT_ID3".equals(field.getName()) || "ADPLAT_ID4".equals(field.getName())){
					try {
						int id = field.getInt(null);
						mAdapterPlatId.put(id, ada);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public void reSetConfig(DAUAdzBaseConfig config){
		this.config= config;
		log("reSetConfig : " + this.config);
	}
	/**
	 * Ids above 10000 carry two extra digits and are cut by integer division, so 12345 looks up
	 * 123. An id missing from the map but known to DBTApiAdapterConfig falls back to the class
	 * stored under 0, which is null if no adapter declared 0.
	 */
	Class<?> getClassByAdPlatId(int platId) {
		if(platId > 10000){
			platId = platId/100;
		}
		if(mAdapterPlatId.containsKey(platId)){
			return (Class<?>) mAdapterPlatId.get(platId);
		}
		else if(DBTApiAdapterConfig.getDbtApiIds(platId) != null){
			return (Class<?>) mAdapterPlatId.get(0);
		}
		else{
			return null;
		}
	}
	/**
	 * Returns an empty string when there is no config; every caller here passes 0 as the platform
	 * id.
	 */
	private String getParam(int platfromId){
		if(config == null)
			return "";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("adzType", config.adzType);
		map.put("platformId", platfromId);
		map.put("adzId",config.adzId);
		map.put("setId", config.setId);
		map.put("flowGroupId", config.flowGroupId);
		map.put("rotaId", config.rotaId);
		map.put("adzReserved", config.adzReserved);
		map.put("setReserved", config.setReserved);
		map.put("flowGroupReserved",config.flowGroupReserved);
		map.put("rotaReserved", config.rotaReserved);
		return DAUConstant.getInstance().getParam(map);
	}
	
	public void reportRotaRequestAd(){
		// Marks the start for the no-argument reportRotaRequestAdSuccess.
		startRotaTime = System.currentTimeMillis();
		String param = getParam(0) + "&upType=7";
		DAUConstant.getInstance().reportSever(param);
	}
	
	public void reportRotaRequestAdSuccess(){
		// Elapsed seconds to one decimal in US locale, so 2340 ms is sent as "2.3"; a negative
		// difference is sent as "-1.0".
		double totalTime = (System.currentTimeMillis() - startRotaTime)/1000.0;
		double fillTime = (totalTime < 0) ? -1 : totalTime;
		String fill = String.format(Locale.US, "%.1f", fillTime);
		String param = getParam(0) + "&upType=21" + "&fillTime=" + fill;
		DAULogger.LogE("广告位总请求成功111 " + "21 fillTime : " + fill);
		DAULogger.LogE("广告位总请求成功111 " + "21 param : " + param);
		DAUConstant.getInstance().reportSever(param);
	}
	
	/**
	 * Same report, but timed from a start the caller supplies.
	 */
	public void reportRotaRequestAdSuccess(double startTime){
		double totalTime = (System.currentTimeMillis() - startTime)/1000.0;
		double fillTime = (totalTime < 0) ? -1 : totalTime;
		String fill = String.format(Locale.US, "%.1f", fillTime);
		String param = getParam(0) + "&upType=21" + "&fillTime=" + fill;
		DAULogger.LogE("广告位总请求成功222 " + "21 fillTime : " + fill);
		DAULogger.LogE("广告位总请求成功222 " + "21 param : " + param);
		DAUConstant.getInstance().reportSever(param);
	}
	
	public void reportRotaRequestAdFail(){
		String param = getParam(0) + "&upType=9";
		DAUConstant.getInstance().reportSever(param);
	}
	
	public void reportReqOutAdFail(){
		String param = getParam(0) + "&upType=11";
		DAUConstant.getInstance().reportSever(param);
	}
	
	public void reportlLastAdShow(){
		String param = getParam(0) + "&upType=8";
		DAUConstant.getInstance().reportSever(param);
	}
	
	public void reportPlatformRequest(){
		String param = getParam(0) + "&upType=5";
		DAUConstant.getInstance().reportSever(param);
	}

	/**
	 * 游戏位返回完成
	 */
	public void reportPlatformBack(){
		String param = getParam(0) + "&upType=6";
		DAUConstant.getInstance().reportSever(param);
	}
	
	public void reportPlatformClick(){
		String param = getParam(0) + "&upType=12";
		log(" 游戏位点击 12 param : ");
		DAUConstant.getInstance().reportSever(param);
	}
	
	//bidder竞价请求上报 14
	public void reportBidderRequest(){
		String param = getParam(0) + "&upType=14";
		log(" bidder竞价请求 14 param : ");
		DAUConstant.getInstance().reportSever(param);
	}
	
	private void log(String msg){
		DAULogger.LogDByDebug(TAG + "-" + AdType +"-" + msg);
	}
	
}
