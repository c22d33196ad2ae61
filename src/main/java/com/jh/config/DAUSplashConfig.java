package com.jh.config;

/**开屏广告具体配置参数
 */
public class DAUSplashConfig extends DAUAdzBaseConfig {
    //  1：显示自绘的跳过按钮
    public int skipBtn = 0;
}
