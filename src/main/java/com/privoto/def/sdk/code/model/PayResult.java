/*
 * Adds the amount paid, kept as a float, to the inherited payment result code.
 */
package com.privoto.def.sdk.code.model;

/**
 * 支付结果：0 失败，-1 取消；附带支付金额
 */
public class PayResult extends CallbackResult {

    private float amount;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
