/*
 * Abstract base for ad-platform adapters. It holds the slot config (adzConfig) and platform config
 * (adPlatConfig), a request-timeout timer, and one-shot flags that gate reporting. A subclass
 * normally calls startTimer, reportRequestAd, then reportRequestAdScucess or reportRequestAdFail,
 * then reportShowAd, then reportClickAd or reportVideoCompletedAd. Each report builds a query
 * string from getReportParam and sends it through DAUConstant, and also fires analytics events.
 * Show and click counts are kept in SharedPreferencesUtil, and level events fire when a count
 * reaches a fixed threshold.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.dbtbid.utils.DAUBidConstant;
import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.DAUConstant;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;
import com.tallara.common.statistic.AppsflyerHelper;
import com.tallara.common.statistic.FirebaseHelper;
import com.tallara.common.statistic.StatisticFilter;
import com.tallara.common.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 第三方广告基础类
 */
public abstract class DAUAdsAdapter {
    public static final boolean IS_DBT_API = false;
    protected DAUAdzBaseConfig adzConfig;
    protected DAUAdPlatDistribConfig adPlatConfig;
    public static final int ADPLAT_ID = 0;   //定义广告平台的平台ID
    protected Context ctx;
    protected boolean isTimeOut = false;    //超时标记
    protected boolean canReportClick = false;
    protected boolean canReportVideoCompleted = false;
    protected boolean canReportRequestError = false;
    protected boolean canReportShowError = false;
    /**
     * Request timeout in milliseconds: startTimer() passes it to schedule with
     * TimeUnit.MILLISECONDS.
     */
    protected int reqOutTime = 2000;
    /**
     * Gates the statistics calls made from reportRequestAdScucess, reportShowAd,
     * reportShowAdError, reportClickAd and reportVideoCompletedAd. Listener callbacks still run
     * when it is false.
     */
    protected boolean canReportData = true;
    protected int showOutTime = 4000;
    /**
     * Single-thread scheduler holding at most one pending timeout task. It is replaced on every
     * startTimer and cleared by stopTimer.
     */
    protected ScheduledExecutorService reqTimeListenerTimer; //检查广告请求是否超时
    /**
     * Wall-clock milliseconds stored by reportRequestAd. reportRequest uses it to compute the fill
     * time.
     */
    protected double startRequestTime = 0;
    public static int STATE_START = 0;
    public static int STATE_SUCCESS = 1;
    public static int STATE_FAIL = 2;
    public static int STATE_REQUEST = 3;
    public static int FIRST_START = -1;
    /**
     * Starts at the FIRST_START value. The state constants are compared against it by
     * getStateRequest and getStateSuccess.
     */
    protected int mState = -1;
    public int getReqOutTime() {
        return reqOutTime;
    }
    public void setReqOutTime(int reqOutTime) {
        this.reqOutTime = reqOutTime;
    }

    public int getShowOutTime() {
        return showOutTime;
    }

    /**
     * 自定义超时时间
     * @return
     */
    public int getCostomSkipOutTime() {
        return 0;
    }

    public int getRotaTimeOut() {
        // A custom value wins only when it is larger than the configured rotaTimeout. Otherwise
        // rotaTimeout is multiplied by 1000, so rotaTimeout 3 with the default custom value 0
        // returns 3000.
        int curTimeOut = getCostomSkipOutTime();
        if (curTimeOut > adPlatConfig.rotaTimeout ) {
            return curTimeOut;
        } else {
            return adPlatConfig.rotaTimeout * 1000;
        }
    }

