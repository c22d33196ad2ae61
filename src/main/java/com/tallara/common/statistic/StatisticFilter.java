/*
 * Decides whether statistic events are reported and keeps track of the current game context.
 * onNewEventFilter is the entry point. UI events are gated by a per-user random bucket compared
 * with server-configured percentages. Game, mode and level events get a persisted play count added
 * to their properties and update the current game, mode and level. Any event outside four built-in
 * lists is remembered as the latest event. The singleton holds this context in memory, while play
 * counts and the user's bucket live in shared preferences so they survive restarts.
 */
package com.tallara.common.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.newstatistic.utils.TypeUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 用来过滤事件，方便计算其他指标
 */
public class StatisticFilter {
    private static final String TAG = "DBT-StatisticFilter";

    /**
     * Routine event ids: filterAndStoreLatestEvent skips every id in any of these four lists, so
     * only other events become the latest event.
     */
    private final List<String> filterList =  Arrays.asList("gaming","mode_gaming","level_gaming", "app_run", "ui_open","ui_close","element_use","game_background");
    private final List<String> filterList2 =  Arrays.asList("pay_show","pay_click","pay_success","pay_fail","resume_request","resume_success","subscriptions_cancel","subscriptions_over","subscriptions_renew");
    private final List<String> filterList3 =  Arrays.asList("dbt_ad_request","ads_revenue","dbt_ad_success","dbt_ad_showTimeOut","ad_success_duration","dbt_ad_ApiAutoJumpTrack",
            "inters_show_level","inters_click_level","video_click_level","Insertads_all","Insertads_select","Insertads_show","Insertads_nonet","Insertads_nonet_permission","stay_ad","stay_ads_show","stay_ads_click","stay_ads_destory",
            "stay_receiver","stay_service","staty_activity","stay_permission");
    private final List<String> filterList4 =  Arrays.asList("app_open","start_act","game_act","app_home","app_run_level","app_close","app_foreground","app_background",
            "start_act_exception","dbt_performance","app_permisssion_agree","get_config","ads_revenue","ads_user_value");

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile StatisticFilter instance = null;
    private String lastEventId;
    private HashMap<String,Object> mapProperties;
    /**
     * 0 means not loaded yet; getUserRatio fills it from preferences or from a new random value.
     */
    private int mRatio=0;
    private int mModeLevel;

    private String mGameName;
    private String mModeName;

    private StatisticFilter(){
    }

    public static StatisticFilter getInstance() {
        if (instance == null) {
            synchronized (StatisticFilter.class) {
                if (instance == null) {
                    instance = new StatisticFilter();
                }
            }
        }
        return instance;
    }

    /**
     * 过滤以及保存用户最近触发的非常规打点事件
     * @param eventId
     * @param properties
     */
    private void filterAndStoreLatestEvent(String eventId,HashMap<String,Object> properties) {
        // Stores the caller's map itself, so later changes the caller makes to it show through
        // getLatestProperties.
        if(!filterList.contains(eventId) && !filterList2.contains(eventId) && !filterList3.contains(eventId) && !filterList4.contains(eventId)){
            lastEventId = eventId;
            mapProperties = properties;
        }
    }


    public String getLatestEvent() {
        return lastEventId;
    }

    public HashMap<String, Object> getLatestProperties() {
        return mapProperties;
    }

    /**
     * 事件过滤
     * @param eventId
     * @return 上层根据返回值，决定是否进行上报
     */
    public boolean onNewEventFilter(String eventId,HashMap<String,Object> properties,int... args){
        //如果属于ui事件，根据配置是否进行上报。
        if(eventId.equals("ui_open")
                ||eventId.equals("ui_close")
                ||eventId.equals("element_use")) {
            // UI events return here, so they never reach the play-count logic or
            // filterAndStoreLatestEvent.
            return UIAndElementFilter();
        }

        if(eventId.equals("start") || eventId.equals("gaming")){
            // properties must be non-null for these ids; String.valueOf turns a missing game_name
            // into the text "null", so gameName is never null and all missing names share one
            // counter under that key.
            String gameName = String.valueOf(properties.get("game_name"));
            boolean isUpdate = "start".equals(eventId);
            // Only "start" increments the count; "gaming" reads the stored value, so it reports
            // the count set by the last start for that game.
            int gameCount = getGameCount(gameName, isUpdate);
            properties.put("total_count", gameCount);//记录游戏次数
            if (isUpdate) {
                //游戏名称变化后，重置模式为空
                if (mGameName != null && gameName != null && !mGameName.equals(gameName)) {
                    mModeName = "";
                    mModeLevel =0;
                }
                mGameName = gameName;
            }
        }

        if(eventId.equals("mode_start") || eventId.equals("mode_gaming")){
            String gameName = String.valueOf(properties.get("game_name"));
            String modeName = String.valueOf(properties.get("mode_name"));
            // The key joins game and mode, e.g. "puzzle_easy"; it is empty only when game_name is
            // the empty string.
            String key = TextUtils.isEmpty(gameName)? "" : (gameName + "_" + modeName);
            boolean isUpdate = "mode_start".equals(eventId);
            int gameCount = getGameCount(key, isUpdate);
            properties.put("total_count", gameCount);//记录游戏次数

            if (isUpdate) {
                //模式名称变化后，重置level为0
                if (mModeName != null && modeName != null && !mModeName.equals(modeName)) {
                    mModeLevel = 0;
                }
                mGameName = gameName;
                mModeName = modeName;
            }
        }

        if(eventId.equals("game_start") || eventId.equals("level_gaming") || eventId.equals("game_continue")){
            String gameName = String.valueOf(properties.get("game_name"));
            String modeName = String.valueOf(properties.get("mode_name"));
            int modeLevel = TypeUtil.ObjectToIntDef(properties.get("mode_level"), 0);

            // Key example: game_name "puzzle", mode_name "easy", mode_level 3 gives
            // "puzzle_easy_3"; if getGameCount finds 2 stored, game_start saves and reports 3,
            // while level_gaming would report 2.
            String key = TextUtils.isEmpty(gameName)? "" : (gameName + "_");
            key += TextUtils.isEmpty(modeName)? "" : (modeName + "_");
            key += modeLevel;
            boolean isUpdate = "game_start".equals(eventId);
            int gameCount = getGameCount(key, isUpdate);
            properties.put("total_count", gameCount);//记录游戏次数

            // game_continue sets the current context without adding a play, because only
            // game_start passes isUpdate to getGameCount.
            if (isUpdate || eventId.equals("game_continue")) {
                mGameName = gameName;
                mModeName = modeName;
                mModeLevel = modeLevel;
            }
        }

        //其余情况，都需要统计
        filterAndStoreLatestEvent(eventId,properties);
        return true;
    }

