/*
 * Result whose code and message are set in the constructor.
 */
package com.privoto.def.sdk.code.model;

/**
 * 登录失败或取消（-1 为用户取消）
 */
public class LoginError extends CallbackResult {

    public LoginError(int code, String message) {
        setCode(code);
        setMessage(message);
    }
}
