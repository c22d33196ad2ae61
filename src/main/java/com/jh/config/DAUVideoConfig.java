package com.jh.config;

/**视频广告具体配置参数
 */
public class DAUVideoConfig extends DAUAdzBaseConfig {

    //  控制是否展示手动关闭按钮
    public int closeBtn = 0;
    //  视频广告类型    1 互动全屏，2 验证用户，3 跳过
    public int videotype = 0;
}