    /**
     * Gives each user a fixed bucket from CommonUtil.getRandom(1,100), stored as app_user_ratio; 0
     * in memory or in storage means unset, so a new value is drawn and saved only then.
     */
    public int getUserRatio(){
        if(mRatio == 0){
            mRatio = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(),"app_user_ratio",0);
            if (mRatio == 0){
                mRatio = CommonUtil.getRandom(1,100);//是某个用户的上报概率
                SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(),"app_user_ratio",mRatio);
            }
        }
        return mRatio;
    }

    /**
     * 判断是否满足上报概率
     * 返回true，表示上报，否则不上报
     */
    public boolean AdReportFilter(){
        // Reports when the user's bucket is at or under the configured percentage: bucket 37
        // passes with AdReportRatio 50 and fails with 30. The default here is 0, which turns
        // reporting off.
        int mRatio =  getUserRatio();

        int AdReportRatio = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("AdReportRatio"),0);//服务器控制上报比例
        log("AdReportRatio,mRatio:"+mRatio+",AdReportRatio:"+AdReportRatio);
        if (AdReportRatio == 0){
            return false;
        }else{
            return mRatio <= AdReportRatio;
        }
    }

    public boolean buglyLoadAllInfoFilter() {
        int mRatio =  getUserRatio();

        // Same rule as AdReportFilter, but BuglyLoadAllInfoRatio defaults to 100, so every bucket
        // up to 100 passes unless the server sets a lower value.
        int AdReportRatio = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("BuglyLoadAllInfoRatio"),100);//服务器控制上报比例
        log("buglyLoadAllInfoFilter,mRatio:"+mRatio+",BuglyLoadAllInfoRatio:"+AdReportRatio);
        if (AdReportRatio == 0){
            return false;
        }else{
            return mRatio <= AdReportRatio;
        }
    }

    public boolean UIAndElementFilter(){
        int mRatio =  getUserRatio();

        // Defaults to 0, so UI events are dropped unless the server sets UIAndElementRatio.
        int AdReportRatio = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("UIAndElementRatio"),0);//服务器控制上报比例
        log("UIAndElementFilter,mRatio:"+mRatio+",UIAndElementRatio:"+AdReportRatio);
        if (AdReportRatio == 0){
            return false;
        }else{
            return mRatio <= AdReportRatio;
        }
    }

    /**
     * 获取游戏次数
     *
     * @param isUpdate 是否增加游戏计数
     * @return
     */
    private int getGameCount(String key, boolean isUpdate) {
        // Counts live in the GAME_PARAM preferences file, one int per key; apply writes
        // asynchronously, and a read without isUpdate returns the stored count, or 0 for a new
        // key.
        SharedPreferences sp = UserAppHelper.curApp().getSharedPreferences("GAME_PARAM", Context.MODE_PRIVATE);
        int gameCount = sp.getInt(key, 0);
        if (isUpdate) {
            gameCount += 1;
            sp.edit().putInt(key, gameCount).apply();
        }
        log(key + " count:" + gameCount);
        return gameCount;
    }


    public String getGameName() {
        return mGameName;
    }

    public void setGameName(String gameName) {
        mGameName = gameName;
    }

    public String getModeName() {
        return mModeName;
    }

    public void setModeName(String modeName) {
        mModeName = modeName;
    }

    public int getModeLevel() {
        return mModeLevel;
    }

    public void setModeLevel(int modeLevel) {
        mModeLevel = modeLevel;
    }

    private void log(String msg) {
        DBTLogger.LogD(TAG, msg);
    }
    /**
     * 获取关卡模式名,关卡名,关卡信息
     *
     * @return
     */
    public HashMap<String,Object> getGameProperties() {
        // Builds a new map on each call; empty or null names become "undefine", and the level is
        // always included, 0 after a reset.
        HashMap<String,Object> mGameAllProps = new HashMap<>();
        if (!TextUtils.isEmpty(mGameName)) {
            mGameAllProps.put("game_name", mGameName);
        } else {
            mGameAllProps.put("game_name", "undefine");
        }

        if (!TextUtils.isEmpty(mModeName)) {
            mGameAllProps.put("mode_name", mModeName);
        } else {
            mGameAllProps.put("mode_name", "undefine");
        }

        mGameAllProps.put("mode_level",mModeLevel);

        return mGameAllProps;
    }
}
