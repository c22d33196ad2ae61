/*
 * Answers a controller's bid events with the least work. An auction reports a bidder request on
 * the controller, and load, show and close events only write a debug line. Request, completion,
 * click and reward events do nothing. Controllers subclass it anonymously to add their own
 * handling.
 */
package com.jh.controllers;

import com.jh.dbtbid.bidbase.DAUBidAdListener;
import com.jh.utils.DAULogger;

/**
 * The bid listener of a slot whose own code takes no part in the bid: it reports the bidder
 * request and logs the rest.
 */
class DAUBidLogListener implements DAUBidAdListener {
    private final DAUBaseController controller;

    DAUBidLogListener(DAUBaseController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdBidAuction() {
        // Counts each auction as a bidder request of the owning slot.
        controller.reportBidderRequest();
    }

    @Override
    public void onAdBidPrice(int price) {
        log("onAdBidPrice " + price);
    }

    @Override
    public void onAdLoaded() {
        log("onAdLoaded");
    }

    @Override
    public void onAdCompleted() {
    }

    @Override
    public void onAdLoadFailed() {
        log("onAdLoadFailed");
    }

    @Override
    public void onAdRequest() {
    }

    @Override
    public void onAdShow(String adType) {
        log("onAdShow");
    }

    @Override
    public void onAdShowFailed(String adType) {
        log("onAdShowFailed");
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onAdClosed() {
        log("onAdClosed");
    }

    @Override
    public void onAdRewarded(String adType) {
    }

    private void log(String msg) {
        // Tagged with the slot type, for example "DAUBidLogListener-inters-onAdShow" for an
        // interstitial slot.
        DAULogger.LogDByDebug("DAUBidLogListener-" + controller.AdType + "-" + msg);
    }
}
