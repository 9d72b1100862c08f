/*
 * Payment plugin contract: start a payment from PayParams and report which method names are
 * supported.
 */
package com.lb.sdk.listener;

import com.lb.sdk.bean.PayParams;

/**
 * 支付插件
 */
public interface IPay {

    void pay(PayParams data);

    boolean isSupportMethod(String methodName);
}
