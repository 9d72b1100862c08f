/*
 * Holds the int code and message that every SDK result carries; LoginResult extends it. code is 0
 * until it is set.
 */
package com.lb.sdk.bean;

/**
 * SDK回调结果：code 1 成功，0 失败，-1 取消
 */
public class Response {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
