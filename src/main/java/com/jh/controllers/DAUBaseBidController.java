/*
 * Wraps a DAUDBTBidController so waterfall controllers can reach bidding through plain methods.
 * initBid must come first: it creates the delegate and gives it the listener and the current
 * AdType. Most wrappers return false or do nothing until then, but getWinPriceMap,
 * getDefaultPriceMap, isBidCachedAd, getBidAdapter and setBidConifig reach the delegate without a
 * check and so need initBid to have run. setSelectAdapter and onBidAdStarted work as a pair to
 * reset the chosen adapter's bid show count.
 */
package com.jh.controllers;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.dbtbid.bidbase.DAUBidAdListener;
import com.jh.utils.DAULogger;

import java.util.HashMap;

public class DAUBaseBidController extends DAUBaseController{

	private DAUDBTBidController bidController;
	private String TAG = "DAUBaseBidController";
	@Override
	public void init(Context ctx) {
		super.init(ctx);
	}
	
	/**
	 * AdType is read here, so a subclass sets it before calling, as DAUBannerController's
	 * constructor does.
	 */
	public void initBid(Context ctx,DAUBidAdListener bidAdListener){
		bidController = new DAUDBTBidController(ctx);
		bidController.setBidAdListener(bidAdListener);
		bidController.setAdType(AdType);
	}
	
	public void setBidConifig(){
		bidController.setBidConifig(config);
	}
	
	public boolean isBidOpen(){
		if(bidController == null){
			return false;
		}
		return bidController.isBidOpen();
	}
	
	public void setRequestBid(){
		if(bidController == null){
			return;
		}
		bidController.startGitBid();
	}
	
	public void notifyBeforeWinner(){
		if(bidController == null){
			return;
		}
		bidController.notifyBeforeWinner();
	}
	
	public boolean isSuccessBid(){
		if(bidController == null){
			return false;
		}
		return bidController.isSuccessBid();
	}
	
	public boolean isBidWonFailed(){
		if(bidController == null){
			return false;
		}
		return bidController.isBidWonFailed();
	}
	
	/**
	 * Treats the winning ad as not cached.
	 */
	public boolean isBiddingWon(double wonPrice, int wonState){
		return isBiddingWon(wonPrice, wonState, false);
	}
	
	public boolean isBiddingWon(double wonPrice, int wonState, boolean isCacheAd){
		if(bidController == null){
			return false;
		}
		return bidController.isBidWon(wonPrice, wonState, isCacheAd);
	}
	
	public void setBidStateStu(int state){
		if(bidController == null){
			return;
		}
		bidController.setBidState(state);
	}
	
	public HashMap<String, String> getWinPriceMap(){
		return bidController.getWinPriceMap();
	}
	
	public HashMap<String, String> getDefaultPriceMap(double winPrice){
		return bidController.getDefaultPriceMap(winPrice);
	}
	
	public void setRootView(ViewGroup rootView){
		if(bidController == null){
			return;
		}
		bidController.setRootView(rootView);
	}
	
	public void loadBid(){
		if(bidController == null){
			return;
		}
		bidController.loadBid();
	}
	
	public boolean isBidNotReady(){
		if(bidController == null){
			return false;
		}
		return bidController.isNotReady();
	}
	
	public boolean isBidCachedAd(){
		return bidController.isCachedAd();
	}
	
	public void showBid(){
		if(bidController == null){
			return;
		}
		bidController.showBid();
	}
	
	public boolean isBidShow(){
		if(bidController == null){
			return false;
		}
		return bidController.isBidShow();
	}
	
	public DAUAdsAdapter getBidAdapter(){
		return bidController.getBidAdapter();
	}
	
	public void bidOnResume(){
		if(bidController == null){
			return;
		}
		bidController.onResume();
	}
	
	public void bidOnPause(){
		if(bidController == null){
			return;
		}
		bidController.onPause();
	}
	/**
	 * Empty here, as is onAdStarted.
	 */
	public void close() {
		
	}
	
	public void onAdStarted(DAUAdsAdapter dauAdapter){
		
	}
	/**
	 * Set by setSelectAdapter; while it is null, onBidAdStarted does nothing.
	 */
	private DAUAdsAdapter mSelectShowAdapter;
	public void setSelectAdapter(DAUAdsAdapter dauAdapter){
		log("setSelectAdapter dauAdapter : "+ dauAdapter);
		mSelectShowAdapter = dauAdapter;
	}
	
	public void onBidAdStarted(){
		if(mSelectShowAdapter != null){
			mSelectShowAdapter.resetBidShowNumCount();
		}
	}
	
	private void log(String msg){
		DAULogger.LogDByDebug(TAG + "-" + AdType +"-" + msg);
	}
}
