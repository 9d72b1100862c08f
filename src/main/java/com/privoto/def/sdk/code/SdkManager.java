/*
 * The entry point a game calls for this SDK. init stores the context, starts LBAppService and
 * records the device info and the app, game and agent ids in that service's static fields, which
 * later requests read. login, pay, logout, checkUpdate and exit check the network or login state,
 * then open an activity, a dialog or an AsyncTask that reports to the static listener list. init
 * must run first, because every other method uses the stored context.
 */
package com.privoto.def.sdk.code;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lb.sdk.utils.AppUtil;
import com.lb.sdk.utils.CrashHandler;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.NetworkImpl;
import com.lb.sdk.utils.SDKTools;
import com.lb.sdk.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.privoto.def.sdk.code.ui.LoginActivity;
import com.privoto.def.sdk.code.ui.PayActivity;
import com.privoto.def.sdk.code.utils.FloatManager;
import com.privoto.def.sdk.code.utils.LoadingDialog;
import com.privoto.def.sdk.code.listener.SdkListener;
import com.privoto.def.sdk.code.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SdkManager {

	private static SdkManager instance;
	private SdkManager(){}
	public static SdkManager getInstance(){
		if(instance==null){
			instance = new SdkManager();
		}
		return instance;
	}
	
	Context context;
	/**
	 * Static, so tasks and activities that receive this list share the same one; addListener skips
	 * null and duplicate listeners.
	 */
	static List<SdkListener> listeners = new ArrayList<SdkListener>();
	
	public static void addListener (SdkListener listener) {
		if(listener!=null && !listeners.contains(listener)){
			listeners.add(listener);
		}
	}
	
	/**
	 * 初始化工作
	 * @param context
	 * @param map
	 */
	public void init(Context context,Map map) {
		this.context = context;
		
		//启动service服务
		LBAppService.start(context);
		//初始化错误日志搜集机制
		CrashHandler.getInstance().init(context);
		//初始化图片加载（登录广告图片）
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		//收集设备信息
		DeviceInfo d = new DeviceInfo();
		d.setMac(AppUtil.getMobileMacAddr(context));
		d.setImei(AppUtil.getMobileImei(context));
		//设备信息：手机型号+安卓版本
		String deviceInfo = AppUtil.getMobile(context) + "||android" + Build.VERSION.RELEASE;
		d.setDeviceInfo(deviceInfo);
		
		SDKTools.getUserUa(context);
		
		LBAppService.deviceInfo = d;
		// String.valueOf turns a missing key into the text "null" rather than null, and later
		// requests send that text.
		LBAppService.appId = String.valueOf(map.get("appID"));
		LBAppService.gameId = String.valueOf(map.get("gameID"));
		LBAppService.agent = String.valueOf(map.get("agent"));
		
	}

	/**
	 * 支付
	 * @param roleId
	 * @param money
	 * @param serverId
	 * @param productName
	 * @param productDesc
	 * @param attach
	 */
	public void pay(String roleId,String money,String serverId,String productName,String productDesc,String attach){
		
		if(!NetworkImpl.isNetWorkConneted(context)) {
			T.showShort(context, "网络连接错误，请检查网络");
			return;
		}
		
		if(!LBAppService.isLogin){
			T.showShort(context, "请先登录！");
			return;
		}
		// For example, "600" passes, while "6.00" and "-5" are rejected.
		if(money==null||"".equals(money)||!money.matches("[0-9]+")) {
			T.showShort(context, "请输入金额,金额为数字");
			return;
		}
		if(productName==null||"".equals(productName)) {
			T.showShort(context, "请输入购买的商品名称");
			return;
		}
		if(productDesc==null||"".equals(productDesc)) {
			T.showShort(context, "请输入购买的商品描述");
			return;
		}
		int am = Integer.parseInt(money);
		// PayTask.onPostExecute closes this loading dialog; the float windows are hidden before
		// the payment screen opens.
		LoadingDialog.showLoading(context, "正在载入中...");
		FloatManager.hideAll();
		new PayTask(this, roleId, am, serverId, productName, productDesc, attach).execute();
		
	}
	
	public void login(boolean showQuickLogin) {
		LoginActivity.listeners = listeners;
		if(!NetworkImpl.isNetWorkConneted(context)) {
			T.showShort(context, "网络连接错误，请检查网络");
			// When offline, the login screen still opens, only without quick login.
			showQuickLogin = false;
		}
		//回收上一次登录的资源
		if(LBAppService.userInfo!=null){
			// A previous session is torn down first, which clears isLogin, hides the floats and
			// stops LBAppService.
			recycleResources();
		}
		
		
		Intent intent = new Intent(this.context,LoginActivity.class);
		//添加是否显示快速登录功能
		intent.putExtra("isShowQuikLogin", showQuickLogin);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * 退出
	 */
	public void exit(){
		LoadingDialog.showExitDialog(context, "是否确认退出？", true, new ExitDialogClickListener(this));
	}
	
	
	/**
	 * 退出账号
	 */
	public void logout(){
		T.showShort(context, "注销账号");
		if(!NetworkImpl.isNetWorkConneted(context)) {
			T.showShort(context, "网络连接错误，请检查网络");
			return;
		}
		if(!LBAppService.isLogin){
			T.showShort(context, "请先登录！");
			return;
		}
		LoadingDialog.showLoading(context, "");
		new LogoutTask(this).execute();
	}
	
	
	/**
	 * 检查游戏版本更新
	 */
	public void checkUpdate(){
		if(!NetworkImpl.isNetWorkConneted(context)) {
			T.showShort(context, "网络连接错误，请检查网络");
			return;
		}
		LoadingDialog.showLoading(context, "");
		new UpdateCheckTask(this).execute();
	}
	
	
	/**显示悬浮窗*/
	public void showFloatWindow(){
		// Skipped when logged out, while FloatManager.isExitShowing is set, or while a loading
		// dialog is up.
		if(!LBAppService.isLogin ||  FloatManager.isExitShowing || LoadingDialog.isShowing){
			return;
		}
		Logger.msg(context, "浮点启动");
		// Called for its side effect; the returned manager is not kept.
		FloatManager.getInstance(context);
	}
	
	/**回收资源*/
	public void recycleResources(){
		Logger.msg(context, "回收资源");
		if(LBAppService.userInfo!=null){
			// isLogin is cleared only when a user was set; the floats are hidden and the service
			// is stopped in every case.
			LBAppService.isLogin = false;
		}
		FloatManager.hideAll();
		Intent intent = new Intent(context, LBAppService.class);
		context.stopService(intent);
	}
}