    /**
     * 重新赋值配置
     * @param adzConfig
     * @param adPlatConfig
     */
    public void reSetConfig(DAUAdzBaseConfig adzConfig,DAUAdPlatDistribConfig adPlatConfig){
        // Only the references are swapped. Later reports read the new configs, while a timer
        // already scheduled keeps running.
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    /**
     * 获取广告平台ID
     * @return
     */
    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    /**
     *  广告优先级 + 平台权重 + 平台ID(0.000001)
     * @return
     */
    public double getAdPriorityPercent() {
        // Priority and weight set the main order, and the platform ID adds a tiny tie-breaker. For
        // example, priority 2, percent 0.5 and platId 101 give 250 + 0.000101 = 250.000101.
        return (double)(adPlatConfig.priority + adPlatConfig.percent) * 100
                + (double) (adPlatConfig.platId) / 1000000;
    }

    /**
     * 广告优先级
     * @return
     */
    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    /**
     * 广告权重
     * @return
     */
    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    /**
     * 广告流量分组ID
     * @return
     */
    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    /**
     * 获取广告平台展现比例
     * @return
     */
    public Double getShowNumPercent() {
        return 0.0;
    }

    public int getState() {
        return mState;
    }
    public boolean getStateRequest() {
        return mState == STATE_REQUEST;
    }
    public boolean getStateSuccess() {
        return mState == STATE_SUCCESS;
    }
    /**
     * 广告平台ecpm价格
     * @return
     */
    public Double getAdPrice() {
        return adPlatConfig.price;
    }

    public void startTimer() {
        DAULogger.LogDByDebug("DAUAdsAdapter startTimer reqOutTime : " + reqOutTime);
        startTimer(reqOutTime);
    }

    public void startTimer( int outTime) {
        // A negative time returns early, leaving both the old timer and the report flags
        // untouched.
        if (outTime < 0) {
            DAULogger.LogE("startTimer time < 0");
            return;
        }
        // Every reporting flag is cleared so that nothing from a previous request can be reported
        // for the new one. Later report calls re-arm the flags in order.
        canReportClick = false;
        canReportVideoCompleted = false;
        canReportRequestError = false;
        canReportShowError = false;
        // shutdownNow cancels the pending timeout of an earlier request, so only the latest
        // request can time out.
        if (reqTimeListenerTimer != null) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
        //延时 outTime 时间后，激活线程
        reqTimeListenerTimer = Executors.newScheduledThreadPool(1);
        reqTimeListenerTimer.schedule(new Runnable() {
            @Override
            public void run() {
                // On timeout the code reports upType 10 to the server, notifies the subclass of
                // the failure, sets isTimeOut, and then calls the subclass hook. Subclasses must
                // call stopTimer on success, or this runs anyway.
                reportTimeOutFail();
                notifyRequestAdFail("requestTimeOut");
                isTimeOut = true;
                requestTimeOut();
            }
        }, outTime,
                TimeUnit.MILLISECONDS);
    }

    public void stopTimer() {
        if(reqTimeListenerTimer != null) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
    }

    /**
     * 开始展示广告
     */
    public void startShowAd() {
    }

    /**
     * 返回键处理
     * @return
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 开屏展示延时
     */
    public void onShowDelay() {

    }

    /**
     * 主动停止加载，释放资源
     */
    public void stopLoad() {

    }

    /**
     * 是否缓存请求
     * @return
     */
    public boolean isCacheRequest() {
        return true;
    }

    public abstract void onPause();

    public abstract void onResume();

    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    @Override
    public Object clone() {
        // Shallow copy via Object.clone. The copy shares configs, the timer, the listener and
        // winPriceMap with the source. If the runtime class is not Cloneable, the exception is
        // caught and null is returned.
        Object o = null;
        try {
            o = (DAUAdsAdapter) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
    public abstract void requestTimeOut();

    public abstract void finish();

    public abstract void notifyClickAd();

    public abstract void notifyRequestAdFail(String error);

    public abstract void notifyRequestAdSuccess();

    public abstract void notifyShowAd();

    public abstract void notifyShowAdError(int errorCode, String errorMessage);

    /**
     * 广告加载是否成功
     * 子类实现
     * @return
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Banner点击位置
     * @return
     */
    public String getBannerClickPos() {
        return "";
    }

    /**
     * 根据ad type 请求广告
     * 子类实现
     * @return
     */
    public abstract boolean handle(int adType);


    // ************** 内部定义 事件上报 start *******************
    private String[]  dbt_ad_event = {"dbt_ad_request", "dbt_ad_success", "dbt_ad_show", "dbt_ad_click",
             "dbt_ad_showTimeOut", "dbt_ad_videoComplete", "dbt_ad_requestError","dbt_ad_showError"};
    /**
     * Indexed by adzUnionType, so that value must be 0 or 1. The event-name array above is indexed
     * by the event type numbers 0 to 7 used by adsOnNewEvent and adsOnNewEventError.
     */
    private String[]   jhsdk_key = {"dbt", "admob"};
    /**
     * 发送广告上报数据
     * @param param
     */
    private void reportSever(String param) {
        DAUConstant.getInstance().reportSever(param);
    }

    /**
     * 获取广告上报数据
     * @return
     */
    private String getReportParam() {
        // Collects the slot and platform identifiers common to every server report. DAUConstant
        // turns them into a query string, and callers append "&upType=N" plus extra fields.
        HashMap<String, Object> eventValues = new HashMap<>();
        eventValues.put("adzType", adzConfig.adzType);
        eventValues.put("platformId", adPlatConfig.platId);
        eventValues.put("adzId", adzConfig.adzId);
        eventValues.put("setId", adzConfig.setId);
        eventValues.put("flowGroupId", adzConfig.flowGroupId);
        eventValues.put("rotaId", adzConfig.rotaId);
        eventValues.put("adzReserved", adzConfig.adzReserved);
        eventValues.put("setReserved", adzConfig.setReserved);
        eventValues.put("flowGroupReserved", adzConfig.flowGroupReserved);
        eventValues.put("rotaReserved", adzConfig.rotaReserved);
        return DAUConstant.getInstance().getParam(eventValues);
    }

    /**
     * Optional observer. It receives request results, shows and clicks before the reporting flags
     * or canReportData are checked, with one exception: repeated clicks return early and never
     * reach ClickCallBack.
     */
    public interface ReaAdListener{
        void ReqCallBack(Boolean isCallBack);
        void ShowCallBack();
        void ClickCallBack();
    }
    private ReaAdListener mReaAdListener;
    public void setReaAdListener(ReaAdListener listener){
        mReaAdListener = listener;
    }
    /**
     * 上报通知执行了请求开始
     */
    protected void reportRequestAd() {
        // Stores the start time for the fill-time calculation and arms canReportRequestError so
        // that exactly one failure can be reported for this request.
        startRequestTime = System.currentTimeMillis();
        canReportRequestError = true;
        reportSever(getReportParam() + "&upType=1");
        adsOnNewEvent(0);
    }

    /**
     * 上报通知请求失败
     *
     * @param errorMessage
     */
    protected void reportRequestAdFail(String errorMessage) {
        // The listener is told about every failure, but only the first failure after
        // reportRequestAd reaches analytics, because the flag is cleared below.
        if(!(mReaAdListener == null)){
            //请求失败回调
            mReaAdListener.ReqCallBack(false);
        }
        if (!canReportRequestError) {
            return;
        }
        canReportRequestError = false;
        String error = errorMessage;
        // Event type 6 maps to dbt_ad_requestError, and adsOnNewEventError drops it unless
        // StatisticFilter.AdReportFilter() allows it.
        adsOnNewEventError(6, 0, error);
    }

    /**
     * 广告加载成功数据上报
     */
    protected void reportRequestAdScucess() {
        // Arms one show-error report, which is valid only after a successful load.
        canReportShowError = true;
        if(mReaAdListener != null){
            //请求成功回调
            mReaAdListener.ReqCallBack(true);
        }
        if(canReportData){
            reportRequest();
        }
    }

    /**
     * 广告展示上报
     */
    protected void reportShowAd() {
        reportShowAd(null);
    }

    /**
     * 广告展示上报
     *
     * @param price
     */
    protected void reportShowAd(String price) {
        if(mReaAdListener != null){
            //展示回调
            mReaAdListener.ShowCallBack();
        }
        if(canReportData){
            reportShow(price);
        }

    }

    /**
     * 广告加载失败后的展示失败
     *
     * @param errorCode
     * @param errorMessage
     */
    protected void reportShowAdError(int errorCode, String errorMessage) {
        // Fires at most once per successful load. The flag was set in reportRequestAdScucess and
        // is reset by startTimer.
        if (!canReportShowError) {
            return;
        }
        canReportShowError = false;
        if (canReportData) {
            // Event type 7 maps to dbt_ad_showError.
            adsOnNewEventError(7, errorCode, errorMessage);
        }
    }

    /**
     * 上报点击
     */
    protected void reportClickAd() {
        // Before a show, or after the first click has been reported, a click is sent only as
        // analytics event 3 with reClick=1. The listener and the server report are skipped.
        if(!canReportClick){
            adsOnNewEvent(3, 1);
            return;
        }
        if(mReaAdListener != null){
            //点击回调
            mReaAdListener.ClickCallBack();
        }
        if(canReportData){
            reportClick();
        }
    }

    protected void reportVideoCompletedAd(){
        // canReportVideoCompleted is armed by reportShow, so a completion before a show is
        // ignored.
        if(!canReportVideoCompleted){
            return;
        }
        if(canReportData){
            reportVideoComplete();
        }
    }

    /**
     * Extra key/value pairs appended to the show report. setWinMap replaces the map rather than
     * merging into it.
     */
    HashMap<String, String> winPriceMap = new HashMap<>();
    public void setWinMap(HashMap<String, String> map) {
        DAULogger.LogD("setWinMap winPriceMap : " + map);
        winPriceMap = map;
    }

    private String getWinMapParem() {
        String paramer = "";
        // Each entry becomes "&key=value" in HashMap iteration order. For example, {price=1.2}
        // gives "&price=1.2", and an empty map gives "".
        for (Map.Entry<String,String> entry : winPriceMap.entrySet()) {
            paramer = paramer + "&" + entry.getKey() + "=" + entry.getValue();
        }
        DAULogger.LogD("getWinMapParem param : " + paramer);
        return paramer;
    }

    private void clearWinMap() {
        winPriceMap.clear();
    }

    /**
     * 请求成功
     */
    protected void reportRequest() {
        // Elapsed seconds since reportRequestAd. For example, a start at 1000 ms and a success at
        // 3500 ms give 2.5, formatted as "2.5". A negative difference is reported as -1, which
        // becomes "-1.0".
        double allRequestTime = System.currentTimeMillis();
        allRequestTime = (allRequestTime - startRequestTime) / 1000;
        if (allRequestTime < 0) {
            allRequestTime = -1;
        }
        // Locale.US keeps the decimal point as '.' whatever the device locale is, so the query
        // value stays parseable.
        String fillTime = String.format(Locale.US, "%.1f", allRequestTime);
        DAULogger.LogE(" 请求成功 耗时 : " + fillTime);
        reportSever(getReportParam() + "&upType=2&fillTime=" + fillTime);
        adsOnNewEvent(1);
    }

    /**
     * 展示
     */
    protected void reportShow() {
        reportShow(null);
    }

    protected void reportShow(String showPrice) {
        // Showing arms one click report and one video-complete report. This is why click and
        // completion reports are ignored until a show happens.
        canReportClick = true;
        canReportVideoCompleted = true;
        String param = getWinMapParem();
        // Show reports also carry the game parameters and any win-price pairs appended after
        // upType 3.
        param = getReportParam() + DAUConstant.getInstance().getGameParam() + "&upType=3" + param;
        DAULogger.LogD("reportShow 展示 param : " + param);
        reportSever(param);
        adsRevenueOnNewEvent(showPrice);    //事件上报

        // adzType 1 (the slot type named inters in the counter keys) counts toward interstitial
        // show levels. Types 1 and 4 also count toward the price-tier levels.
        if(adzConfig.adzType == 1){
            handleAdsLevel(UserAppHelper.curApp(),"inters_show_level");
            handleAdsHeightLevel();
        }
        if(adzConfig.adzType == 4 || adzConfig.adzType == 1){
            handleAdsPlusLevel(showPrice);
        }
        // For adzType 0, the analytics show event depends on the report filter. The server report
        // and revenue event above have already been sent at this point.
        if (adzConfig.adzType ==0 && !StatisticFilter.getInstance().AdReportFilter()) {
            return;
        }
        adsOnNewEvent(2);
    }

    protected void reportClick() {
        if(!canReportClick){
            adsOnNewEvent(3, 1);
            return;
        }
        // Cleared before reporting so that later clicks on the same show fall into the reClick
        // branch.
        canReportClick = false;
        String clickPos = "";
        // Only adzType 0 adds a click position, taken from getBannerClickPos, which is empty by
        // default.
        if(adzConfig.adzType == 0){
            clickPos = "&pos=" + getBannerClickPos();
        }
        DAULogger.LogD("reportClickAd clickPos : " + clickPos);
        String param = getReportParam() + DAUConstant.getInstance().getGameParam() + "&upType=4" + clickPos;
        DAULogger.LogD("reportClickAd param : " + param);
        reportSever(param);
        adsOnNewEvent(3);
        // Type 1 clicks increment the inters_click_level counter, which emits level events at the
        // thresholds in ads_clcik_nums.
        if(adzConfig.adzType == 1){    //事件上报
            handleAdsLevel(UserAppHelper.curApp(),"inters_click_level");
        }
    }

    protected void reportVideoComplete(){
        if(!canReportVideoCompleted){
            return;
        }
        // Cleared so that a completion is counted once per show.
        canReportVideoCompleted =false;
        String param = getReportParam() + DAUConstant.getInstance().getGameParam() + "&upType=16";
        DAULogger.LogD("reportVideoComplete CompleteType : &upType=16");
        reportSever(param);
        adsOnNewEvent(5);
        // Type 4 completions are counted under the video_click_level key.
        if(adzConfig.adzType == 4){
            handleAdsLevel(UserAppHelper.curApp(),"video_click_level");
        }
    }

    public void reportTimeOutFail(){
        reportSever(getReportParam() + "&upType=10");
    }

    protected void reportIntersClose(int closeTime) {
        // Sends the close time as given. The unit is whatever the caller passes.
        reportSever(getReportParam() + "&upType=13&itstCloseTime=" + closeTime);
    }

    /**
     * The bid-price reports use upType 17 for a request, 18 for success, 19 for failure (with
     * priceError) and 15 for a winning bid. None of them touch the reporting flags.
     */
    public void reportBidPriceRequest() {
        String param = getReportParam() + "&upType=17";
        DAULogger.LogDByDebug(adzConfig.adzType + "--- bidder出价请求 17 param : "  );
        reportSever(param);
    }

    public void reportBidPriceRequestSuccess() {
        String param = getReportParam() + "&upType=18";
        DAULogger.LogDByDebug(adzConfig.adzType + "--- bidder出价成功 18 param : "  );
        reportSever(param);
    }

    public void reportBidPriceRequestFail(String priceError) {
        String param = getReportParam() + "&upType=19&priceError=" + priceError;
        DAULogger.LogDByDebug(adzConfig.adzType + "--- bidder出价失败 19 param : "  );
        reportSever(param);
    }

    public void reportBidPriceHeigh() {
        String param = getReportParam() + "&upType=15";
        DAULogger.LogDByDebug(adzConfig.adzType + "--- bidder出价胜出 15 param : "  );
        // Calls DAUConstant directly, which is the same thing reportSever does.
        DAUConstant.getInstance().reportSever(param);
    }

    public void resetBidShowNumCount() {}


    /**事件ID：0->请求、1->填充、2->展示、3->点击、5->视频完成
     * 只上报展示、点击、展示超时、视频完成
     * @param EventType
     */
    public void adsOnNewEvent(int EventType) {
        adsOnNewEvent(EventType, 0);
    }

    public void adsOnNewEvent( int EventType, int reClick) {
        // Only show, click, type 4 and video-complete events go to analytics. Types 0 and 1, used
        // for request and fill, are ignored here.
        if (EventType == 2 || EventType == 3 || EventType == 4 || EventType == 5) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
            map.put("appId", DAUAdzManager.getInstance().appId);
            map.put("adzId", adzConfig.adzId);
            map.put("platId", adPlatConfig.platId);
            map.put("adzCode", adzConfig.adzCode);
            if (EventType == 3) {
                // reClick is 1 for repeated or pre-show clicks and 0 for the first reported click.
                map.put("reClick", reClick);
            }
            map.putAll(StatisticFilter.getInstance().getGameProperties());
            // The event name is dbt_ad_event[EventType], so EventType must stay within 0 to 7.
            BaseActivityHelper.onNewEvent(dbt_ad_event[EventType], map, new int[]{1, 4});
        }
    }



    public void adsRevenueOnNewEvent(String showPrice) {
        // The configured rate is overwritten with DAUBidConstant.rate only when the rate is
        // exactly 6.4902 and the bid constant is not 6.38. The change persists on adPlatConfig for
        // later calls.
        if(adPlatConfig.rate == 6.4902 && DAUBidConstant.rate != 6.38){
            adPlatConfig.rate = DAUBidConstant.rate;
        }
        double priceDouble = adPlatConfig.price;
        double value = TypeUtil.ObjectToDouble(showPrice);
        // Converts the show price into revenue using rate*1000. For example, showPrice "6380" with
        // rate 6.38 gives 1.0. A converted value of 0 keeps the configured price instead.
        double showPriceDouble = value / (adPlatConfig.rate * 1000d);
        DAULogger.LogD(" configPrice : " + priceDouble + " showPrice : " + showPriceDouble
                + " platId:" + adPlatConfig.platId
                + " adzCode:" + adzConfig.adzCode
                + " rate:" + adPlatConfig.rate );
        if(showPriceDouble != 0){
            priceDouble = showPriceDouble;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("revenue",priceDouble);
        hashMap.put("platId",adPlatConfig.platId);
        hashMap.put("adzCode",adzConfig.adzCode);
        hashMap.put("rate",adPlatConfig.rate);
        hashMap.put("currency","USD");
        StatisticHelper.onNewEvent("ads_revenue",hashMap,new int[]{1});
    }

    public void adsOnNewEventError(int EventType, int errorCode, String error) {
        // Request errors (type 6) are filtered by AdReportFilter, while show errors (type 7) are
        // always sent.
        if(EventType == 6 && !StatisticFilter.getInstance().AdReportFilter()){
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("jhsdk", jhsdk_key[adzConfig.adzUnionType]);
        map.put("appId", DAUAdzManager.getInstance().appId);
        map.put("adzId", adzConfig.adzId);
        map.put("platId", adPlatConfig.platId);
        map.put("adzCode", adzConfig.adzCode);
        map.put("setId", adzConfig.setId);
        map.put("flowGroupId", adzConfig.flowGroupId);
        map.put("rotaId", adzConfig.rotaId);
        map.put("adzErrorCode", errorCode);
        map.put("adzErrorMsg", error);
        map.putAll(StatisticFilter.getInstance().getGameProperties());
        BaseActivityHelper.onNewEvent(dbt_ad_event[EventType], map, new int[]{1, 4});
    }
    // ************** 内部定义 事件上报 end *******************

    // **************** 内部定义 广告行为累计统计 start ****************
    private static final int[] ads_clcik_nums = {1,3,5,10,20,50,100,200,500,1000};
    /**
     * Parallel to ads_clcik_nums: reaching the count at index i emits level i+1. For example, the
     * 5th event gives level 3, and the 1000th gives level 10.
     */
    private static final int[] ads_clcik_levels = {1,2,3,4,5,6,7,8,9,10};


    /**
     * 事件上报
     *
     * @param act
     * @param ad_type
     */
    private void handleAdsLevel(Context act,String ad_type) {
        // The counter lives in SharedPreferencesUtil under the event name, so it accumulates
        // across sessions. Counts between thresholds, such as 4, emit nothing.
        int old_ads_level = SharedPreferencesUtil.getInstance().getInt(ad_type, 0);
        int now_ads_level = old_ads_level + 1;
        SharedPreferencesUtil.getInstance().setInt(ad_type, now_ads_level);
        for (int i = 0 ;i<ads_clcik_nums.length ;i++) {
            if (now_ads_level == ads_clcik_nums[i]) {
                onEventByAdsClickNum(act, ad_type, ads_clcik_levels[i]);
                break;
            }
        }
    }

    private static void onEventByAdsClickNum(Context act,String ad_type, int ads_level) {
        DAULogger.LogD("onEventByAdsClickNum统计SDK-触发广告行为累计，事件名："+ad_type+"，等级："+ads_level);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("level",ads_level);
        StatisticHelper.onNewEvent(ad_type,hashMap,new int[]{1});
        // Besides the statistic event with a level field, AppsFlyer and Firebase receive a flat
        // name such as "inters_show_level_3".
        String levelEventName = ad_type + "_" + ads_level;
        AppsflyerHelper.onEvent(levelEventName);
        FirebaseHelper.onEvent(levelEventName);
    }

    // **************** 内部定义 广告行为累计统计 end ****************

    // **************** 插屏展示等级统计 start ****************
    private static final int[] first_ads_show_nums = {1,3,5,7,9,11,13,15,20,25,30,40,50};
    /**
     * Parallel to first_ads_show_nums. For example, the 11th counted show emits level 6, and the
     * 50th emits level 13.
     */
    private static final int[] first_ads_show_levels = {1,2,3,4,5,6,7,8,9,10,11,12,13};
    private void handleAdsHeightLevel() {
        String first_ads_show = BaseActivityHelper.getOnlineConfigParams("first_ads_inters_show");
        if (TextUtils.isEmpty(first_ads_show)){
            return;
        }
        // The online config lists platform IDs wrapped in '&'. For example, "&12&34&" matches
        // platId 12 and 34 but not 1. An empty or missing config counts nothing.
        if (first_ads_show.contains("&"+adPlatConfig.platId+"&")) {
            int old_ads_level = SharedPreferencesUtil.getInstance().getInt("first_ads_inters_show_level", 0);
            int now_ads_level = old_ads_level + 1;
            SharedPreferencesUtil.getInstance().setInt("first_ads_inters_show_level", now_ads_level);
            for (int i = 0 ;i<first_ads_show_nums.length ;i++) {
                if (now_ads_level == first_ads_show_nums[i]) {
                    String label = "first_ads_inters_show_level";
                    DAULogger.LogD("label : "+ label+" —— "+first_ads_show_levels[i]);
                    AppsflyerHelper.onEventByAdsClickNum(UserAppHelper.curApp(),label,first_ads_show_levels[i]);
                    break;
                }
            }
        }
    }
    // **************** 插屏展示等级统计 end ****************

    // ************* 展示价格等级统计 start ***************
    private static final int[] plus_ads_show_nums = {1,3,5,10,20};
    /**
     * Holds four blocks of five levels, one block per price tier. Tier index*5 + threshold
     * position picks the level.
     */
    private static final int[] plus_ads_show_levels = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20};
    private void handleAdsPlusLevel(String showPrice) {
        // Converts the configured price into the same per-thousand units as the show price, so
        // that both can be compared with the tier thresholds. For example, price 0.005 at rate
        // 6.38 gives 31.9.
        double conFigPrice =  adPlatConfig.price * adPlatConfig.rate * 1000;
        DAULogger.LogD(" adzType : " + adzConfig.adzType + " configPrice : " + conFigPrice);
        double statisPrice = TypeUtil.ObjectToDouble(showPrice);
        DAULogger.LogD(" showPrice : " + statisPrice);
        if (statisPrice != 0) {
            conFigPrice = statisPrice;
        }
        // The caller already restricted adzType to 1 or 4, so one of these branches always runs.
        if (adzConfig.adzType == 1) {
            handleInterPlus(conFigPrice);
        } else if (adzConfig.adzType == 4) {
            handleVideoPlus(conFigPrice);
        }
    }

    /**
     * 激励视频
     * @param conFigPrice
     */
    private void handleVideoPlus(double conFigPrice) {
        // The thresholds are cumulative. For example, a price of 100 increments tiers 0 and 1, and
        // 140 increments all four.
        if (conFigPrice >= 79d) {
            handleAdsPlusAfLevel("video_show_plus_level",0);
        }
        if (conFigPrice >= 99d) {
            handleAdsPlusAfLevel("video_show_plus_level",1);
        }
        if (conFigPrice >= 119d) {
            handleAdsPlusAfLevel("video_show_plus_level",2);
        }
        if (conFigPrice >= 139d) {
            handleAdsPlusAfLevel("video_show_plus_level",3);
        }
    }

    /**
     * 插屏
     * @param conFigPrice
     */
    private void handleInterPlus(double conFigPrice) {
        // The thresholds are cumulative, like the video tiers. For example, 31.9 increments only
        // tier 0. Tiers 1 and 2 also check the play-time events.
        if (conFigPrice >= 29d) {
            handleAdsPlusAfLevel("inters_show_plus_level",0);
        }
        if (conFigPrice >= 39d) {
            handleAdsPlusAfLevel("inters_show_plus_level",1);
            handleAdsPlusTime(1);
        }
        if (conFigPrice >= 49d) {
            handleAdsPlusAfLevel("inters_show_plus_level",2);
            handleAdsPlusTime(2);
        }
        if (conFigPrice >= 59d) {
            handleAdsPlusAfLevel("inters_show_plus_level",3);
        }
    }

    private void handleAdsPlusAfLevel(String key, int index) {
        // Each tier has its own counter, the key plus the index, such as
        // "inters_show_plus_level2". For example, tier 2 reaching its 10th show has threshold
        // position 3 and emits plus_ads_show_levels[13] = 14.
        int old_ads_level = SharedPreferencesUtil.getInstance().getInt(key + index, 0);
        int now_ads_level = old_ads_level + 1;
        SharedPreferencesUtil.getInstance().setInt(key + index, now_ads_level);
        for (int i = 0 ;i<plus_ads_show_nums.length ;i++) {
            if (now_ads_level == plus_ads_show_nums[i]) {
                DAULogger.LogD("label : "+ key +" —— "+plus_ads_show_levels[index*5 + i]);
                AppsflyerHelper.onEventByAdsClickNum(UserAppHelper.curApp(),key,plus_ads_show_levels[index*5 + i]);
                break;
            }
        }
    }

    private void handleAdsPlusTime(int index) {
        // handleAdsPlusAfLevel has already incremented this counter, so a value of 1 means this is
        // the first show counted in the tier.
        boolean isFirstShowOfTier = SharedPreferencesUtil.getInstance().getInt("inters_show_plus_level" + index, 0) == 1;
        if (isFirstShowOfTier) {
            int playTime = 0;
            try {
                // If the stored value cannot be parsed, playTime stays 0 and neither event fires.
                playTime = Integer.parseInt(DBTOnlineTimeAgent.instance().getLiveTimeSp());
            } catch (Exception e) {
                DAULogger.LogDByDebug(" e : " + e.getMessage());
            }
            DAULogger.LogDByDebug(" playtime : " + playTime);
            // Tier 1 needs a play time above 900 and tier 2 above 1800, in the units returned by
            // getLiveTimeSp.
            if (playTime > 15 * 60 && index == 1) {
                AppsflyerHelper.onEvent("T4_inters_show_plus_level_6");
            } else if (playTime > 30 * 60 && index == 2) {
                AppsflyerHelper.onEvent("T6_inters_show_plus_level_11");
            }
        }
    }

    // ************* 展示价格等级统计 end ***************


    public void reportVSplashRequest() {
        // The VSplash reports reuse upTypes 2, 3 and 4 with isVSplash=1. They skip the flags,
        // listener and analytics used by the normal request, show and click paths.
        String param = getReportParam() + "&upType=2&isVSplash=1";
        DAULogger.LogD("reportVSplashRequest param : " + param);
        reportSever(param);
    }


    public void reportVSplashShow() {
        String param = getReportParam() + "&upType=3&isVSplash=1";
        DAULogger.LogD("reportVSplashShow param : " + param);
        reportSever(param);
    }


    public void reportVSplashClick() {
        String param = getReportParam() + "&upType=4&isVSplash=1";
        DAULogger.LogD("reportVSplashClick param : " + param);
        reportSever(param);
    }
}
