// Stand-in for Alipay's client SDK (com.alipay.sdk.app.PayTask): no Alipay app or
// service here, so a payment is never made. pay() answers a not-paid result string
// in Alipay's form "resultStatus={...};memo={...};result={...}" (6001 = user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Not paid: the user left the Alipay page. */
    public static final String NOT_PAID = "resultStatus={6001};memo={用户中途取消};result={}";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param orderInfo the signed order string
     * @param isShowPayLoading whether Alipay shows its loading view
     * @return Alipay's result string
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // Always the cancel answer, whatever the order; real Alipay runs the payment.
        return NOT_PAID;
    }
}
