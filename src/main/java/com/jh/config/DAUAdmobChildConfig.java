package com.jh.config;

/**
 * Per-slot child entry; field meanings match DAUAdzBaseConfig. toString prints only the
 * identifying fields.
 */
public   class DAUAdmobChildConfig {

    //  广告标识
    public String adzId = "";
    //    聚合广告类型（1 Console，2 Banner，3 插屏）
    public int adzType = -1;
    //  聚合广告标识类型（1 开屏，2 Banner，3 插屏，4视频，21预开屏）
    public int adzUnionType = 0;
    //  定向时段与次数限制
    public String timesLimit = "0,0,0,0";

    // 广告平台标识
    public int platformId = 0;
    //  广告平台标识 与prid对应
    public int pPlatId = 0;
    //  当前淘汰类型
    public int homeinters = 0;
    //虚拟ID
    public String virId = "";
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
    public String  flowGroupReserved = "";
    // 轮播组保留字段
    public String   rotaReserved = "";

    @Override
    public String toString() {
        return String.format("adzId=%s, adzType=%s, adzUnionType=%s, platformId=%s, pPlatId=%s, homeinters=%s, virId=%s"
                , adzId, adzType, adzUnionType, platformId, pPlatId, homeinters, virId);
    }
}
