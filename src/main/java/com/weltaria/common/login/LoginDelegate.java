package com.weltaria.common.login;

/**
 * 登录结果的接收方，由游戏传给 DBTLoginManager.login / switchLogin，具体的登录实现回调它。
 */
public interface LoginDelegate {
}
