/*
 * Plain public fields with defaults. Nothing here checks or derives a value, so a reader of an
 * entry sees exactly what was set, or the default shown. Readers compare priority first and
 * percent second when ordering entries.
 */
package com.jh.config;

/**
 * One platform entry of an ad slot: which network (platId) with which ids, and how it ranks in the
 * waterfall (priority first, then percent; a fractional percent shares a priority level).
 */
public class DAUAdPlatDistribConfig {
    // 广告平台ID
    public int platId = 0;
    // 平台广告ID："appid,pid"（各平台格式不同）
    public String adIdVals = "";
    // 优先级，数值小的先请求
    public int priority = 1;
    // 权重（0~1 的小数时同级平台按展示次数均衡）
    public double percent = 0;
    // 流量分组，同组同时请求
    public int groupId = 1;
    // 平台价格
    public double price = 0;
    // 汇率
    public double rate = 6.4902;
    // 轮转超时（秒）
    public int rotaTimeout = 5;
    // Banner 展示时长（秒），大于0时覆盖刷新时间
    public double banShowTime = 0;
    // 最大请求失败次数
    public double maxReqFailTimes = 0;
    // 请求间隔（秒）
    public double reqInter = 0;
    // 次数限制 "时段,展示,点击,跳过"
    public String timesLimit = "0,0,0,0";
    // V 开屏小窗停留时间（秒）
    public double vSplaShowTm = 0;
    // 1：内容区域也可点击
    public int doublePop = 0;
    // 关闭按钮位置 0 右上 1 左上 2 右下
    public int clsbtnPosition = 0;
    // 关闭按钮尺寸 dp
    public String clsbtnSize = "";

    @Override
    public String toString() {
        // Prints only the five waterfall fields; price, limits and close-button settings do not
        // appear.
        return String.format("platId=%s, adIdVals=%s, priority=%s, percent=%s, groupId=%s", platId, adIdVals,
                priority, percent, groupId);
    }
}
