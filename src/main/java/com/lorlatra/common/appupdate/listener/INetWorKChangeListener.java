/*
 * Single-method listener that receives two boolean network flags on each change.
 */
package com.lorlatra.common.appupdate.listener;

/**
 * 网络是否连接监听
 */
public interface INetWorKChangeListener {

    void onNetWorkChange(boolean hasNet, boolean hasNet2Wifi);

}
