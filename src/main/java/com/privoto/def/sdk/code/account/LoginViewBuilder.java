/*
 * Builds the login home screen and runs quick login. The constructor publishes the result callback
 * through LoginActivity's static field; build wires the buttons and shows quick login only when
 * the intent asks for it and a saved account exists; onClick either asks the view callback to
 * switch to account login or reuses AccountLoginViewBuilder.login with the saved credentials.
 */
package com.privoto.def.sdk.code.account;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.NetworkImpl;
import com.lb.sdk.utils.T;
import com.privoto.def.sdk.code.db.dao.UserDao;
import com.privoto.def.sdk.code.ui.LoginActivity;
import com.privoto.def.sdk.code.ui.LoginResultCallback;
import com.privoto.def.sdk.code.ui.ViewSwitchCallback;

import java.util.List;

/**
 * 登录首页：账号登录、注册、一键注册，
 * 以及 isShowQuikLogin 为 true 且本地保存过账号时的快速登录
 */
public final class LoginViewBuilder extends BaseView {

	/** 用户按返回键取消了登录：之后返回的登录结果不再处理 */
	public static boolean cancelled = false;

	private Activity activity;
	private List listeners;
	private ViewSwitchCallback viewCallback;
	private View.OnClickListener clickListener;

	private TextView accountLoginTv;
	private LinearLayout registerLayout;
	private TextView oneKeyRegisterTv;
	private LinearLayout quickLoginLayout;
	private TextView quickAccountTv;

	/** 快速登录的账号（本地最近一次登录的账号） */
	private String quickUsername;
	private String quickPassword;

	public LoginViewBuilder(Activity activity, List listeners, ViewSwitchCallback viewCallback,
			LoginResultCallback resultCallback) {
		this.activity = activity;
		this.listeners = listeners;
		this.viewCallback = viewCallback;
		// Static, so the most recently constructed builder's callback receives later login
		// results, including those from AccountLoginViewBuilder.
		LoginActivity.resultCallback = resultCallback;
		this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 注册、一键注册按钮交给 LoginActivity 的点击监听处理
	 */
	public final void setClickListener(View.OnClickListener clickListener) {
		// Must be called before build, which reads this field when wiring the register buttons; if
		// still null they get no listener.
		this.clickListener = clickListener;
	}

	/**
	 * 加载登录首页
	 */
	public final View build() {
		// Clears a cancel left from a previous showing of the screen.
		cancelled = false;
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "default_lb_login"), null);
		accountLoginTv = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "lb_account_login_tv"));
		registerLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "lb_register_layout"));
		oneKeyRegisterTv = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "lb_register_tv"));
		quickLoginLayout = (LinearLayout) rootView.findViewById(MResource.getIdByName(activity, "id", "lb_quick_login_layout"));
		quickAccountTv = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "lb_quick_account_tv"));

		accountLoginTv.setOnClickListener(this);
		registerLayout.setOnClickListener(clickListener);
		oneKeyRegisterTv.setOnClickListener(clickListener);
		quickLoginLayout.setOnClickListener(this);

		// Hidden by default; loadSavedUser runs only when the isShowQuikLogin extra is true, and
		// the layout is shown only if it finds a non-empty username.
		quickLoginLayout.setVisibility(View.GONE);
		if (activity.getIntent().getBooleanExtra("isShowQuikLogin", false) && loadSavedUser()) {
			quickAccountTv.setText(quickUsername);
			quickLoginLayout.setVisibility(View.VISIBLE);
		}
		return rootView;
	}

	/**
	 * 读取本地最近一次登录的账号
	 * @return 是否有保存的账号
	 */
	private boolean loadSavedUser() {
		// UserDao writes logintime on every insert and update, so the newest row is the account
		// saved last; the cursor is closed in finally even on the early return.
		Cursor cursor = UserDao.getInstance(activity).getReadableDatabase().rawQuery(
				"SELECT username, password FROM user ORDER BY logintime DESC LIMIT 1", null);
		try {
			if (cursor.moveToFirst()) {
				quickUsername = cursor.getString(0);
				quickPassword = cursor.getString(1);
				return quickUsername != null && !"".equals(quickUsername);
			}
		} finally {
			cursor.close();
		}
		return false;
	}

	@Override
	public final void onClick(View v) {
		if (accountLoginTv != null && v.getId() == accountLoginTv.getId()) {
			viewCallback.onLoginRequested();
		} else if (quickLoginLayout != null && v.getId() == quickLoginLayout.getId()) {
			if (!NetworkImpl.isNetWorkConneted(activity)) {
				T.showShort(activity, "网络连接错误，请检查当前网络状态！");
				return;
			}
			// The saved password is sent as stored, without AuthCode, and the network is checked
			// here because quick login bypasses the account screen's check.
			AccountLoginViewBuilder.login(activity, quickUsername, quickPassword);
		}
	}

}
