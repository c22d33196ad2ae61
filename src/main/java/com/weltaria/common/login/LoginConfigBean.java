package com.weltaria.common.login;

/**
 * 一次登录的设置，由游戏传给 DBTLoginManager.login / switchLogin，交给具体的登录实现解读。
 */
public class LoginConfigBean {
}
