// Stand-in for com.switfpass.pay.activity.PayPlugin, the SwiftPass (WeChat billing) SDK's entry.
// It opens the SDK's pay screen (H5PayActivity) for a result from the activity it is handed.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

/**
 * WeChat H5 payment.
 */
public class PayPlugin {

    /** The request code the pay screen's result comes back under. */
    private static final int REQUEST_PAY = 0x1234;

    /**
     * Starts paying the order that msg's token stands for; the pay screen's result (extra
     * "resultCode", "success" when paid) reaches activity's onActivityResult.
     */
    public static Result unifiedH5Pay(Activity activity, RequestMsg msg) {
        Intent intent = new Intent(activity, H5PayActivity.class);
        intent.putExtra("token_id", msg.getTokenId());
        activity.startActivityForResult(intent, REQUEST_PAY);
        return new Result(0, "已打开支付页面");
    }
}
