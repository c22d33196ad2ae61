package com.jh.config;

/**原生（信息流）广告具体配置参数
 */
public class DAUNativeConfig extends DAUAdzBaseConfig {
}
