/*
 * Initializes the MintegralManager SDK once, from either a distribution config or a bidding
 * config. Both paths return early if the manager is already initialized, and skip below API 23.
 * initAppPlatID accepts platform ids 661 and 819, initBidAppPlatID accepts 789, and each reads
 * "appid,appkey" from adIdVals.
 */
package com.jh.adapters;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.utils.DAULogger;

public class MintegralApp extends DAUAdsApp {
	private static String TAG = " MTG app";

	@Override
	public void initAppPlatID(Application application, DAUAdPlatDistribConfig config) {  
		if(MintegralManager.getInstance().isInit()) { 
			return;
		}
		
		// Here the id match comes before the API check, so other ids return without logging.
		if (config.platId == 661 || config.platId == 819) {
			String[] splitValue = config.adIdVals.split(",");
			String appid = splitValue[0];
			// Expects at least two comma-separated parts; for example "x,y" gives appid "x" and
			// appkey "y".
			String appkey = splitValue[1]; 
			
			DAULogger.LogDByDebug(TAG + " initApp appid : " + appid);
			
			if(Build.VERSION.SDK_INT < 23) {
				DAULogger.LogDByDebug(" MTG 6.0 以下不再请求广告 ");
				return;
			}
			
			MintegralManager.getInstance().initSDK(application, appid, appkey);
		}
	}

	@Override
	public void initBidAppPlatID(Context ctx, DAUBiddingConfig bidPlatConfig) {
		if(MintegralManager.getInstance().isInit()) {
			return;
		}
		
		if(Build.VERSION.SDK_INT < 23) {
			DAULogger.LogDByDebug(" MTG 6.0 以下不再请求广告 ");
			return;
		}
		
		if (bidPlatConfig.platformId == 789) {
			String[] splitValue = bidPlatConfig.adIdVals.split(",");
			String appid = splitValue[0];
			String appkey = splitValue[1];
			
			DAULogger.LogDByDebug(TAG + " initApp appid : " + appid);
			DAULogger.LogDByDebug(TAG + " initApp appkey : " + appkey);
			
			MintegralManager.getInstance().initSDK(ctx, appid, appkey);
		}
	}
}
