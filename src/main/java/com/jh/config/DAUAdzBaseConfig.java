package com.jh.config;

import gson.config.bean.local.VirIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**槽位基础配置类
 */
public class DAUAdzBaseConfig {

    //  Appid, 广告平台后台注册应用后产生的代码
    public String appId = "";
    //  广告位CODE（Banner,插屏）
    public String adzCode = "";
    //  广告标识
    public String adzId = "";
    //    聚合广告类型（1 Console，2 Banner，3 插屏）
    public int adzType = -1;
    //  聚合广告标识类型（1 开屏，2 Banner，3 插屏，4视频，21预开屏）
    public int adzUnionType = 0;
    //  广告标识ID值（聚合广告ID，广告平台广告标识ID）
    public String adzUnionIdVals = "";
    //  平台广告类型
    public String AdType;
    //	广告刷新版本号（-1不分包，0 轻量化，1 底层调用，2全量包）
    public int adzRefreshVer = 0;
    //  设备品牌黑白名单 （1 黑名单，2 白名单）
    public int adSize = 0;
    //  接收类型 （0 包含，1 排除）
    public int acceptType = 0;
    //  跳过时长  （插屏李跳过时长）
    public double skipOutTime = 2;
    //  请求时长 （插屏广告的请求时长）
    public double reqOutTime = 8;
    //  广告播放间隔时长  （几次进入游戏展示一次插屏广告）
    public double spaceTime = 0;
    //  广告播放延时时长（插屏进入游戏完成几次展示请求但未展示成功后，在第几次展示请求时展示插屏）
    public double delayTime = 0;
    //  范围内广告播放延时时段
    public double dayDelayTime = 0;
    //  广告优先级   1：默认优先级 2：面试优先级
    public int priority = -1;
    //  广告请求间隔
    public double reqInterTime = 60;
    // 广告播次数控制 (次数与时段控制）
    // 数据格式      时段_展示最大次数_点击最大次数_跳过最大次数
    //  次数均为单次会话范围内, 各次数之间使用_分隔；时段间使用，分开
    public String timesLimit = "0,0,0,0";
    /**
     * Ad group id; 0 when unset.
     */
    public int setId = 0;
    // 0,1,2,3
    public int flowGroupId = 0;
    // 0:非轮播组，1:轮播组
    public int rotaId = 0;
    // 聚合广告标识保留字段
    public String adzReserved = "";
    // 聚合广告组保留字段
    public String setReserved = "";
    // 流量组保留字段
    public String flowGroupReserved = "";
    //轮播组保留字段
    public String  rotaReserved= "";

    // 广告平台列表
    public List<DAUAdPlatDistribConfig> adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<DAUAdPlatDistribConfig>());

    // 异常广告平台列表
    public List<DAUAdPlatDistribConfig> outAdPlatDistribConfigs = Collections.synchronizedList(new ArrayList<DAUAdPlatDistribConfig>());

    //    自家广告  admob广告平台 虚拟id 相关
    public List<VirIds> admobPlatVirIds = Collections. synchronizedList ( new ArrayList<VirIds>());

    //  adMob广告 竞价超时时间
    public double bidTimeOut = 10;

    //  bid 相关配置
    public List<DAUBiddingConfig> bidPlatVirIds = Collections. synchronizedList ( new ArrayList<DAUBiddingConfig>());


    @Override
    public String toString() {
        // Nested platform configs print through the list's toString, so each entry needs a
        // readable toString.
        return String.format("adzCode=%s, adzId=%s, adzType=%s, adzUnionType=%s,spaceTime=%s,"+
                        "adPlatDistribConfigs=%s"
                , adzCode, adzId, adzType, adzUnionType,spaceTime,adPlatDistribConfigs.toString());
    }
}
