/*
 * Builds the payment screen and routes its clicks into the pay flows. The constructor reads the
 * order from the launching intent and stores the activity and listeners in static fields that
 * PayHandler and the tasks read. It then starts BalanceTask to fill in the gold balance. The zfb,
 * weixin and gold entries go through startPayRequest to PayQueryTask; gold is first checked by
 * PayPasswordTask when the intent carried no pay password. The close icon reports a cancel to
 * every listener.
 */
package com.privoto.def.sdk.code.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.sdk.utils.AppUtil;
import com.lb.sdk.utils.AuthCode;
import com.lb.sdk.utils.EncryptUtil;
import com.lb.sdk.utils.JsonUtil;
import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.Md5Util;
import com.lb.sdk.utils.NetworkImpl;
import com.lb.sdk.utils.T;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.listener.SdkListener;
import com.privoto.def.sdk.code.model.PayResult;
import com.privoto.def.sdk.code.ui.FloatWebActivity;
import com.privoto.def.sdk.code.utils.FloatManager;
import com.privoto.def.sdk.code.utils.LoadingDialog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PayView extends BaseView {
	/**
	 * These are static, so each new PayView replaces the activity and listeners seen by every task
	 * and by PayHandler; only one pay screen's state is held at a time.
	 */
	public static Activity activity;
	public static List<SdkListener> listeners;

	/**
	 * The order amount comes from the intent extra "money" and defaults to 0 when absent. It is
	 * sent as the order money, used as total_fee and reported to listeners.
	 */
	int money;
	
	String serverId;
	String productName;
	String productDesc;
	String roleId;
	String attach;
	private String payPassword;
	private String mobile;

	TextView alipayView;
	TextView weixinPayView;
	private ImageView deleteView;
	RelativeLayout goldPayLayout;
	TextView goldValueView;
	ImageView goldLoadingView;
	private TextView payNoteView;
	private LinearLayout noBandMobileLayout;
	private LinearLayout bandedMobileLayout;

	/**
	 * 充值是否成功的提示语句类
	 */
	Handler handler = new PayHandler(this);

	public PayView(Activity activity, List<SdkListener> listeners) {
		// The static activity is set first because BalanceTask, started at the end of this
		// constructor, reads PayView.activity.
		PayView.activity = activity;
		Intent intent = activity.getIntent();
		PayView.listeners = listeners;
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity,
				"layout", "default_lb_pay"), null);
		
		money = intent.getIntExtra("money", 0);
		// Missing string extras come back as null and are stored as null.
		serverId = intent.getStringExtra("serverid");
		productName = intent.getStringExtra("productname");
		productDesc = intent.getStringExtra("productdesc");
		roleId = intent.getStringExtra("roleid");
		attach = intent.getStringExtra("attach");
		payPassword = intent.getStringExtra("payPassword");
		mobile = intent.getStringExtra("mobile");

		alipayView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "lb_alipay_tv"));
		weixinPayView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "lb_weixin_pay_tv"));
		deleteView = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "lb_delete_iv"));
		goldLoadingView = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "lb_gold_pay_loading"));
		goldValueView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "lb_gold_pay_value"));
		goldPayLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "lb_gold_pay_layout"));
		payNoteView = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "lb_pay_note_tv"));
		noBandMobileLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "lb_noband_mobile"));
		bandedMobileLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "lb_banded_mobile"));

		alipayView.setOnClickListener(this);
		weixinPayView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		goldPayLayout.setOnClickListener(this);
		noBandMobileLayout.setOnClickListener(this);
		bandedMobileLayout.setOnClickListener(this);
		payNoteView.setOnClickListener(this);

		// The mobile extra picks which account-centre entry is shown. "noresponse" hides both, ""
		// shows the noband layout, and any other value shows the banded layout. A null mobile is
		// not equal to "", so it also shows the banded layout.
		if ("noresponse".equals(mobile)) {
			noBandMobileLayout.setVisibility(View.GONE);
			bandedMobileLayout.setVisibility(View.GONE);
		} else if(!"".equals(mobile)){
			noBandMobileLayout.setVisibility(View.GONE);
			bandedMobileLayout.setVisibility(View.VISIBLE);
		}else{
			noBandMobileLayout.setVisibility(View.VISIBLE);
			bandedMobileLayout.setVisibility(View.GONE);
		}
		
		// The spinner keeps turning until BalanceTask clears it. The value label stays invisible
		// unless a positive balance arrives.
		goldLoadingView.startAnimation(LoadingDialog.createRotateAnimation());

		goldValueView.setVisibility(View.INVISIBLE);

		// 获取余额
		new BalanceTask(this).execute();
	}

	/**
	 * 构造支付宝用的订单
	 * 
	 * @param orderId
	 *            订单号
	 * @param callBackUrl
	 *            回调地址
	 * @param partner
	 *            合作者ID
	 * @param seller
	 *            卖方帐号
	 */
	final String buildAlipayOrder(String orderId, String callBackUrl,
			String partner, String seller) {
		// Builds key="value" pairs joined by "&". The product name and description are
		// URI-decoded, total_fee is the integer money, and the callback URL is UTF-8 encoded.
		// Example: partner P, order 12 and money 6 give
		// partner="P"&out_trade_no="12"&...&total_fee="6"&... If encoding throws, the text built
		// so far is still returned.
		StringBuilder stringBuilder = null;
		try {
			stringBuilder = new StringBuilder();
			stringBuilder.append("partner=\"");
			stringBuilder.append(partner);
			stringBuilder.append("\"&out_trade_no=\"");
			stringBuilder.append(orderId);
			stringBuilder.append("\"&subject=\"");
			stringBuilder.append(Uri.decode(productName));
			stringBuilder.append("\"&body=\"");
			stringBuilder.append(Uri.decode(productDesc));
			stringBuilder.append("\"&total_fee=\"");
			stringBuilder.append(money);
			stringBuilder.append("\"&notify_url=\"");
			stringBuilder.append(URLEncoder.encode(callBackUrl, "UTF-8"));
			stringBuilder.append("\"&service=\"mobile.securitypay.pay");
			stringBuilder.append("\"&_input_charset=\"UTF-8");
			stringBuilder.append("\"&payment_type=\"1");
			stringBuilder.append("\"&seller_id=\"");
			stringBuilder.append(seller);
			stringBuilder.append("\"&it_b_pay=\"1m");
			stringBuilder.append("\"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String(stringBuilder);
	}

	public static void openWebPage(String title, String url) {
		// The intent is built from the static activity, so a PayView must have been constructed
		// before this static method is called.
		FloatManager.checkForeground();

		Intent intent = new Intent(activity, FloatWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		activity.startActivity(intent);
	}

	public final View getView() {
		return rootView;
	}

	/**
	 * 显示加载框并发起支付请求
	 * 
	 * @param payType
	 *            支付渠道
	 */
	final void startPayRequest(final String payType) {
		// PayQueryTask.onPostExecute dismisses this loading dialog on every reply.
		LoadingDialog.showLoading(activity, "正在加载中...");

		new PayQueryTask(this, payType).execute();

	}

	/**
	 * 拼接参数
	 */
	public static String appendUserParams(String url) {
		// Returns "" when not logged in, and the bare url if encoding throws. Otherwise it appends
		// the game, user, app and agent fields, with the app name URL-encoded twice. It also adds
		// a random value from 0 to 999 and a sign equal to the MD5 of that random followed by
		// AuthCode.appkey. Example: random 42 signs "42" followed by the appkey.
		String params = url;

		if (!LBAppService.isLogin) {
			return "";
		}
		try {

			int random = (int) (Math.random() * 1000);// 随机码
			String signText = random + "" + AuthCode.appkey;
			String sign = Md5Util.md5(signText);// 验证码

			params = url + "?" + "gameid=" + LBAppService.gameId + "&"
					+ "username=" + URLEncoder.encode(LBAppService.userInfo.getUsername(), "utf-8") + "&"
					+ "appid=" + LBAppService.appId + "&"
					+ "gamename="
					+ URLEncoder.encode(
							URLEncoder.encode(AppUtil.getAppName(activity),
									"utf-8"), "utf-8") + "&" + "pwd="
					+ URLEncoder.encode(LBAppService.userInfo.getPassword(), "utf-8") + "&" + "agent=" + LBAppService.agent
					+ "&" + "gameid=" + LBAppService.gameId + "&" + "random="
					+ random + "&" + "sign=" + sign;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	/**
	 * 金币支付
	 * 
	 * @param url
	 *            url
	 * @param orderId
	 *            orderId
	 */
	public final String buildGoldPayUrl(String url, String orderId) {
		String params = url;

		if (!LBAppService.isLogin) {
			return "";
		}
		try {
			// The order map is turned into JSON and compressed by EncryptUtil into parameter a,
			// and b is the current time in milliseconds. c is the MD5 of
			// "a=<data>&b=<time>&c=<appkey>", so the URL carries the hash rather than the appkey.
			// Returns "" when not logged in, and the bare url if any step throws.
			long time = System.currentTimeMillis();
			Map dataMap = new HashMap();
			dataMap.put("productname", productName);
			dataMap.put("amount", String.valueOf(money));
			dataMap.put("userid", LBAppService.userInfo.getUserId());
			dataMap.put("username", LBAppService.userInfo
					.getUsername());
			dataMap.put("password", LBAppService.userInfo
					.getPassword());
			dataMap.put("gameid", LBAppService.gameId);
			dataMap.put("orderid", orderId);

			String jsonStr = JsonUtil.getJsonFromMap(dataMap).toString();

			String data = EncryptUtil.compress(jsonStr);
			String signText = "a=" + data + "&b=" + time + "&c=" + AuthCode.appkey;
			String sign = Md5Util.md5(signText);

			params = url + "?" + "a=" + data + "&" + "b=" + time + "&" + "c="
					+ sign;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	@Override
	public final void onClick(View v) {

		// The close icon is checked first, so cancelling works without a network connection or
		// login. It finishes the activity and reports code -1 with amount 0 to each listener.
		if (deleteView != null && v.getId() == deleteView.getId()) {
			activity.finish();
			PayResult payResult = new PayResult();
			payResult.setCode(-1);
			payResult.setMessage("支付取消");
			payResult.setAmount(0f);
			for (SdkListener listener : listeners) {
				listener.onPayFailed(payResult);
			}
			return;
		}

		// Every other click needs a network connection and a login; if either is missing, only a
		// toast is shown.
		if (!NetworkImpl.isNetWorkConneted(activity)) {
			T.showShort(activity, "网络连接错误，请检查当前网络状态！");
		} else if (!LBAppService.isLogin) {
			T.showShort(activity, "请先登录！");
		} else if (alipayView != null && v.getId() == alipayView.getId()) {
			// The button stays disabled until PayQueryTask.onPostExecute re-enables it, which
			// keeps repeated taps from sending a second order request.
			alipayView.setClickable(false);
			alipayView.setEnabled(false);

			startPayRequest("zfb");
		} else if (weixinPayView != null && v.getId() == weixinPayView.getId()) {
			weixinPayView.setClickable(false);
			weixinPayView.setEnabled(false);

			startPayRequest("weixin");
		} else if (goldPayLayout != null && v.getId() == goldPayLayout.getId()) {
			goldPayLayout.setClickable(false);
			goldPayLayout.setEnabled(false);

			// A pay password from the intent skips the member-info check. Otherwise
			// PayPasswordTask looks the password up and starts the ptb request itself.
			if (payPassword != null && !"".equals(payPassword)) {
				startPayRequest("ptb");
			} else {
				LoadingDialog.showLoading(activity, "");
				new PayPasswordTask(this).execute();
			}

		} else if (payNoteView != null && v.getId() == payNoteView.getId()) {
			openWebPage("帮助", "http://sdk.example/page/member/helpcenter.html");
		} else if (noBandMobileLayout != null
				&& v.getId() == noBandMobileLayout.getId()) {
			// Both mobile entries open the same user-centre page, with the user parameters from
			// appendUserParams attached.
			openWebPage("个人中心",
					appendUserParams("http://sdk.example/member/beforeUserCenter_sdk.action"));
		} else if (bandedMobileLayout != null
				&& v.getId() == bandedMobileLayout.getId()) {
			openWebPage("个人中心",
					appendUserParams("http://sdk.example/member/beforeUserCenter_sdk.action"));
		}
	}
}
