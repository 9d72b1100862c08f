/*
 * Builds the account login screen and sends the login request. build inflates the layout by
 * resource name and wires both buttons to onClick, which checks network and input before calling
 * the static login that quick login also uses. LoginTask sends the request off the main thread
 * and, on a 200 code, saves the account locally, sets LBAppService's static login state and passes
 * a LoginSuccessResult to LoginActivity.resultCallback; other outcomes only show a toast.
 */
package com.privoto.def.sdk.code.account;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.sdk.utils.AuthCode;
import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.NetworkImpl;
import com.lb.sdk.utils.T;
import com.privoto.def.sdk.api.ApiClient;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.db.dao.UserDao;
import com.privoto.def.sdk.code.model.LoginSuccessResult;
import com.privoto.def.sdk.code.model.UserInfo;
import com.privoto.def.sdk.code.ui.LoginActivity;
import com.privoto.def.sdk.code.ui.LoginCancelListener;
import com.privoto.def.sdk.code.utils.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号登录界面：输入账号和密码，服务器登录成功后保存账号，
 * 再经 LoginActivity.resultCallback 进入登录广告并把结果交给游戏
 */
public final class AccountLoginViewBuilder extends BaseView {

	private Activity activity;
	private LoginCancelListener cancelListener;
	private EditText accountEt;
	private EditText passwordEt;
	private TextView loginTv;
	private LinearLayout goBackView;

	public AccountLoginViewBuilder(Activity activity, LoginCancelListener cancelListener) {
		this.activity = activity;
		this.cancelListener = cancelListener;
		this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 加载账号登录界面
	 */
	public final View build() {
		// Views are looked up by resource name through MResource, so the layout must contain these
		// ids or findViewById returns null and the listener calls below throw.
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "default_lb_account_login"), null);
		accountEt = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "lb_account_et"));
		passwordEt = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "lb_password_et"));
		loginTv = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "lb_login_tv"));
		goBackView = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "lb_go_back_tv"));
		loginTv.setOnClickListener(this);
		goBackView.setOnClickListener(this);
		return rootView;
	}

	@Override
	public final void onClick(View v) {
		if (goBackView != null && v.getId() == goBackView.getId()) {
			// 返回登录首页
			cancelListener.onDismiss();
		} else if (loginTv != null && v.getId() == loginTv.getId()) {
			// Network is checked before input, so an offline user sees the network toast even with
			// empty fields.
			if (!NetworkImpl.isNetWorkConneted(activity)) {
				T.showShort(activity, "网络连接错误，请检查当前网络状态！");
				return;
			}
			String account = accountEt.getText().toString().trim();
			String password = passwordEt.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				T.showShort(activity, "请输入账号");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				T.showShort(activity, "请输入密码");
				return;
			}
			// Only this path passes the password through AuthCode.authCode; quick login sends the
			// stored value unchanged.
			login(activity, account, AuthCode.authCode(password));
		}
	}

	/**
	 * 显示加载框并向服务器登录（账号登录和快速登录共用；password 为已加密、本地保存的密码）
	 */
	static void login(Activity activity, String username, String password) {
		// Reset before the request so a cancel from an earlier attempt does not swallow this
		// result; if the flag is set again before the reply, onPostExecute drops the result.
		LoginViewBuilder.cancelled = false;
		LoadingDialog.showLoading(activity, "正在登录...");
		new LoginTask(activity, username, password).execute();
	}

	/**
	 * 登录请求：成功则保存账号、更新登录状态并回调 LoginActivity.resultCallback
	 */
	static final class LoginTask extends AsyncTask<Void, Void, Map<String, Object>> {

		private Activity activity;
		private final String username;
		private final String password;

		LoginTask(Activity activity, String username, String password) {
			this.activity = activity;
			this.username = username;
			this.password = password;
		}

		@Override
		protected final Map<String, Object> doInBackground(Void... params) {
			// Device values come from LBAppService.deviceInfo, which must already be set when this
			// runs.
			Map<String, Object> paramMap = new HashMap();
			paramMap.put("username", username);
			paramMap.put("password", password);
			paramMap.put("device", LBAppService.deviceInfo.getDevice());
			paramMap.put("gameid", LBAppService.gameId);
			paramMap.put("imei", LBAppService.deviceInfo.getImei());
			paramMap.put("agent", LBAppService.agent);
			paramMap.put("appid", LBAppService.appId);
			paramMap.put("deviceinfo", LBAppService.deviceInfo.getDeviceInfo());
			paramMap.put("mac", LBAppService.deviceInfo.getMac());
			return ApiClient.getInstance(activity).login(paramMap);
		}

		@Override
		protected final void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// The loading dialog is dismissed before the cancel check, so it closes even when the
			// result is discarded.
			LoadingDialog.dismissLoading();
			if (LoginViewBuilder.cancelled) {
				// 用户已取消登录
				return;
			}
			if (result == null || result.isEmpty()) {
				T.showShort(activity, "网络请求失败请重试");
			} else if ("200".equals(String.valueOf(result.get("code")))) {
				// data is cast to a Map; String.valueOf turns a missing username or password into
				// the text "null" rather than failing.
				Map<String, Object> data = (Map) result.get("data");
				String name = String.valueOf(data.get("username"));
				String pwd = String.valueOf(data.get("password"));
				// hasUser chooses between update and insert because the username column is UNIQUE;
				// both refresh logintime, which makes this the account quick login offers next.
				if (UserDao.getInstance(activity).hasUser(name)) {
					UserDao.getInstance(activity).updateUser(name, pwd, data.get("loginImeiId"), data.get("gamename"));
				} else {
					UserDao.getInstance(activity).insertUser(name, pwd, data.get("loginImeiId"), data.get("gamename"));
				}
				UserInfo userInfo = new UserInfo();
				userInfo.setAgent(LBAppService.agent);
				userInfo.setUsername(name);
				userInfo.setPassword(pwd);
				userInfo.setUserId(String.valueOf(data.get("userid")));

				// Logged-in state is set before the callback, so code reached from it already sees
				// the new account.
				LBAppService.isLogin = true;
				LBAppService.userInfo = userInfo;
				LBAppService.loggedOut = false;

				LoginSuccessResult loginResult = new LoginSuccessResult();
				loginResult.setTime(String.valueOf(data.get("time")));
				loginResult.setSign(String.valueOf(data.get("sign")));
				loginResult.setUsername(name);
				// Without a registered callback the account is still saved and marked logged in,
				// but nothing is notified.
				if (LoginActivity.resultCallback != null) {
					LoginActivity.resultCallback.onLoginResult(loginResult);
				}
			} else {
				String msg = "登录失败，请重试";
				// The server's msg is shown when present and non-empty; otherwise a generic
				// message.
				if (result.get("msg") != null && !"".equals(String.valueOf(result.get("msg")))) {
					msg = String.valueOf(result.get("msg"));
				}
				T.showShort(activity, msg);
			}
		}
	}

}
