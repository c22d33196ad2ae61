package com.weltaria.common.net;

/**
 * Result of an asynchronous connectivity check.
 */
public interface NetConnectCallback {

    /**
     * @param isConnected true when the network (and the probed host) is reachable
     */
    void onResult(boolean isConnected);
}
