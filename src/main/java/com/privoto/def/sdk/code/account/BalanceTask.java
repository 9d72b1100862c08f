/*
 * Fetches the logged-in user's account balance off the UI thread and shows it on the PayView that
 * started the task. doInBackground builds the request from the username, password and game id held
 * in LBAppService. onPostExecute runs on the UI thread, stops the gold loading spinner and fills
 * in the balance label.
 */
package com.privoto.def.sdk.code.account;

import android.os.AsyncTask;
import android.view.View;

import com.privoto.def.sdk.api.ApiClient;
import com.privoto.def.sdk.code.LBAppService;

import java.util.HashMap;
import java.util.Map;

final class BalanceTask extends AsyncTask {

	private PayView payView;

	BalanceTask(PayView payView) {
		this.payView = payView;
	}

	protected final Object doInBackground(Object... params) {

		Map paramMap = new HashMap();
		paramMap.put("username", LBAppService.userInfo.getUsername());
		paramMap.put("password", LBAppService.userInfo.getPassword());
		paramMap.put("gameid", LBAppService.gameId);

		return ApiClient.getInstance(PayView.activity)
				.getAccountMoney(paramMap);
	}

	protected final void onPostExecute(Object result) {
		Map resultMap = (Map) result;

		payView.goldLoadingView.clearAnimation();
		payView.goldLoadingView.setVisibility(View.GONE);

		// The label changes only on a "200" code. On a null, empty or other reply it keeps the
		// INVISIBLE state PayView set before starting this task. Example: money "0" keeps it
		// hidden, while money "35" shows 35 in brackets.
		if (resultMap != null && !resultMap.isEmpty()
				&& "200".equals(String.valueOf(resultMap.get("code")))) {
			int money = Integer.parseInt(resultMap.get("money").toString());

			if (money > 0) {
				payView.goldValueView.setText("(余额：" + money + ")");
				payView.goldValueView.setVisibility(View.VISIBLE);
			} else {
				payView.goldValueView.setVisibility(View.INVISIBLE);
			}
		}

		super.onPostExecute(result);
	}
}
