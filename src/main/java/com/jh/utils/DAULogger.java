/*
 * Sends log lines to UserApp under fixed tags. It can also place a bar of ad test buttons over the
 * current activity. Most log methods follow one rule: if UserApp.isDebugVersion() or
 * UserApp.isShowLog() is true, the text is logged as is; otherwise it is passed through
 * EncryptUtil.DBT_EasyEncrypt and wrapped in "#$#" markers. setLogView decides whether the bar is
 * built, records the result in isOpenAdsTest, and wires every button to one shared listener that
 * dispatches on the button id. The channel checks all read the UMENG_CHANNEL meta-data through
 * getMetaData.
 */
package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaria.ad.AdsManager;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.Constant;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.EncryptUtil;
import com.tallara.common.statistic.AppsflyerHelper;

import java.io.File;

/**
 * LogE( ) 所有包都输出日志 正式包中输出加密后的日志
 * LogDByDebug( ) 测试包及DEBUG包 输出明文日志 正式包输出加密后的日志
 * LogDForTest( ) IFTEST 开启时输出日志
 * LogDForConfig( ) 在正式包中 输出加密后的日志 测试包/DEBUG包输出明文日志
 */
public class DAULogger {

    /**
     * Each tag below belongs to one group of methods, so filtering the log by tag separates the
     * message kinds, such as timer, config, test and AdMob debug output.
     */
    static final String TAG = "DAU";
    static final String DEBUGTAG = "DAU-DEBUG";
    static final String DETIMERBUGTAG = "ADS-TIMER";
    static final String TESTTAG = "DAU-TEST";
    static final String CONFIGTAG = "DAU-CONFIG";
    static final String DEBUGADMOB = "ADMOB-DEBUG";
    private static TextView mTextView;
    /**
     * Holds the context from the setLogView call that built the bar; it must be an Activity,
     * because the bar is added through a cast to Activity.
     */
    private static Context mContext;
    /**
     * Stays false until setLogView runs; setLogView then sets it to true after building the bar,
     * or to false when the conditions fail.
     */
    public static boolean isOpenAdsTest = false;

