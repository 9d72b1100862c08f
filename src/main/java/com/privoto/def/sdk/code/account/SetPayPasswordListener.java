/*
 * Handles the two buttons of the set-pay-password dialog by comparing the clicked id with ids
 * resolved by name on each click; both close the dialog, and confirm then opens the user centre
 * page with user parameters appended by PayView.
 */
package com.privoto.def.sdk.code.account;

import android.view.View;

import com.lb.sdk.utils.MResource;
import com.privoto.def.sdk.code.utils.LoadingDialog;

/**
 * “请设置支付密码”对话框的按钮监听：确定则打开个人中心设置支付密码，取消则关闭对话框
 */
final class SetPayPasswordListener implements View.OnClickListener {

	private PayPasswordTask task;

	SetPayPasswordListener(PayPasswordTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == MResource.getIdByName(PayView.activity, "id", "lb_confirm_tv")) {
			LoadingDialog.dismissDialog();
			PayView.openWebPage("个人中心",
					PayView.appendUserParams("http://sdk.example/member/beforeUserCenter_sdk.action"));
		} else if (v.getId() == MResource.getIdByName(PayView.activity, "id", "lb_cancel_tv")) {
			LoadingDialog.dismissDialog();
		}
	}

}
