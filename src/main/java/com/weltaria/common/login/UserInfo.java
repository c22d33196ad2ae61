/*
 * Mutable record of the current user with public fields; any field, including type, stays null
 * until assigned.
 */
package com.weltaria.common.login;

/**
 * 当前用户，以 Gson JSON 保存（支付用户见 DBTPayUtil 的 login_user_info）。
 */
public class UserInfo {
    /** 用户类型 */
    public enum UserType {
        /** 未登录时按设备生成的游客 */
        TOURIST
    }

    public String userId;
    public String nickName;
    public String userName;
    public UserType type;
}
