package com.weltaria.common.onlinetime;

/**
 * 在线时长保存回调
 */
public interface DBTOnlineTimeCallback {

    /**
     * 每次保存在线时长时调用（主线程）
     *
     * @param total    累计在线时长（秒）
     * @param interval 距上次保存新增的在线时长（秒）
     */
    void onLiveTimeSave(Long total, int interval);
}
