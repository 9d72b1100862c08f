// Stand-in for com.switfpass.pay.activity.PayPlugin, the SwiftPass (WeChat billing) SDK's entry.
// It answers "not paid" unless a test sets another answer with setPaid.
package com.switfpass.pay.activity;

import android.app.Activity;

import com.switfpass.pay.bean.RequestMsg;

/**
 * WeChat H5 payment.
 */
public class PayPlugin {

    private static boolean paid = false;

    /**
     * Tests only: whether the next payments are paid.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Pays the order that msg's token stands for.
     */
    public static Result unifiedH5Pay(Activity activity, RequestMsg msg) {
        if (paid) {
            return new Result(0, "支付成功");
        }
        return new Result(-1, "未支付");
    }
}
