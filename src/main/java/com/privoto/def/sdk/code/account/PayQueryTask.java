/*
 * Asks the server to create an order for the chosen pay type, then hands the order to that
 * channel. requestPayInfo sends PayView's money, product, role, server and attach fields along
 * with user and device data from LBAppService. onPostExecute re-enables the pay buttons and
 * branches on payType. "zfb" builds and signs an order string, "weixin" parses an XML reply and
 * calls PayPlugin, and "ptb" opens a web page and finishes the activity. An openPay of "0" shows a
 * closed-channel toast instead.
 */
package com.privoto.def.sdk.code.account;

import android.os.AsyncTask;

import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.T;
import com.privoto.def.sdk.api.ApiClient;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.utils.LoadingDialog;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.utils.XmlUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.lb.sdk.utils.Rsa;
import com.lb.sdk.utils.ThreadPoolManager;

final class PayQueryTask extends AsyncTask {
	private PayView payView;
	private final String payType;

	PayQueryTask(PayView payView, String payType) {
		this.payView = payView;
		this.payType = payType;
	}

	/**
	 * Any exception while building or sending the request is printed and yields null, which
	 * onPostExecute treats the same as a network failure.
	 */
	private Map requestPayInfo() {

		Map resultMap = null;

		try {

			Map paramMap = new HashMap();
			paramMap.put("paytype", this.payType);
			paramMap.put("money", payView.money);
			paramMap.put("username", LBAppService.userInfo.getUsername());
			paramMap.put("roleid", payView.roleId);
			paramMap.put("serverid", payView.serverId);
			paramMap.put("gameid", LBAppService.gameId);
			paramMap.put("imei", LBAppService.deviceInfo.getImei());
			paramMap.put("appid", LBAppService.appId);
			paramMap.put("agent", LBAppService.agent);
			paramMap.put("productname", payView.productName);
			paramMap.put("productdesc", payView.productDesc);
			paramMap.put("attach", payView.attach);

			resultMap = ApiClient.getInstance(PayView.activity).sendPay(
					paramMap);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultMap;
	}

	protected final Object doInBackground(Object... params) {
		return requestPayInfo();
	}

	protected final void onPostExecute(Object result) {

		Map resultMap = (Map) result;
		super.onPostExecute(resultMap);

		LoadingDialog.dismissLoading();

		// All three buttons are re-enabled whatever payType was used, so after any reply every
		// channel can be chosen again.
		payView.alipayView.setClickable(true);
		payView.weixinPayView.setClickable(true);
		payView.goldPayLayout.setClickable(true);
		payView.alipayView.setEnabled(true);
		payView.weixinPayView.setEnabled(true);
		payView.goldPayLayout.setEnabled(true);

		if (resultMap == null || resultMap.isEmpty()) {
			//无法访问网络
			T.showShort(PayView.activity, "网络请求失败请重试");
		} else if ("200".equals(String.valueOf(resultMap.get("code")))) {

			// String.valueOf turns a missing openPay key into "null", which does not equal "0", so
			// a reply without the key leaves the channel open.
			String openPay = String.valueOf(resultMap.get("openPay"));

			if ("zfb".equals(this.payType)) {

				if("0".equals(openPay)){
					T.showShort(PayView.activity, "支付宝支付已关闭");
				}else{
					try {
						// 支付
						final String orderInfo = payView
								.buildAlipayOrder(String.valueOf(resultMap
										.get("orderid")), String.valueOf(resultMap
										.get("callBackUrl")), String
										.valueOf(resultMap.get("DEFAULT_PARTNER")),
										String.valueOf(resultMap
												.get("DEFAULT_SELLER")));

						// The order string is signed with the key the reply carries under PRIVATE.
						// The signature is URL-encoded as UTF-8 and appended with sign_type RSA.
						// Any exception here shows a failure toast instead of starting payment.
						final String sign = URLEncoder.encode(
								Rsa.sign(orderInfo, String.valueOf(resultMap
										.get("PRIVATE"))), "UTF-8");
						final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
						Logger.msg(PayView.activity, "支付宝拼接数据:" + payInfo);

						ThreadPoolManager.getInstance().addTask(new AlipayPayRunnable(payView, payInfo));
					} catch (Exception ex) {
						T.showShort(PayView.activity, "支付失败！");
						ex.printStackTrace();
					}
				}
			} else if ("weixin".equals(this.payType)) {
				if("0".equals(openPay)){
					T.showShort(PayView.activity, "微信支付已关闭");
				}else{
					String weixinRes = String.valueOf(resultMap
							.get("weixin_res"));
					// weixin_res holds XML. Payment starts only when its status is "0", compared
					// case-insensitively; any other status ends the click with no message.
					Map map = XmlUtils.parse(weixinRes);
					String status = String.valueOf(map.get("status"));
					if (status.equalsIgnoreCase("0")) {

						// 开始调用微信支付
						RequestMsg msg = new RequestMsg();
						msg.setTokenId(String.valueOf(map.get("token_id")));
						// PAY_WX_WAP微信支付
						msg.setTradeType(MainApplication.PAY_WX_WAP);
						// The call receives the token_id from the XML and the PAY_WX_WAP trade
						// type, and its returned result is only logged.
						com.switfpass.pay.activity.Result payResult = PayPlugin
								.unifiedH5Pay(PayView.activity, msg);

						Logger.msg(PayView.activity, "微信支付：" + payResult + "[状态值]"
								+ payResult.getStatus() + "[消息]" + payResult.getMessage());
					}
				}
			} else if ("ptb".equals(this.payType)) {
				if("0".equals(openPay)){
					T.showShort(PayView.activity, "平台币支付已关闭");
				}else{
					// The ptb channel pays through a web page: buildGoldPayUrl attaches the signed
					// order data to the account URL, and the pay activity is closed right after
					// the page is opened.
					PayView.openWebPage("代金币支付", payView.buildGoldPayUrl("http://sdk.example/member/goAccount_sdk_new.action",
							String.valueOf(resultMap.get("orderid"))));

					PayView.activity.finish();
				}
			}

		} else {
			// 支付错误
			T.showShort(PayView.activity, "网络请求失败请重试");
		}
	}
}
