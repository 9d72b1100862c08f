/*
 * Adds username, login time and sign strings to the code and message inherited from Response. All
 * three start null, and the setters store values without any check.
 */
package com.lb.sdk.bean;

/**
 * 登录结果：code 1 成功，0 失败，-1 取消；成功时带用户名、登录时间和签名
 */
public class LoginResult extends Response {

    private String username;
    private String logintime;
    private String sign;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLogintime() {
        return logintime;
    }

    public void setLogintime(String logintime) {
        this.logintime = logintime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
