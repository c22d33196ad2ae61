package com.jh.config;

/** Banner 广告位具体配置参数
 */
public class DAUBannerConfig extends DAUAdzBaseConfig {

    //  banner 控制刷新时间间隔
    public double banRefreshTime = 30;
    //  banner 控制是否展示手动关闭按钮
    public int closeBtn = 0;
    //  banner 控制手动关闭时间间隔
    public double banCloseTime = 60;
    //  广告平台竞价超时时间（基类 bidTimeOut）
    { bidTimeOut = 3; }

}
