package com.privoto.def.sdk.code.ui;

/**
 * 一键注册完成、账号信息界面可以显示时的回调
 */
public interface DialogReadyCallback {

	/** 账号已生成，显示账号信息界面 */
	void onReady();

}
