/*
 * Turns the raw zfb payment result, delivered as message 1000, into a callback on each SdkListener
 * stored in PayView, then finishes the pay activity. A status of 9000 reports success with
 * PayView's money amount. Any other status, or a null result, reports failure with code 0 and the
 * same amount.
 */
package com.privoto.def.sdk.code.account;

import android.os.Handler;
import android.os.Message;

import com.privoto.def.sdk.code.listener.SdkListener;
import com.privoto.def.sdk.code.model.PayResult;
import com.privoto.def.sdk.code.model.PaySuccessResult;

/**
 * 处理支付宝支付结果：9000 为成功，其它为失败
 */
final class PayHandler extends Handler {

	private PayView payView;

	PayHandler(PayView pay) {
		this.payView = pay;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {

		case 1000: {// 支付宝返回结果
			// The result must have at least two ";"-separated parts, each with text inside braces:
			// the first holds the numeric status and the second the message. Example:
			// "a={9000};b={ok}" gives status "9000" and msgStr "ok".
			String result = (String) msg.obj;
			if (result != null) {
				String[] results = result.split(";");
				int low = results[0].indexOf("{");
				int high = results[0].lastIndexOf("}");
				final String status = results[0].substring(low + 1, high);
				low = results[1].indexOf("{");
				high = results[1].lastIndexOf("}");
				final String msgStr = results[1]
						.substring(low + 1, high);

				if (Integer.parseInt(status) == 9000) {// 支付成功
					PaySuccessResult paySuccessResult = new PaySuccessResult();
					paySuccessResult.setAmount(payView.money);
					paySuccessResult.setMessage(msgStr);
					for (SdkListener listener : PayView.listeners) {
						listener.onPaySuccess(paySuccessResult);
					}
				} else {// 支付失败
					PayResult payResult = new PayResult();
					payResult.setCode(0);
					payResult.setMessage(msgStr);
					payResult.setAmount(payView.money);
					for (SdkListener listener : PayView.listeners) {
						listener.onPayFailed(payResult);
					}
				}
			} else {
				PayResult payResult = new PayResult();
				payResult.setCode(0);
				payResult.setMessage("无法判别充值是否成功！具体请查看后台数据");
				payResult.setAmount(payView.money);
				for (SdkListener listener : PayView.listeners) {
					listener.onPayFailed(payResult);
				}
			}

			// The activity is finished on both the success and the failure paths once the
			// listeners have been told.
			PayView.activity.finish();
		}
			break;
		}
	}
}
