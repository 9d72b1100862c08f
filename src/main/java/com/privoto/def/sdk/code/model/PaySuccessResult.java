/*
 * Presets the inherited result code when built; callers still set the amount.
 */
package com.privoto.def.sdk.code.model;

/**
 * 支付成功结果，结果码为 1
 */
public class PaySuccessResult extends PayResult {

    public PaySuccessResult() {
        setCode(1);
    }
}
