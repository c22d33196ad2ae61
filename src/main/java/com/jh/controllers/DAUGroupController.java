/*
 * Runs a grouped waterfall of ad adapters next to a bidding path from the base controller. load
 * brings the adapter set in line with the config, then requests group 1. Each adapter result
 * reaches checkRequestComplete. A group with no success moves the request to the next group. A
 * group with any success ends the round and caches those adapters in mLoadAdapters.
 * selectSuccessShowAd then compares the waterfall pick with the bid, and show plays whichever won.
 * All timers (per-group timeout and retries) run on mHandler, and isCompleteRequest is false while
 * a round is in flight.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class DAUGroupController extends DAUBaseBidController {
    String TAG = "DAUGroupController";
    /**
     * Loaded adapters keyed by getAdPriorityPercent; the TreeMap keeps keys ascending, so
     * selectAdapter treats the smallest key as highest priority. Two adapters with the same key
     * share one slot.
     */
    TreeMap<Double, DAUAdsAdapter> mLoadAdapters = new TreeMap<>();
    HashMap<Integer, DAUAdsAdapter> mPlatIdAdapters = new HashMap<Integer, DAUAdsAdapter>(); //存放一组Id对应的适配器类
    ConcurrentHashMap<Integer, DAUAdsAdapter> mRequestGroupAdapters = new ConcurrentHashMap<Integer, DAUAdsAdapter>(); // 存放的是这一组返回的所有适配器
    /**
     * Starts true so the first load can begin a round; set false while a group is outstanding and
     * true again when a round ends or is abandoned.
     */
    boolean isCompleteRequest = true; //标志适配器，标志返回适配器全部返回，或者有一个返回成功了
    int iReqOutTime; // 请求一轮的总超时时间 毫秒
    int skipOutTime; // 请求一组的超时时间 毫秒
    int reqInterTime; // 请求一组失败后重新请求一组的间隔时间 毫秒
    DAUAdsAdapter mShowAdapter; // 当前正在展示视频的适配器
    int SHOW_REQUEST_TIME = 3 * 1000; //新请求时间的间隔时间 单位毫秒
    int mGroupId = 1; // 当前正在请求的第几组
    /**
     * Set when group 1 starts; later groups compare the time elapsed since then against
     * iReqOutTime.
     */
    long mFirstRequestTime; //第一组的请求时间
    int SHOW_TIME = 4 * 1000; //每组请求延时时间 单位毫秒
    public Handler mHandler;
    /**
     * Set when the bid wins in selectSuccessShowAd, and passed to reportRotaRequestAdSuccess when
     * isRequestComplete runs with isFirstRequest.
     */
    double bidStartTime = 0;

    @Override
    public void init(Context ctx) {
        super.init(ctx);
        initAd(ctx);
    }
    
    private void initAd(Context ctx) {
        // Config times are in seconds and are converted to milliseconds here.
        double ro = config.reqOutTime * 1000;
        iReqOutTime = new Double(ro).intValue();
        double so = config.skipOutTime * 1000;
        skipOutTime = new Double(so).intValue();
        // Both timeouts are reset together if either is below its floor. For example, skipOutTime
        // of 20 s gives 20000 < 30000, so the values become 60000 and 300000 even when reqOutTime
        // alone was valid.
        if (skipOutTime < 30 * 1000 || iReqOutTime < 100 * 1000) {
            skipOutTime = 60 * 1000;
            iReqOutTime = 300 * 1000;
        }
        double ir = config.reqInterTime * 1000;
        reqInterTime = new Double(ir).intValue();
        if (reqInterTime < 5 * 1000) {
            reqInterTime = 5 * 1000;
        }
        // A no-argument Handler binds to the calling thread's Looper, so init must run on a thread
        // that has one; every runnable here then runs on that thread.
        mHandler = new Handler();
    }

    /**
     * Returns null, so addNewPlatAdapter adds no new adapter unless this is overridden.
     */
    public DAUAdsAdapter newDAUAdsdapter(Class<?> adNetwork,
            DAUAdPlatDistribConfig config) {
        return null;
    }
    
    public void load() {
        // The adapter set is brought in line with the config on every call. A new round starts
        // only when nothing is loaded and no round is in flight.
        setRequestAdAdapter();
        if(!isLoaded()&& isCompleteRequest){
            int groupId = 1;

            requestAdaptersByGroup(groupId);
        }
    }

    // 添加新的适配器，并停止掉上次走完流程后剩余的加载请求
    private void setRequestAdAdapter() {
        // When config is null the list stays empty, so stopOldPlatAdapter then stops and removes
        // every adapter.
        List<DAUAdPlatDistribConfig> distribConfigs = new ArrayList();
        if (config != null) { // 获取当前容器的所有适配器信息
            distribConfigs = Collections.synchronizedList(new ArrayList(
                    config.adPlatDistribConfigs));
        }
        // Stopping runs first so adapters missing from the config are gone before surviving ones
        // are reconfigured and new ones are created.
        stopOldPlatAdapter(distribConfigs); // 删除之前多余或者已播放的适配器
        addNewPlatAdapter(distribConfigs); // 添加之前没有的适配器
        setBidConifig();
    }

    /**
     * Requests one priority group. It calls itself with the next group number to skip groups that
     * have nothing to request, so the depth is bounded by the highest group id or the round
     * timeout. Results return through checkRequestComplete.
     */
    public void requestAdaptersByGroup(int groupId) {

        // With no adapters there is nothing to rotate, so only the bid request is made.
        if (mPlatIdAdapters.size() < 1) { // 广告没有被初始化
            log("requestAdaptersByGroup 空轮转  ");
            setRequestBid();
            return;
        }
        mGroupId = groupId;
        log("requestAdaptersByGroup groupId: " + groupId);
        // Group 1 marks the start of a round. Later groups first check the overall round timeout.
        if (mGroupId == 1) {
            mFirstRequestTime = System.currentTimeMillis();
            reportRotaRequestAd();
            setRequestBid();
        } else {
            long time = System.currentTimeMillis() - mFirstRequestTime;
            log("requestAdaptersByGroup time : " + time);
            log("requestAdaptersByGroup iReqOutTime : " + iReqOutTime);
            // 在轮转一周期间，若是超时时间到，则 通知广告有结果，并终结
            if (time > iReqOutTime) {
                log("requestAdaptersByGroup 总超时超时  ");
                // The round is abandoned: the failure is reported and a retry is scheduled after
                // reqInterTime.
                reportReqOutAdFail();
                isCompleteRequest = true;
                DelayRequest();
                return;
            }
        }
        // The map now holds only the group being requested, which isRequestComplete inspects.
        mRequestGroupAdapters.clear();
        boolean startLoad = false;
        int unLoadCount = 0;
        int maxGroupId = 1;
        // A single pass finds the highest group id across all adapters and also starts the idle
        // adapters of the current group. Adapters already requesting, already loaded, or currently
        // showing are collected but not restarted.
        for (Map.Entry<Integer, DAUAdsAdapter> entry : mPlatIdAdapters
                .entrySet()) {
            int key = entry.getKey();
            DAUAdsAdapter adapter = entry.getValue();
            if (adapter.getAdGroupId() > maxGroupId) {
                maxGroupId = adapter.getAdGroupId();
            }
            if (adapter.getAdGroupId() == mGroupId) { //请求当前这一组广告
                unLoadCount++;
                //将这组对应的适配器放进集合中
                mRequestGroupAdapters.put(key, adapter);
                //未开始请求也未请求成功的
                if (!adapter.getStateRequest()
                        && !adapter.getStateSuccess()
                        && adapter != mShowAdapter) {
                    log("requestAdaptersByGroup startload platid " + key);
                    startLoad = true;
                    adapter.setReqOutTime(skipOutTime); //设置广告超时时间
                    adapter.handle(0);
                }
            }
        }
        if (startLoad) {
            isCompleteRequest = false;
            log("requestAdaptersByGroup 开始请求组 : " + mGroupId);
            // Group watchdog: if not every adapter answers within skipOutTime plus 2 s (62000 ms
            // with the defaults), TimeDownRunnable forces the group to settle.
            mHandler.postDelayed(TimeDownRunnable, skipOutTime + 2 * 1000);
        } else if (unLoadCount > 0) { // 这组有适配器，只是不满足请求条件，A情况
            isCompleteRequest = false;
            // The only adapter of all is in this group and cannot be requested, so the round ends
            // without requesting anything.
            if (maxGroupId == mGroupId && mPlatIdAdapters.size() == 1) { // 一个适配器在显示情况
                isCompleteRequest = true;
                log("requestAdaptersByGroup 仅有一个视频，且在播放中，不请求 ");
                mRequestGroupAdapters.clear();
            } else { // 有适配器不满足请求条件，跳过去
                // A cached success in this group ends the round. Otherwise the next group is
                // tried.
                if (groupIsLoad()) { //本组存在加载成功的adapter
                    isCompleteRequest = true;
                    log("requestAdaptersByGroup 本组存在成功，不请求 ");
                    mRequestGroupAdapters.clear();
                } else {
                    log("requestAdaptersByGroup adapter正在播放，跳过 ");
                    requestAdaptersByGroup(mGroupId + 1);
                }
            }
        } else {
            // The group id has no adapters but higher groups exist. For example, with groups 1 and
            // 3 only, group 2 jumps straight to 3.
            if (maxGroupId > mGroupId) { // 轮转没有到最高组 B情况
                isCompleteRequest = false;
                log("requestAdaptersByGroup adapter无此group的适配器，跳过 ");
                requestAdaptersByGroup(mGroupId + 1);
            } else {
                // Every group has been passed without a success, so a retry is scheduled after
                // reqInterTime.
                mRequestGroupAdapters.clear();
                isCompleteRequest = true;
                log("requestAdaptersByGroup 全部轮转完 ");
                reportRotaRequestAdFail();
                DelayRequest();
                // With the group map now empty, isRequestComplete returns true when nothing is
                // showing, so a bid may still be chosen.
                checkRequestComplete();// 轮转失败，存在请求过程中成功，返回值判断应该为true
            }
        }

    }

    /**
     * 一组中是否存在加载成功的
     */
    private boolean groupIsLoad() {
        // True when any adapter of the current group, other than the one showing, has already
        // loaded.
        boolean isLoad = false;
        for (Map.Entry<Integer, DAUAdsAdapter> entry : mRequestGroupAdapters
                .entrySet()) {
            int key = entry.getKey();
            DAUAdsAdapter adapter = entry.getValue();

            log("groupIsLoad platid : " + key);
            if (adapter.getStateSuccess()
                    && adapter != mShowAdapter) { //加载成功
                isLoad = true;
            }
        }
        return isLoad;
    }

    /**
     * 重新请求，以防有广告没有返回值
     */
    private void DelayRequest() {
        log("DelayRequest reqInterTime : " + reqInterTime);
        // Removing the callback before posting keeps at most one retry pending.
        mHandler.removeCallbacks(DelayRequestAdRunnable);
        mHandler.postDelayed(DelayRequestAdRunnable, reqInterTime);
        
    }

    public Runnable RequestAdRunnable = new Runnable() {
        @Override
        public void run() {
            log("ReQuestAdRunnable");
            // Cancels any pending retry and restarts at group 1 without checking
            // isCompleteRequest.
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            requestAdaptersByGroup(1);
        }
    };

    public Runnable DelayRequestAdRunnable = new Runnable() {
        @Override
        public void run() {
            log("DelayRequestAdRunnable isCompleteRequest : "+isCompleteRequest);
            // Checks only the waterfall cache, ignoring the bid state, and does nothing while a
            // round is in flight.
            if(!isWaterfallLoaded() && isCompleteRequest){
                requestAdaptersByGroup(1);
            }
            
        }
    };

    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            log("TimeDownRunnable group");
            // Passing true lets the group settle even though some adapters are still requesting.
            checkRequestComplete(true);
        }
    };

    /**
     * 检查请求是否完成
     */
    public void checkRequestComplete() {
        checkRequestComplete(false);
    }

    /**
     * 检查请求是否完成
     * 
     */
    private void checkRequestComplete(boolean isTimeOut) {
        checkRequestComplete(isTimeOut, false);
    }

    /**
     * isRequestComplete may advance or end the round as a side effect. Its return value only
     * decides whether to choose between the bid and the waterfall.
     */
    public void checkRequestComplete(boolean isTimeOut, boolean isFirstRequest){
        if(isRequestComplete(isTimeOut, isFirstRequest)){
            selectSuccessShowAd();
        }
    }
    
    /**
     * mRequestGroupAdapters 为空，或者 本级 null 和 比自己级别低的不存在，才重新选择视频播放
     */
    private boolean isRequestComplete(boolean isTimeOut, boolean isFirstRequest) {
        log("isRequestComplete mRequestGroupAdapters : "
                + mRequestGroupAdapters);
        // An empty group map means no group is outstanding. The result is true only when no
        // adapter is showing, and a retry is scheduled if nothing is cached.
        if (mRequestGroupAdapters != null && mRequestGroupAdapters.size() == 0) {
            isCompleteRequest = true;
            if (isFirstRequest) { reportRotaRequestAdSuccess(bidStartTime); }
            log("isRequestComplete mShowAdapter : "+mShowAdapter);
            if (mShowAdapter == null) { // 没有正在播放的，重新选择展示
                if(!isLoaded()&& isCompleteRequest){
                    mHandler.removeCallbacks(DelayRequestAdRunnable);
                    mHandler.postDelayed(DelayRequestAdRunnable, reqInterTime);
                }
                return true;
            }
            return false;
        }

        boolean isGroupComplete = false;
        int loadAdapter = 0;

        boolean isRegionComplete = true;
        for (Map.Entry<Integer, DAUAdsAdapter> entry : mRequestGroupAdapters
                .entrySet()) {
            int key = entry.getKey();
            DAUAdsAdapter adapter = entry.getValue();

            // isGroupComplete is set by a success when nothing is showing, or when the success
            // outranks the shown ad. For example, with group 2 showing, a success in group 1
            // counts and one in group 3 does not.
            if (adapter.getStateSuccess()) { // 看这组有没有成功的
                if (mShowAdapter == null) {
                    isGroupComplete = true;
                } else {
                    log("isRequestComplete adapter getAdGroupId : "+adapter.getAdGroupId());
                    log("isRequestComplete mShowAdapter getAdGroupId : "+mShowAdapter.getAdGroupId());
                    if (adapter.getAdGroupId() < mShowAdapter.getAdGroupId()) {
                        isGroupComplete = true;
                    }
                }

            }

            // Successes are cached unless the priority key is already taken, which keeps the
            // earlier adapter in that case. Any adapter still requesting leaves the group
            // unsettled.
            if (adapter != mShowAdapter && adapter.getStateSuccess()) {
                log("getStateSuccess platid: " + key);
                if (!mLoadAdapters.containsKey(adapter.getAdPriorityPercent())) {
                    log("getStateSuccess put : " + key);
                    mLoadAdapters.put(adapter.getAdPriorityPercent(), adapter);
                }
                loadAdapter++;
            } else if (adapter != mShowAdapter && adapter.getStateRequest()) {
                log("getStateRequest platid: " + key);
                isRegionComplete = false;
            } else { // 失败
                log("getStateFail state: " + adapter.getState() + " platid: " + key);

            }
        }
        // The group settles once every adapter has answered or the watchdog fired; the watchdog is
        // cancelled either way.
        if (isRegionComplete || isTimeOut) {
            mHandler.removeCallbacks(TimeDownRunnable);
            if (loadAdapter == 0) { // 没有请求成功的，掉下一组
                log("本组请求0个，轮转请求下一组");
                requestAdaptersByGroup(mGroupId + 1);
            } else {
                log("本组请求结束 loadAdapter : " + loadAdapter);
                mRequestGroupAdapters.clear();
                isCompleteRequest = true;
                reportRotaRequestAdSuccess();
            }
        }
        log("isRequestComplete isGroupComplete : " + isGroupComplete);
        return isGroupComplete;
    }

    /**
     * 添加新的适配器
     * 
     * @param dauAdapters
     */
    private void addNewPlatAdapter(List<DAUAdPlatDistribConfig> dauAdapters) {
        for (int i = 0; i < dauAdapters.size(); i++) {
            DAUAdPlatDistribConfig platInfo = dauAdapters.get(i);
            // A platId with no known adapter class is skipped entirely.
            Class<?> adNetworkClazz = getClassByAdPlatId(platInfo.platId);
            if (adNetworkClazz == null) {
                log("addNewPlatAdapter 无此适配器 : "+platInfo.platId);
                continue;
            }
            // An existing adapter keeps its load state and only receives the new parameters.
            if (mPlatIdAdapters.containsKey(platInfo.platId)) { // 有则重新设置参数
                DAUAdsAdapter dauAdsAdapter = mPlatIdAdapters
                        .get(platInfo.platId);
                dauAdsAdapter.reSetConfig(config, platInfo);
                mPlatIdAdapters.put(platInfo.platId, dauAdsAdapter);
            } else { // 没有则新加进来，重新请求
                DAUAdsAdapter dauAdsAdapter = newDAUAdsdapter(adNetworkClazz, platInfo);
                if (dauAdsAdapter != null) {
                    mPlatIdAdapters.put(platInfo.platId, dauAdsAdapter);
                }
            }

        }
        log("addNewPlatAdapter mPlatIdAdapters : " + mPlatIdAdapters);
    }

    private void stopOldPlatAdapter(List<DAUAdPlatDistribConfig> dauAdapters) {
        // Removal goes through the iterator so the map can be changed during the traversal. Any
        // platId not present in the config list is stopped.
        Iterator<Map.Entry<Integer, DAUAdsAdapter>> entries = mPlatIdAdapters
                .entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Integer, DAUAdsAdapter> entry = entries.next();
            int platIdKey = entry.getKey();
            boolean isHas = false;
            for (int i = 0; i < dauAdapters.size(); i++) {
                DAUAdPlatDistribConfig platInfo = dauAdapters.get(i);
                if (platIdKey == platInfo.platId) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                DAUAdsAdapter adapter = entry.getValue();
                adapter.stopLoad();
                entries.remove();
                // Drops the cache entry stored under the removed adapter's priority key.
                mLoadAdapters.remove(adapter.getAdPriorityPercent());
            }
        }
    }

    private void selectSuccessShowAd() {
        log(" selectSuccessShowAd isCompleteRequest : "+isCompleteRequest);
        log(" selectSuccessShowAd mLoadAdapters : "+mLoadAdapters);
        log(" selectSuccessShowAd isSuccessBid() : "+isSuccessBid());
        // Runs only after a round has ended and the base controller reports a successful bid.
        if (isCompleteRequest && isSuccessBid()) {
            
            DAUAdsAdapter adapter = null;
            // With no cached waterfall ad, price 0 and platform id -1 are what isBiddingWon
            // compares against.
            double price = 0;
            int priceId = -1;
            if (mLoadAdapters.size() > 0) {
                adapter = selectAdapter();
                price = adapter.getAdPrice();
                priceId = adapter.getAdPlatId();
            }
            // The bid winning loads the bid ad and records its start time. Otherwise the waterfall
            // adapter is handed the win price map.
            if(isBiddingWon(price,priceId)){
                AdState = STATE_BIDDING_WIN;
                loadBid();
                bidStartTime = System.currentTimeMillis();
                setSelectAdapter(adapter);
            }
            else{
                AdState = STATE_WATERFALL_WIN;
                if(adapter != null){
                    adapter.setWinMap(getWinPriceMap());
                }
            }
        }
    }
    
    /**
     * Returns the adapter with the smallest key. Several keys with the same hundreds level (key /
     * 100) are treated as ties, and the tie goes to the lowest getShowNumPercent. It returns null
     * on an empty cache, so callers check the size first.
     */
    private DAUAdsAdapter selectAdapter(){
        // 选择权重
        DAUAdsAdapter adapter = null;
        List<Double> keys = new ArrayList<Double>(mLoadAdapters.keySet());
        log("select keys : "+keys);
        if(keys.size() < 1){
            return null;
        }
        Double selectKey = keys.get(0);
        int priLevel = (int)(selectKey / 100);
        // For example, keys 203.0, 205.0 and 310.0 give level 2. Since 203 % 100 is 3, adapters
        // 203 and 205 compete and 310 ends the scan. A first key of 200.0 would be taken directly.
        if ((int)(selectKey % 100) == 0 || keys.size() == 1) {
            adapter = mLoadAdapters.get(selectKey);
        } else { // 有多个相同权重的，按照播放次数选择
            List<DAUAdsAdapter> adapters = new ArrayList<DAUAdsAdapter>();
            adapters.add(mLoadAdapters.get(selectKey));
            for (int i = 1; i < keys.size(); i++) {
                Double adKey = keys.get(i);
                int adLevel =(int)(adKey / 100);
                if (adLevel == priLevel) {
                    adapters.add(mLoadAdapters.get(keys.get(i)));
                } else {
                    break;
                }
            }
            adapter = adapters.get(0);
            log("0 showPercent : "+adapter.getShowNumPercent());
            if(adapters.size() > 1){
                for (int i = 1; i < adapters.size(); i++) {
                    log(i + " showPercent : "+adapters.get(i).getShowNumPercent());
                    // The strict < keeps the earlier key when show percentages are equal.
                    if(adapters.get(i).getShowNumPercent() < adapter.getShowNumPercent()){
                        adapter = adapters.get(i);
                    }
                }
            }
            
        }
        return adapter;
    }

    public void show(DAUAdListener adListener) {
        //是否在bid流程
        log("show AdState : "+AdState);
        // In the bidding state nothing is shown, and the listener is not called, when the bid
        // cache has expired.
        if(AdState == STATE_BIDDING_WIN ){
            //判断缓存是否已经失效
            if(isBidCachedAd()){
                adListener.onAdSuccessShow();
                showBid();
            }
        }else if(AdState == STATE_WATERFALL_WIN){
            //按照原先逻辑进行
            if(mLoadAdapters.size() > 0){
                DAUAdsAdapter adapter = selectAdapter();
                log("show dauAdapter 111 : "+adapter.getAdPlatId());
                startShow(adapter, adListener);
            }
        }else{
            //未进入竞价流程时走瀑布流
            if(mLoadAdapters.size() > 0){
                // Without any win state the waterfall is used, and the adapter is given a default
                // price map built from its own price.
                AdState = STATE_WATERFALL_WIN;
                DAUAdsAdapter adapter = selectAdapter();
                log("show dauAdapter 222 : "+adapter.getAdPlatId());
                adapter.setWinMap(getDefaultPriceMap(adapter.getAdPrice()));
                startShow(adapter, adListener);
            }else{
                log("show no ad ");
                
            }
        }
    }

    private void startShow(DAUAdsAdapter dauAdapter,DAUAdListener listener){
        // An adapter dropped from the config is skipped in favour of the next cached one.
        if (!mPlatIdAdapters.containsKey(dauAdapter.getAdPlatId())) {
            showNext(dauAdapter, listener);
            return;
        }
        if (dauAdapter.isLoaded()) {
            // Recorded as the showing adapter so group requests and isRequestComplete leave it
            // alone until onAdClosed clears it.
            mShowAdapter = dauAdapter;
            listener.onAdSuccessShow();
            dauAdapter.startShowAd();
            log("startShow mLoadAdapters : "+mLoadAdapters);
            if (mLoadAdapters.containsValue(dauAdapter)) {
                removeLoadAdapters(dauAdapter);
            }
            log("startShow mLoadAdapters sizi : "+mLoadAdapters.size());
            // Once the last cached ad starts showing, the controller hears that nothing is left.
            if (mLoadAdapters.size() < 1) {
                notifyReceiveAdFailed("视频全部播放完");
            }
        } else {
            log("startShow show next ");
            // An adapter cached as loaded but no longer loaded is asked to load again, and the
            // next cached adapter is tried.
            dauAdapter.handle(0);
            showNext(dauAdapter, listener);
        }
    }

    private void showNext(DAUAdsAdapter adapter, DAUAdListener listener) {
        // Each pass removes one adapter before calling show again, so the recursion ends once the
        // cache is empty.
        if (mLoadAdapters.containsValue(adapter)) {
            removeLoadAdapters(adapter);
        }
        log("startShow mLoadAdapters sizi : "+mLoadAdapters.size());
        if (mLoadAdapters.size() < 1) {
            listener.onAdFailedToShow("视频全部播放完");
            return;
        }
        show(listener);
    }

    private void removeLoadAdapters(DAUAdsAdapter adapter) {
        Iterator<Map.Entry<Double, DAUAdsAdapter>> entries = mLoadAdapters
                .entrySet().iterator();
        // Matches by identity and removes every entry that refers to the adapter.
        while (entries.hasNext()) {
            Map.Entry<Double, DAUAdsAdapter> entry = entries.next();
            double priKey = entry.getKey();
            DAUAdsAdapter adapterEntry = entry.getValue();
            if (adapterEntry == adapter) {
                log("removeLoadAdapters groupId platid: " + adapter.getAdPlatId());
                entries.remove();
            }
        }
    }

    public void resume() {
        if(mShowAdapter != null){
            // The shown ad and the bid path both receive lifecycle events.
            mShowAdapter.onResume();
        }
        bidOnResume();
    }

    public void pause() {
        if(mShowAdapter != null){
            mShowAdapter.onPause();
        }
        bidOnPause();
    }

    public void onBackPressed() {
        if(mShowAdapter != null){
            mShowAdapter.onBackPressed();
        }
    }

    @Override
    public void onAdStarted(DAUAdsAdapter dauAdsAdapter) {
        
    }

    public void onAdLoaded(DAUAdsAdapter dauAdsAdapter) {
        log(" onAdLoaded adapter "+dauAdsAdapter.getAdPriorityPercent());
        // Caching happens immediately and replaces any adapter stored under the same priority key;
        // the group is then re-evaluated.
        mLoadAdapters.put(dauAdsAdapter.getAdPriorityPercent(), dauAdsAdapter);
        checkRequestComplete();
    }

    public void onAdFailedToLoad(DAUAdsAdapter dauAdsAdapter,String msg) {
        log("onAdFailedToLoad adapter "+dauAdsAdapter);
        checkRequestComplete();
    }

    public void onAdClosed(DAUAdsAdapter dauAdsAdapter) {
        // Clearing lets the adapter be requested again and lets isRequestComplete return true once
        // the group map is empty.
        mShowAdapter = null;
    }
    
    protected void notifyReceiveAdFailed(String msg){
        
    }

    @Override
    public void close() {
        
        
    }

    public void setDefaultAdState() {
        // -1 matches neither win state, so show takes its default waterfall path.
        if(mLoadAdapters != null && mLoadAdapters.size() > 0){
            AdState = STATE_WATERFALL_WIN;
        }else{
            AdState = -1;
        }
        
    }

    public void setOldAdState() {
        AdState = STATE_BIDDING_WIN;
        
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mShowAdapter != null){
            mShowAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }
    

    //////////////////////////接口方法 ////////////////////////
    public interface DAUAdListener{
        void onAdSuccessShow();
        void onAdFailedToShow(String msg);
    }

    public boolean isLoaded(){
        log("isLoaded AdState : "+AdState);
        log("isLoaded mLoadAdapters : "+mLoadAdapters);
        // In the bidding state only the bid cache counts, even if waterfall ads are cached.
        if(AdState == STATE_BIDDING_WIN ){
            return isBidCachedAd();
        }else{
            if(mLoadAdapters == null || mLoadAdapters.size() < 1){
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike isLoaded, this ignores AdState and looks only at the waterfall cache.
     */
    public boolean isWaterfallLoaded(){
        log("isLoaded mLoadAdapters : "+mLoadAdapters);
        if(mLoadAdapters == null || mLoadAdapters.size() < 1){
            return false;
        }
        
        return true;
    }

    @Override
    public void reportPlatformRequest() {
        super.reportPlatformRequest();
        if(!isLoaded()&& isCompleteRequest){
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            // A zero delay still runs the retry on the handler's next pass rather than inline, and
            // replaces any pending retry.
            mHandler.postDelayed(DelayRequestAdRunnable, 0);
        }
    }
    
    private void log(String msg) {
        // Each message is prefixed with the tag and the ad type.
        DAULogger.LogDByDebug(TAG + "-" + AdType + "-"+ msg);
    }
    
}