    /**
     * Logs at error level under TAG in both cases; a build with debug and show-log both off gets
     * only the encoded form between the markers.
     */
    public static void LogE(String s) {
        if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
            UserApp.LogE(TAG, s);
        } else { //正式包
            UserApp.LogE(TAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(s) + "#$#");
        }
    }

    /**
     * Unlike the other flag-checking methods, this one logs nothing at all when neither debug nor
     * show-log is on.
     */
    public static void LogDByAdMobDebug(String s) {
        if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
            UserApp.LogD(DEBUGADMOB, s);
        }
    }

    /**
     * Forwards to LogDByDebug, so output goes under DEBUGTAG with the same encoding rule.
     */
    public static void LogD(String s) {
        LogDByDebug(s);
    }

    public static void LogDByTimerDebug(String s) {
        if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
            UserApp.LogD(DETIMERBUGTAG, s);
        } else { //正式包
            UserApp.LogD(DETIMERBUGTAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(s) + "#$#");
        }
    }

    public static void LogDByDebug(String s) {
        if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
            UserApp.LogD(DEBUGTAG, s);
        } else { //正式包
            UserApp.LogD(DEBUGTAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(s) + "#$#");
        }
    }

    /**
     * Defaults to false, so LogDForTest prints only after some caller sets it; that method ignores
     * the debug and show-log flags entirely.
     */
    public static boolean IFTEST;

    public static void LogDForTest(String s) {
        if (IFTEST) {
            UserApp.LogD(TESTTAG, s);
        }
    }

    public static void LogDForConfig(String s) {
        if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
            UserApp.LogD(CONFIGTAG, s);
        } else { //正式包
            UserApp.LogD(CONFIGTAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(s) + "#$#");
        }

    }

    /**
     * For banner, inters, video, splash and native, this matches either the lowercase word or its
     * capitalized form anywhere in str; for example, ("showBanner", "banner") is true through
     * "Banner". "close" matches any str, and any other type matches none.
     */
    private static boolean containType(String str, String type) {
        if (type.equals("banner")) {
            return str.contains(type) || str.contains("Banner");
        } else if (type.equals("inters")) {
            return str.contains(type) || str.contains("Inters");
        } else if (type.equals("video")) {
            return str.contains(type) || str.contains("Video");
        } else if (type.equals("close")) {
            return true;
        } else if (type.equals("splash")) {
            return str.contains(type) || str.contains("Splash");
        } else if (type.equals("native")) {
            return str.contains(type) || str.contains("Native");
        }
        return false;
    }

    /**
     * 检测外部存储 APP_TOOLS 目录下是否存在 {appKey}_AdTest 文件
     * @return 是否开启广告测试模式
     */
    public static boolean getAdTestSwitch(Context context) {
        // The marker file name depends on the app key, so each app has its own switch; for
        // example, key abc gives <external storage>/APP_TOOLS/abc_AdTest.
        String APP_KEY = CommonUtil.getAppKey(Constant.sAppType.name, context);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "APP_TOOLS" + File.separator + APP_KEY + "_AdTest";
        File file = new File(path);
        // Only the file's existence is checked; its contents are never read.
        if(file.exists()){
            return true;
        }
        return false;
    }
    /**
     * 满足测试条件时 在页面底部添加广告测试按钮栏
     */
    public static void setLogView(Context context) {

        // Logs every switch state before deciding, even when the bar is not shown, so the reason
        // for the decision can be read from the log.
        UserApp.LogD(DEBUGTAG, "检测测试工具apk勾选情况" +
                "  是否是debug包：" + UserApp.isDebugVersion()
                + " 是否勾选了开启测试模式：" + UserApp.isShowLog()
                + " 是否开启游戏测试模式：" + BaseActivityHelper.getAppDebugStatic()
                + " 是否开启广告测试模式：" + getAdTestSwitch(context)
        );
        // The bar needs all three conditions: a debug build or show-log on, the marker file
        // present, and a channel that allowMarket accepts.
        if ((UserApp.isDebugVersion() || UserApp.isShowLog()) && (getAdTestSwitch(context)&& allowMarket(context))) {
            isOpenAdsTest = true;
            UserApp.LogD(DEBUGTAG, "setLogView");
            mContext = context;
            RelativeLayout rootLayout = new RelativeLayout(mContext);
            // The height of 300 is in pixels, not dip; the bottom margin of 55 dip is converted
            // with dip2px, which lifts the bar above the bottom edge.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 300);
            layoutParams.gravity = Gravity.BOTTOM;//固定位置
            final int marginButtom = CommonUtil.dip2px(UserApp.curApp(), 55.0F);
            layoutParams.setMargins(0, 0, 0, marginButtom);
            // 0x55000000 is ARGB black with alpha 0x55 out of 0xFF, so the game stays visible
            // behind the bar.
            rootLayout.setBackgroundColor(0x55000000);
            ((Activity) mContext).addContentView(rootLayout, layoutParams);

            LinearLayout linearLayout = null;
            Button btn = null;

            // The buttons sit in a horizontal LinearLayout inside a HorizontalScrollView, so a row
            // wider than the screen scrolls instead of being clipped.
            HorizontalScrollView horizontalScrollView = new HorizontalScrollView(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rootLayout.addView(horizontalScrollView, params);

            linearLayout = new LinearLayout(mContext);
            RelativeLayout.LayoutParams linearLayout_params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            linearLayout_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            horizontalScrollView.addView(linearLayout, linearLayout_params);

            String textShowBanner = "showbanner";
            String textHiddenBanner = "hidebanner";
            String textInters = "inters";
            String textVideo = "video";

            String home = "home";
            String insertvideo = "insertvideo";
            String afintersevent = "af-Inters-Events";
            String afvideoevent = "af-Video-Events";

            // Ids 100001 to 100008 are the keys that onClickListener switches on; changing an id
            // here requires changing the matching case.
            btn = new Button(mContext);
            btn.setId(100001);
            creatButton(btn, textShowBanner);
            linearLayout.addView(btn);

            btn = new Button(mContext);
            btn.setId(100002);
            creatButton(btn, textHiddenBanner);
            linearLayout.addView(btn);


            // The inters button is left out when allowInters rejects the channel, so id 100003 may
            // be absent from the row.
            if(allowInters(mContext)){
                btn = new Button(mContext);
                btn.setId(100003);
                creatButton(btn, textInters);
                linearLayout.addView(btn);
            }

            btn = new Button(mContext);
            btn.setId(100004);
            creatButton(btn, textVideo);
            linearLayout.addView(btn);

            btn = new Button(mContext);
            btn.setId(100005);
            creatButton(btn, home);
            linearLayout.addView(btn);

            btn = new Button(mContext);
            btn.setId(100006);
            creatButton(btn, insertvideo);
            linearLayout.addView(btn);


            btn = new Button(mContext);
            btn.setId(100007);
            creatButton(btn, afintersevent);
            linearLayout.addView(btn);
            btn = new Button(mContext);
            btn.setId(100008);
            creatButton(btn, afvideoevent);
            linearLayout.addView(btn);
        } else {
            isOpenAdsTest = false;
        }

    }

    /**
     * Returns false for exactly one channel value; any other value, and a null context, count as
     * allowed.
     */
    private static boolean allowInters(Context context){
        if(context != null){
            String channel = getMetaData(context,"UMENG_CHANNEL");
            if("samsung".equals(channel)){
                UserApp.LogD(DEBUGTAG, "allowInters 自动关闭不支持三星插屏");
                return false;
            }
            return true;
        }else{
            UserApp.LogD(DEBUGTAG, "allowInters context为空");
            return true;
        }
    }

    /**
     * Rejects five channel values. Any other value passes, including the text "null" that
     * getMetaData returns for a missing key, and so does a null context.
     */
    private static boolean allowMarket(Context context){
        if(context != null){
            String channel = getMetaData(context,"UMENG_CHANNEL");
            UserApp.LogD(DEBUGTAG, "allowMarket 当前渠道 "+ channel);
            if("233tg".equals(channel) || "yxhz".equals(channel)){
                UserApp.LogD(DEBUGTAG, "allowMarket 自动关闭不支持233市场");
                return false;
            }
            if("360ly".equals(channel) || "360".equals(channel)  || "360_pay".equals(channel)){
                UserApp.LogD(DEBUGTAG, "allowMarket 自动关闭不支持360市场");
                return false;
            }
            return true;
        }else{
            UserApp.LogD(DEBUGTAG, "allowInters context为空");
            return true;
        }
    }


    /**
     * Returns true only when the channel is one of the four listed values; a null context or any
     * other channel gives false.
     */
    public static boolean needReqInit(Context context){
        if(context != null){
            String channel = getMetaData(context,"UMENG_CHANNEL");
            UserApp.LogD(DEBUGTAG, "needReqInit 当前渠道 "+ channel);
            if("hwt".equals(channel) || "huawei".equals(channel)
                    || "hwpps".equals(channel) || "huawei_foreign".equals(channel)){
                UserApp.LogD(DEBUGTAG, "needReqInit 华为初始化自动化关闭状态");
                return true;
            }
        }else{
            UserApp.LogD(DEBUGTAG, "needReqInit context为空");
        }
        return false;
    }

    /**
     * Returns "" when the context is null, the meta-data bundle is absent, or the package lookup
     * fails. Returns "null" when the key is missing, because String.valueOf turns a null value
     * into that text. Callers compare fixed strings with equals, so both results mean no match.
     */
    private static String getMetaData(Context context, String key) {
        String res = "";
        if (context != null) {
            ApplicationInfo info = null;
            try {
                info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if(info != null && info.metaData != null) {
                    res = String.valueOf(info.metaData.get(key));
                }else{
                    UserApp.LogD(DEBUGTAG, "getMetaData info.metaData为空");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                UserApp.LogD(DEBUGTAG, "getMetaData context为空");
            }
        }else {
            UserApp.LogD(DEBUGTAG, "getMetaData context为空");
        }
        return res;
    }

    private static String type = "splash";
    /**
     * One listener serves every test button and dispatches on the view id; ids outside 100001 to
     * 100008 fall to the default case and do nothing.
     */
    private static View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserApp.LogD(DEBUGTAG, "    ....." + v.getId());
            switch (v.getId()) {
                case 100001:
                    UserApp.LogD(DEBUGTAG, "    ....." + "100001");
                    AdsManager.getInstance().showBanner(0,false);
                    break;
                case 100002:
                    AdsManager.getInstance().hiddenBanner();
                    break;
                case 100003:
                    AdsManager.getInstance().showInterstitialAtOnce("auto");
                    break;
                case 100004:
                    // The two video buttons differ only in the second argument: 0 here and 100 for
                    // id 100006.
                    AdsManager.getInstance().showVideo(UserApp.curApp(),0);
                    break;
                case 100005:
                    // Home插屏
                    AdsManager.getInstance().showInterstitialAtOnce("home");
                    break;
                case 100006:
                    AdsManager.getInstance().showVideo(UserApp.curApp(),100);
                    break;
                case 100007:
                    // Sends the event once for each level from 1 to 20 in order, so one tap fires
                    // twenty events, each also logged through LogD.
                    int[] showNumArr =new int[]{
                            1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20};
                    for(int i=0 ;i<showNumArr.length;i++ ){
                        LogD("label : inters_show_plus_level —— "+ showNumArr[i]);
                        AppsflyerHelper.onEventByAdsClickNum(UserApp.curApp(),"inters_show_plus_level", showNumArr[i]);
                    }
                    break;
                case 100008:
                    int[] videoShowNumArr =new int[]{
                            1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20};
                    for(int i=0 ;i<videoShowNumArr.length;i++ ){
                        LogD("label : video_show_plus_level —— "+ videoShowNumArr[i]);
                        AppsflyerHelper.onEventByAdsClickNum(UserApp.curApp(),"video_show_plus_level", videoShowNumArr[i]);
                    }
                    break;
                default:
                    break;
            }


        }
    };

    /**
     * Sets the label and attaches the shared listener; the caller must set the id first, or the
     * click falls to the default case.
     */
    private static void creatButton(Button btn, String text) {
        btn.setText(text);
        btn.setOnClickListener(onClickListener);
    }

}
