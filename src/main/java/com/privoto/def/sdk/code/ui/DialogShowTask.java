/*
 * Runnable posted once the one-tap account screen is up, reminding the user with a short toast.
 */
package com.privoto.def.sdk.code.ui;

import com.lb.sdk.utils.T;

/**
 * 一键注册的账号界面显示后，提示用户牢记账号和密码
 */
final class DialogShowTask implements Runnable {

	private RegisterDialogCallback callback;

	DialogShowTask(RegisterDialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		// The toast is skipped when the host activity is already finishing.
		if (!callback.listener.activity.isFinishing()) {
			T.showShort(callback.listener.activity, "注册成功，请牢记您的账号和密码");
		}
	}

}
