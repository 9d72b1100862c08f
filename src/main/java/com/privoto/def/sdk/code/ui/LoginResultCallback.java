package com.privoto.def.sdk.code.ui;

import com.privoto.def.sdk.code.model.LoginSuccessResult;

/**
 * 登录（账号登录、注册、一键注册、快速登录）成功后的回调
 */
public interface LoginResultCallback {

	/**
	 * 登录成功
	 * @param loginResult 登录结果（用户名、时间、签名）
	 */
	void onLoginResult(LoginSuccessResult loginResult);

}
