package com.privoto.def.sdk.code.ui;

/**
 * 登录首页切换视图的回调：用户选择账号登录时切换到账号登录界面
 */
public interface ViewSwitchCallback {

	/** 切换到账号登录界面 */
	void onLoginRequested();

}
