package com.jh.config;

/**插屏广告具体配置参数
 */
public class DAUInterstitialConfig extends DAUAdzBaseConfig {

    //  homeinters 淘汰类型
    public int homeinters = 0;
    //  插屏广告展示倒计时
    public double countDown = 5;
    //  首页主动请求后，尝试强制展示
    public  double interOtherItst =  5;
}
