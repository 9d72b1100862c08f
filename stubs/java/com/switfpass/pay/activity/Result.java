// Stand-in for com.switfpass.pay.activity.Result, the SwiftPass (WeChat billing) SDK's pay result.
package com.switfpass.pay.activity;

/**
 * The outcome of a payment: status 0 paid, -1 not paid.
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
