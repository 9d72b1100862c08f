/*
 * Counts down the close button on a login ad and, when time runs out, resets the label and asks
 * LoginActivity.resultNotifier to finish, skipping that if no notifier is set.
 */
package com.privoto.def.sdk.code.account;

import android.os.CountDownTimer;
import android.widget.Button;

import com.privoto.def.sdk.code.ui.LoginActivity;

/**
 * 登录广告的关闭倒计时：关闭按钮上显示剩余秒数，倒计时结束后自动关闭广告，继续登录流程
 */
public final class AdCloseCountdownTimer extends CountDownTimer {

	private AdView adView;
	private Button closeButton;

	public AdCloseCountdownTimer(AdView adView, Button closeButton, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.adView = adView;
		this.closeButton = closeButton;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// Integer division truncates, so 4999 ms left shows "关闭 4s".
		closeButton.setText("关闭 " + (millisUntilFinished / 1000) + "s");
	}

	@Override
	public final void onFinish() {
		closeButton.setText("关闭");
		if (LoginActivity.resultNotifier != null) {
			LoginActivity.resultNotifier.notifyAndFinish();
		}
	}

}
