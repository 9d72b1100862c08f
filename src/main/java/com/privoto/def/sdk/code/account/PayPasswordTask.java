/*
 * Checks through the member-info request whether the user has a pay password before a "ptb"
 * payment. On a "200" reply with a non-empty pay_password it starts the ptb request through
 * PayView.startPayRequest. With no password it shows a dialog asking the user to set one. Null,
 * empty or other replies show a retry toast.
 */
package com.privoto.def.sdk.code.account;

import android.os.AsyncTask;

import com.lb.sdk.utils.T;
import com.privoto.def.sdk.api.ApiClient;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.utils.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

final class PayPasswordTask extends AsyncTask {

	PayView payView;

	PayPasswordTask(PayView payView) {
		this.payView = payView;
	}

	protected final Object doInBackground(Object... params) {

		Map paramMap = new HashMap();
		paramMap.put("username", LBAppService.userInfo.getUsername());
		paramMap.put("userid", LBAppService.userInfo.getUserId());
		paramMap.put("password", LBAppService.userInfo.getPassword());

		return ApiClient.getInstance(PayView.activity)
				.getMemberInfo(paramMap);
	}

	protected final void onPostExecute(Object response) {
		Map result = (Map) response;
		
		// Re-enables the gold layout that PayView.onClick disabled and removes the loading dialog
		// before the reply is checked, so the user can tap again whatever the outcome.
		payView.goldPayLayout.setClickable(true);
		payView.goldPayLayout.setEnabled(true);
		LoadingDialog.dismissLoading();

		if (result == null || result.isEmpty()) {
			// 无法访问网络
			T.showShort(PayView.activity, "网络请求失败请重试");

		} else if ("200".equals(String.valueOf(result.get("code")))) {
			String payPassword = (String) result.get("pay_password");

			if (payPassword != null && !"".equals(payPassword)) {
				payView.startPayRequest("ptb");
			} else {
				LoadingDialog.showExitDialog(PayView.activity,
						"请设置支付密码", true, new SetPayPasswordListener(this));
			}

		} else {
			// 支付错误
			T.showShort(PayView.activity, "网络请求失败请重试");
		}
		super.onPostExecute(result);
	}
}
