/*
 * Base result passed through SdkListener; code defaults to 0 and message to null until set, and
 * subclasses such as LoginError preset them.
 */
package com.privoto.def.sdk.code.model;

/**
 * 默认SDK回调结果：结果码与提示信息
 */
public class CallbackResult {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
