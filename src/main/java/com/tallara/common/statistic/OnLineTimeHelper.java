/*
 * Reports total online time, and sends configured milestone events once the app's accumulated
 * online time passes each configured threshold. registOnlineTimeCallback loads a JSON config from
 * assets, picks the tablet or phone milestone list, reads how many milestones were already
 * reported from shared preferences, and registers an OnlineTimeHander with DBTOnlineTimeAgent. On
 * every save tick the handler reports the total time and at most one milestone. It persists the
 * running count under the same preference key it was read from.
 */
package com.tallara.common.statistic;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.google.gson.Gson;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.onlinetime.DBTOnlineTimeCallback;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class OnLineTimeHelper {
    private static String TAG = "DBT-OnLineTimeHelper";

    //注册总在线时长回调
    public void registOnlineTimeCallback(Context context){
        OnLineTimeStatis onLineTimeOnfig = getOnLineTimeStatis();
        ArrayList<OnLineTimeStatis.EventItem> needUpEventList = new ArrayList<>();
        if(onLineTimeOnfig != null){
            // The tablet list is used only when it has entries and the screen is large; otherwise
            // the phone list applies, so a tablet with an empty pad list falls back to the phone
            // settings.
            if(onLineTimeOnfig.getPad() != null && !onLineTimeOnfig.getPad().isEmpty() && isTabletDevice(UserAppHelper.curApp())){
                log("判断类型是平板，启用平板的配置数据");
                needUpEventList = onLineTimeOnfig.getPad();
            }else{
                log("判断类型是手机，启用手机的配置数据");
                // getPhone() may return null; the list then stays empty.
                if(onLineTimeOnfig.getPhone() != null){
                    needUpEventList = onLineTimeOnfig.getPhone();
                }
            }
        }

        log("配置的的数据条数：" + needUpEventList.size());

        String storedUpedCount = SharedPreferencesUtil.getInstance().getString(context, "liveTimeUpedCount", "0");
        log("已上传的数据条数：" + storedUpedCount);


        // Integer.valueOf throws NumberFormatException if the stored text is not a decimal
        // integer; the default "0" covers a first run.
        int upedCount = Integer.valueOf(storedUpedCount);

        DBTOnlineTimeAgent.instance().addTimeCallbck(new OnlineTimeHander(needUpEventList , upedCount));
    }

    private class OnlineTimeHander implements DBTOnlineTimeCallback{

        private ArrayList<OnLineTimeStatis.EventItem> needUpEventList;
        /**
         * Number of milestones already reported, kept in step with the persisted
         * "liveTimeUpedCount" value; it only grows.
         */
        private int upedCount;

        private OnlineTimeHander(ArrayList<OnLineTimeStatis.EventItem> needUpEventList,int upedCount){
            this.upedCount = upedCount;
            this.needUpEventList =  needUpEventList;
        }

        @Override
        public void onLiveTimeSave(Long currentLiveTIme , int interval) {
            //总在线时长上报
            StatisticHelper.onEventOnLineTime(currentLiveTIme,interval);

            // Once as many milestones have been reported as the list holds, only the total time is
            // sent; with no config the list is empty, so a stored 0 also stops here.
            if(needUpEventList.size() == upedCount){
                log("数据已上报完成");
                return;
            }

            for(OnLineTimeStatis.EventItem eventItem : needUpEventList){
                // minTime is multiplied by 60 to compare with currentLiveTIme, and a milestone
                // fires when it falls in the window this tick just covered: minTime 5 gives 300,
                // and with currentLiveTIme 310 and interval 30 the window (280, 310] contains it,
                // so its events are sent.
                double expectTime = eventItem.getMinTime() * 60;

                if(expectTime > (currentLiveTIme - interval) && expectTime <= currentLiveTIme){
                    log("捕获配置数据与当前在线时长一致开始统计");
                    // Each event id is converted to an int, with 0 for ids that are not numbers.
                    for(String eventId : eventItem.getEvents()){
                        //事件触发上报
                        StatisticHelper.onEventOnLineTimeNum(TypeUtil.ObjectToIntDef(eventId,0));
                    }

                    // The count is saved at once so a restart resumes from it, and the break
                    // limits each tick to one milestone even if several fall in the same window.
                    upedCount = upedCount + 1;
                    SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(),"liveTimeUpedCount", String.valueOf(upedCount));

                    log("总上报的数量：" + upedCount);
                    log("剩余报的数量：" + (needUpEventList.size() - upedCount));
                    break;
                }
            }
        }
    }

    /**
     * Concatenates the asset's lines without separators and parses the result with Gson; an
     * IOException, such as a missing asset, yields null, which registOnlineTimeCallback treats as
     * an empty list.
     */
    private OnLineTimeStatis getOnLineTimeStatis() {
        OnLineTimeStatis onLineTimeStatis = null;
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(
                    UserAppHelper.curApp().getAssets().open("AppUserTimeConfig.json"));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            log("解析配置数据成功：" + Result);
            onLineTimeStatis = new Gson().fromJson(Result, OnLineTimeStatis.class);
        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return onLineTimeStatis;
    }

    private boolean isTabletDevice(Context context){
        // Masks the size bits of screenLayout, so both large and xlarge screens count as tablets
        // while small and normal ones do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    protected static void log(String msg) {
        Log.i(TAG, msg);
    }

}
