/*
 * The constructor presets code and message, so only username, time and sign need setting;
 * DefaultSDKPlugin copies those three into an LBSDK LoginResult.
 */
package com.privoto.def.sdk.code.model;

/**
 * 登录成功结果（结果码 1）：用户名、登录时间及服务器签名
 */
public class LoginSuccessResult extends CallbackResult {

    private String username;
    private String time;
    private String sign;

    public LoginSuccessResult() {
        setCode(1);
        setMessage("登录成功");
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
