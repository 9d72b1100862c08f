/*
 * Shows the payment screen and reports payment outcomes to the static listeners. onActivityResult
 * turns an external payment's resultCode extra into a success or failure result, and back reports
 * a cancel.
 */
package com.privoto.def.sdk.code.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.privoto.def.sdk.code.account.PayView;
import com.privoto.def.sdk.code.listener.SdkListener;
import com.privoto.def.sdk.code.model.PayResult;
import com.privoto.def.sdk.code.model.PaySuccessResult;

import java.util.Iterator;
import java.util.List;

public class PayActivity extends BaseActivity {
	
	/**
	 * Assigned from outside before launch; FloatWebActivity also reports its payment failures to
	 * this list.
	 */
	public static List<SdkListener> listeners;
	
	public PayActivity() {
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// A result without data is ignored, and the activity then stays open.
		if (data != null) {
			Bundle extras = data.getExtras();
			String result = extras.getString("resultCode");
			
			// Matched without regard to case: "SUCCESS" and "success" both give a
			// PaySuccessResult, while an empty, missing or other value gives a PayResult with code
			// -1.
			if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("success")) {
				PaySuccessResult successResult = new PaySuccessResult();
				successResult.setMessage("微信支付成功");
				
				for (Iterator<SdkListener> iterator = listeners.iterator(); iterator.hasNext();) {
					SdkListener payListener = iterator.next();
					payListener.onResult(successResult);

				}
				
			} else {
				PayResult payResult = new PayResult();
				payResult.setCode(-1);
				payResult.setMessage("微信支付失败");
				for (Iterator<SdkListener> iterator = listeners.iterator(); iterator.hasNext();) {
					SdkListener payListener = iterator.next();
					payListener.onResult(payResult);

				}
			}
			super.onActivityResult(requestCode, resultCode, data);
			// The activity finishes after every payment result that carries data.
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The platform finishes the activity first; each listener then gets a cancel PayResult
		// with code -1 and amount 0.
		super.onBackPressed();
		
		PayResult payResult = new PayResult();
		payResult.setCode(-1);
		payResult.setMessage("支付取消");
		payResult.setAmount(0F);
		for (Iterator<SdkListener> iterator = listeners.iterator(); iterator.hasNext();) {
			SdkListener payListener = iterator.next();
			payListener.onResult(payResult);
			
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The PayView's view is the only one on the stack, so back from it leaves the activity.
		pushView(new PayView(this, listeners).getView());
	}
}
