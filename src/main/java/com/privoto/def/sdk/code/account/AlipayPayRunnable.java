/*
 * Runs the Alipay PayTask with the prepared order string and posts the returned result string to
 * the PayView handler as message 1000.
 */
package com.privoto.def.sdk.code.account;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 在后台线程调起支付宝客户端支付，把支付宝返回的结果串交给 PayHandler（消息 1000）处理
 */
final class AlipayPayRunnable implements Runnable {

	private PayView payView;
	private final String payInfo;

	AlipayPayRunnable(PayView payView, String payInfo) {
		this.payView = payView;
		this.payInfo = payInfo;
	}

	@Override
	public final void run() {
		PayTask alipay = new PayTask(PayView.activity);
		// 调用支付接口，获取支付结果
		String result = alipay.pay(payInfo, true);

		Message msg = new Message();
		msg.what = 1000;
		msg.obj = result;
		payView.handler.sendMessage(msg);
	}

}
