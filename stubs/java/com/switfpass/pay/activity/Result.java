// Stand-in for com.switfpass.pay.activity.Result, the SwiftPass (WeChat billing) SDK's pay result.
package com.switfpass.pay.activity;

/**
 * The outcome of starting a payment: status 0 when the pay screen was opened.
 */
public class Result {

    private final int status;
    private final String message;

    public Result(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
