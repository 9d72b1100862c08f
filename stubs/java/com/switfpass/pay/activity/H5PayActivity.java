// Stand-in for the SwiftPass (WeChat billing) SDK's pay screen, opened by PayPlugin.unifiedH5Pay.
// It answers "not paid" unless a test sets another answer with setPaid.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Pays the order of the extra "token_id" and finishes with the extra "resultCode":
 * "success" when paid, "fail" otherwise.
 */
public class H5PayActivity extends Activity {

    private static boolean paid = false;

    /**
     * Tests only: whether the next payments are paid.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("resultCode", paid ? "success" : "fail");
        setResult(RESULT_OK, result);
        finish();
    }
}
