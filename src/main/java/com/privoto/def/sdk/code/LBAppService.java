/*
 * Static fields hold the default SDK's process-wide state, written by the login flow and read by
 * request code such as login and data reporting; the service supports no binding, since onBind
 * returns null.
 */
package com.privoto.def.sdk.code;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.privoto.def.sdk.code.model.DeviceInfo;
import com.privoto.def.sdk.code.model.UserInfo;

/**
 * 默认SDK的后台服务，并保存SDK的共享状态：
 * 当前账号、设备信息、游戏参数和登录状态
 */
public class LBAppService extends Service {

	/** 当前登录的账号 */
	public static UserInfo userInfo;
	/** 设备信息 */
	public static DeviceInfo deviceInfo;
	public static String gameId;
	public static String appId;
	public static String agent;
	/** 是否已登录 */
	public static boolean isLogin;
	/** 是否已注销 */
	public static boolean loggedOut;

	/**
	 * 启动服务
	 */
	public static void start(Context context) {
		context.startService(new Intent(context, LBAppService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
