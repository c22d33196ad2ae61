/*
 * Holds default platform settings as public static fields that ConstantReader looks up by name,
 * covering region, splash content, permission timing, age rating, the banner close button and
 * service addresses. The fields are not final, so their values are read at run time rather than
 * copied into other classes at compile time, and code can change them.
 */
package com.weltaria.ad;

/**
 * 宿主应用的平台常量，由 ConstantReader 按字段名反射读取；缺少的字段使用调用处的默认值。
 */
public class AdsConstant {
    /** 发行区域：0 国内，1 海外 */
    public static int AppLocation = 0;
    /** 隐藏游戏备案信息（非游戏类应用） */
    public static boolean HiddenYouxiBeian = false;
    /** 开屏页是否显示版号 */
    public static boolean IsShowSplashBanhao = true;
    /** 开屏纯色背景，颜色按渠道 ID 从 PureBgColor（冒号分隔）中选取 */
    public static boolean PureMode = false;
    public static String PureBgColor = "";
    /** 权限在游戏内申请 */
    public static boolean PermissionInGame = false;
    /** 游戏内申请权限的启动天数限制：启动天数小于它时不申请 */
    public static int ConstPermissionLimitDays = 2;
    /** 开屏页不申请权限 */
    public static boolean startNotRequestPermission = false;
    /** 定位权限按在线参数单独控制 */
    public static boolean ConsLocationSingleCheck = false;
    /** 适龄等级：0（不显示）、8、12、16 */
    public static int UnderageLimitLevel = 8;
    /** Banner 显示关闭按钮（广告位 closeBtn 为 1 时） */
    public static boolean ShowBannerCloseButton = false;
    /** Sentry 异常统计 DSN，未配置时为 null */
    public static String SentryDsn = null;
    /** 测试设备上报的服务器（DBTPayUtil.getTestBaseUrl），指向本机的替身服务器；缺少此字段时用代码中的地址 */
    public static String PayTestHost = "http://127.0.0.1:18631";
    /** 升级策略服务器地址（协议+主机+端口）；未配置时使用代码中的默认地址 */
    public static String UpdateStrategyHost = "http://127.0.0.1:18631";
    /** 竞价服务器地址（协议+主机+端口）；未配置时使用代码中的地址 */
    public static String BidRootHost = "http://127.0.0.1:18631";
}
