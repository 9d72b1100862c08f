/*
 * Connects the game-facing LBSDK to the VqsManager login, payment and logout SDK. initSDK has to
 * run first: it reads gameID, appID and agent, saves a device JSON to preferences under "device",
 * starts session statistics, creates the updater, hooks activity lifecycle events and registers
 * the VqsManager listeners. A third-party login is checked against a local MD5 signature and then
 * confirmed with the game server, which sets username and isLogin. pay, submitUserData,
 * submitLogoutInfo and checkVersion build request maps from these singleton fields and the stored
 * device JSON, send them on an AsyncTask background thread and handle the reply on the main
 * thread.
 */
package com.privoto.join.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.Response;
import com.lb.sdk.bean.SDKParams;
import com.lb.sdk.bean.UserExtraData;
import com.lb.sdk.listener.IActivityCallback;
import com.lb.sdk.utils.AppUtil;
import com.lb.sdk.utils.JsonUtil;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.Md5Util;
import com.lb.sdk.utils.SDKTools;
import com.lb.sdk.utils.SPUtils;
import com.lb.sdk.utils.T;
import com.privoto.join.sdk.tools.GetDataImpl;
import com.privoto.join.sdk.tools.SessionUtil;
import com.privoto.join.sdk.tools.UpdateManager;
import com.vqs.sdk.VqsManager;
import com.vqs.sdk.http.CancelListener;
import com.vqs.sdk.http.LoginListener;
import com.vqs.sdk.http.PayListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *此为SDK 解耦方案:可以自己在MyLBSDK类中自己实现登录注册和支付的功能
 */
public class MyLBSDK{
	/**
	 * Created on the first getInstance call and shared from then on, so the fields below hold
	 * state across calls.
	 */
	private static MyLBSDK instance;
	/**
	 * Set true only after the server confirms login, and false again when a cancel succeeds; pay
	 * refuses to run while it is false.
	 */
	private  boolean isLogin = false;
	private UpdateManager update;
	private int gameId,appId;
	/**
	 * username comes from the server's login reply, not from the third-party user id, and is sent
	 * with the pay, user data and logout requests; it stays null until a login succeeds.
	 */
	private String agent,username;
	/**
	 * Kept from initSDK and used as the context for every request, preference read, toast and log
	 * below.
	 */
	private Activity mContext;
	//接入Vqs的实体类
	VqsManager manager;

	private MyLBSDK(){

	}

	public static MyLBSDK getInstance(){
		if(instance == null){
			instance = new MyLBSDK();
		}
		return instance;
	}

	/**
	 * Order matters: parseSDKParams must run before initDevice and the session commit because both
	 * use gameId, appId and agent, and mContext must be set before init hands it to manager.init.
	 */
	public void initSDK(Activity act,SDKParams params){
		this.mContext = act;
		//解析第三方SDK所需的初始化参数
		parseSDKParams(params);
		//初始化设备信息
		initDevice(act);
		//提交统计
		SessionUtil.getInstance().commitSessionTime(act,gameId,appId,agent);
		//热更新更新类实例化，
		update = new UpdateManager(mContext);

		//初始化SDK生命周期监听
		initActivityCallback(act);
		//初始化第三方SDK
		init();
	}

	private void parseSDKParams(SDKParams params){
		// Params keys are "gameID", "appID" and "agent"; the request maps below send them as
		// lower-case keys.
		gameId = params.getInt("gameID");
		appId = params.getInt("appID");
		agent = params.getString("agent");
	}

	/**
	 * 接入第三方的SDK需要在这里实现初始化和相关逻辑回调
	 */
	private void init(){
		//SDK按需在这里进行初始化
		manager = VqsManager.getInstance();
		manager.init(mContext);

		//设置登录回调接口
		manager.setLoginListener(new LoginListener() {
			@Override
			public void LoginSuccess(String result,String userID, String PlayerName, String Time, String sign) {
				// Rebuilds the expected signature locally: for userID "42", key K and Time "100"
				// the hashed string is "username=42&appkey=K&logintime=100".
				String appkey = SDKTools.getMetaData(mContext, "QSZS_APP_KEY");
				//验签字符串
				String md5Str = "username=" + userID + "&appkey=" + appkey + "&logintime=" + Time;
				//生成签名字符串
				String md5Sign = Md5Util.md5(md5Str);
				Logger.msg(mContext,"签名字符串："+md5Sign);
				Logger.msg(mContext,"收到的签名："+sign);
				// On a mismatch the game gets code 0 at once and the server is never contacted.
				if (!sign.equals(md5Sign)) {
					LoginResult loginRes = new LoginResult();
					loginRes.setCode(0);
					loginRes.setMsg("登录验签失败，请重试！");
					LBSDK.getInstance().onLoginResult(loginRes);
				} else {
					// The server call runs on the AsyncTask background thread, and onPostExecute
					// returns to the main thread before LBSDK is notified.
					new AsyncTask<Void,Void,Map<String,Object>>() {
						@Override
						protected Map<String, Object> doInBackground(Void... params) {
							Map<String,Object> res = null;
							try {
								Map<String,Object> map = new HashMap<>();
								// Device fields come from the JSON that initDevice stored under
								// "device".
								Map<String,Object> dm = JsonUtil.jsonToMap((String) SPUtils.get(mContext,"device",""));
	 							map.put("uid", userID);
	 							map.put("device",dm.get("device"));
	 							map.put("gameid",gameId);
	 							map.put("imei",dm.get("imei"));
	 							map.put("agent",agent);
	 							map.put("appid",appId);
	 							map.put("deviceinfo",dm.get("deviceinfo"));
	 							map.put("fromflag","1");
	 							// Any exception here is logged and leaves res null, which
	 							// onPostExecute treats as a failed login.
	 							res = GetDataImpl.getInstance(mContext).thirdLogin(map);
 							} catch (Exception e) {
								Logger.msg(mContext,"第三方登录，数据提交服务器失败"+e.getMessage());
								e.printStackTrace();
							}
							return res;
						}

						@Override
						protected void onPostExecute(Map<String, Object> result) {
							super.onPostExecute(result);
							LoginResult loginRes = new LoginResult();

							// String.valueOf lets both a numeric 200 and the text "200" count as
							// success; a null or empty map counts as failure.
							if (result == null || result.isEmpty() || !"200".equals(String.valueOf(result.get("code")))) {
								//登录接口异常
								T.showShort(mContext,"服务端异常请稍候重试！");
								loginRes.setCode(0);
								loginRes.setMsg("登录失败，请重试！");
								LBSDK.getInstance().onLoginResult(loginRes);
							} else {
								// The server's data map supplies the username, time and sign
								// passed to the game; this sign shadows the third-party sign
								// checked above.
								Map<String, Object> res = (Map<String, Object>) result.get("data");
								isLogin = true;
		 						username = String.valueOf(res.get("username"));
		 						String time = String.valueOf(res.get("time"));
		 						String sign = String.valueOf(res.get("sign"));
		 						Logger.msg(mContext,"登录接口回参：username = " + username);
		 						// Also saved to preferences as session_username, so it outlasts
		 						// this object.
		 						SPUtils.put(mContext,"session_username",username);
								loginRes.setCode(1);
								loginRes.setMsg("登录成功");
								loginRes.setLogintime(time);
								loginRes.setSign(sign);
								loginRes.setUsername(username);
								LBSDK.getInstance().onLoginResult(loginRes);//必需的返回实体类
							}
						}
					}.execute();
				}
			}

			@Override
			public void LoginFailure(String s) {
				LoginResult loginRes = new LoginResult();
				// Across the login, pay and cancel listeners, code 1 means success, 0 failure and
				// -1 cancellation.
				loginRes.setCode(0);
				loginRes.setMsg("登录失败，请重试！");
				LBSDK.getInstance().onLoginResult(loginRes);
			}

			@Override
			public void LoginCanle(String s) {
				LoginResult loginRes = new LoginResult();
				loginRes.setCode(-1);
				loginRes.setMsg("登录取消");
				LBSDK.getInstance().onLoginResult(loginRes);
			}
		});

		//支付接口
		manager.setPayListener(new PayListener() {
			@Override
			public void PaySuccess(String s) {
				Response res = new Response();
				res.setCode(1);
				res.setMsg("支付成功");
				LBSDK.getInstance().onPayResult(res);//必需的返回实体类
			}

			@Override
			public void PayFailure(String s) {
				Response res = new Response();
				res.setCode(0);
				res.setMsg("支付失败");
				LBSDK.getInstance().onPayResult(res);//必需的返回实体类
			}

			@Override
			public void PayCanle(String s) {
				Response res = new Response();
				// Code -1 marks a cancelled payment even though the message matches the failure
				// case.
				res.setCode(-1);
				res.setMsg("支付失败");
				LBSDK.getInstance().onPayResult(res);//必需的返回实体类
			}
		});

		manager.setCancelListener(new CancelListener() {
			@Override
			public void CancelSuccess(String string) {
				// Clearing isLogin makes pay ask for a new login before another order.
				isLogin = false;
				Response res = new Response();
				res.setCode(1);
				res.setMsg("注销成功");
				LBSDK.getInstance().onLogout(res);//必需的返回实体类
			}

			@Override
			public void CancelFailure(String string) {
				Response res = new Response();
				res.setCode(0);
				res.setMsg("注销失败");
				LBSDK.getInstance().onLogout(res);//必需的返回实体类
			}
		});

	}

	/**
	 * Builds the device record once per initSDK and keeps it in preferences for the background
	 * requests.
	 */
	private void initDevice(Activity act){
		try {
			//------初始化设备信息（imei等）-----
			TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
			JSONObject deviceJson = new JSONObject();
			String imei = null, line1Number = null;
			// getDeviceId and getLine1Number can throw SecurityException without phone permission;
			// it is caught so both stay null and the record is still saved.
			try {
				imei = tm.getDeviceId();
				line1Number = tm.getLine1Number();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			// org.json's put with a null value removes the key, so a missing IMEI is simply absent
			// and later dm.get("imei") yields null.
			deviceJson.put("imei",imei);
			// String concatenation turns a null number into "null": with release "9" this gives
			// "null||android9".
			deviceJson.put("deviceinfo",line1Number + "||android" + Build.VERSION.RELEASE);
			deviceJson.put("device","2");
			deviceJson.put("userua", SDKTools.getUserUa(act));
			deviceJson.put("appid",appId);
			deviceJson.put("gameid",gameId);
			deviceJson.put("agent",agent);
			Logger.msg(mContext,"==initDevice=设备信息===>"+deviceJson.toString());
			SPUtils.put(act,"device",deviceJson.toString());
		} catch (Exception e) {
			Logger.msg(mContext,"获取设备信息失败==>"+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 此方法是第三方SDK如需要用到activity生命周期监听可以在此使用
	 * 不需要的可以将此代码块删除即可
	 * @param act
	 */
	private void initActivityCallback(Activity act){
		// Session tracking follows the lifecycle: onResume starts a session, onPause calls
		// setNotLeave, and onStop and onDestroy stop it.
		LBSDK.getInstance().setActivityCallback(new IActivityCallback() {

			@Override
			public void onCreate() {
				Logger.msg(mContext,"==========onCreate===========");
			}

			@Override
			public void onStart() {
				Logger.msg(mContext,"==========onStart===========");
			}

			@Override
			public void onResume() {
				Logger.msg(mContext,"==========onResume===========");
				SessionUtil.getInstance().startSession(act,gameId,appId,agent);
			}

			@Override
			public void onRestart() {
				Logger.msg(mContext,"==========onRestart===========");
			}

			@Override
			public void onPause() {
				Logger.msg(mContext,"==========onPause===========");
				SessionUtil.getInstance().setNotLeave();
			}

			@Override
			public void onStop() {
				Logger.msg(mContext,"==========onStop===========");
				SessionUtil.getInstance().stopSession(act);
			}

			@Override
			public void onDestroy() {
				Logger.msg(mContext,"==========onDestroy===========");
				SessionUtil.getInstance().stopSession(act);
				// Removing the device record means later requests no longer have device, IMEI or
				// device info until initSDK runs again.
				SPUtils.remove(mContext,"device");
				// The cancel listener is cleared before loginCancel, so its isLogin reset and
				// onLogout report are not reached through that listener during teardown.
				manager.setCancelListener(null);
				manager.loginCancel();
			}

			@Override
			public void onNewIntent(Intent intent) {
				Logger.msg(mContext,"==========onNewIntent===========");
			}

			@Override
			public void onBackPressed() {
				Logger.msg(mContext,"==========onBackPressed===========");
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				Logger.msg(mContext,"==========onActivityResult===========");
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				Logger.msg(mContext,"==========onConfigurationChanged===========");
			}
		});
	}

	/**
	 * 接入第三方的SDK需要在这里实现登录功能逻辑实现
	 */
	public void login(Activity act){
		//必需接口
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The result arrives later, asynchronously, through the LoginListener registered
				// in init.
				manager.play();
			}
		});
	}

	/**
	 * 接入第三方的SDK需要在这里实现支付功能
	 */
	public void pay(Activity act,final PayParams params){
		//必需接口
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The check runs on the main thread; when not logged in only a toast is shown and
				// onPayResult is not called.
				if (!isLogin) {
					T.showShort(mContext,"请先登录！");
				} else {
                    new AsyncTask<PayParams,Void,Map<String,Object>>() {
                        @Override
                        protected Map<String,Object> doInBackground(PayParams... payParams) {
                            Map<String,Object> res=null;
                            try {
                                Map<String,Object> dm = JsonUtil.jsonToMap((String) SPUtils.get(mContext,"device",""));
                                Map<String,Object> map = new HashMap<>();
                                map.put("paytype","qishizhushou");
                                // The price sent to the server is the raw PayParams value; only
                                // the amount handed to VqsManager is scaled.
                                map.put("money", payParams[0].getPrice());
                                map.put("username",username);
                                map.put("roleid",payParams[0].getRoleId());
                                map.put("serverid",payParams[0].getServerId());
                                map.put("gameid",gameId);
                                map.put("imei",dm.get("imei"));
                                map.put("appid",appId);
                                map.put("agent", agent);
                                map.put("productname", payParams[0].getProductName());
                                map.put("productdesc",payParams[0].getProductDesc());
                                map.put("attach",payParams[0].getAttach());
                                res = GetDataImpl.getInstance(mContext).thirdPay(map);
                            } catch (Exception e) {
                                Logger.msg(mContext,"第三方支付，数据提交服务器失败"+e.getMessage());
                                e.printStackTrace();
                            }
                            return res;
                        }

                        @Override
                        protected void onPostExecute(Map<String, Object> result) {
                            super.onPostExecute(result);
                            if(result == null || result.isEmpty() || !"200".equals(String.valueOf(result.get("code")))){
                                // The server's msg is shown and returned when a map arrived; a
                                // null result falls back to the fixed failure text.
                                String msg = result != null ? String.valueOf(result.get("msg")) : "支付失败";
                                T.showShort(mContext,msg);//此时只是提交服务器后的一些错误返回；
                                
                                //支付返回实体类
                                Response res2 = new Response();
                                res2.setCode(0);
                                res2.setMsg(msg); //必需的返回实体类
                                LBSDK.getInstance().onPayResult(res2);
                            }else{
                                String orderId = String.valueOf(result.get("orderid"));
                                Logger.msg(mContext,"orderId ="+orderId);
                                //金额以分为单位提交第三方SDK进行支付
            					int price = Integer.valueOf(params.getPrice());
            					// The server order id is passed for both order arguments, and the
            					// outcome arrives through the PayListener.
            					manager.Pay(String.valueOf(price*100),params.getProductName(),orderId,orderId);
                            }
                        }
                    }.execute(params);
                }
			}
		});
	}

	/**
	 * 此方法为选接口：可根据游戏自己需要进行实现
	 * @param userData 需要数据上报的实体类
	 */
    public void submitUserData(final UserExtraData userData){
		Logger.msg(mContext,"========调用数据统计==========");
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The reply is only logged; the game receives no callback either way.
				new AsyncTask<Void,Void,Map<String,Object>>() {
					@Override
					protected Map<String, Object> doInBackground(Void... params) {
						Map<String,Object> res = null;
						try {
							Map<String,Object> dm = JsonUtil.jsonToMap((String) SPUtils.get(mContext,"device",""));
							Map<String,Object> map = new HashMap<>();
							map.put("uid",userData.getUid());
							map.put("roleid",userData.getRoleID());
							map.put("datatype",userData.getDataType());
							map.put("rolename",userData.getRoleName());
							map.put("rolelevel",userData.getRoleLevel());
							map.put("serverid",userData.getServerID());
							map.put("servername",userData.getServerName());
							map.put("moneynum",userData.getMoneyNum());
							map.put("username",username);
							map.put("attach",userData.getAttach());
							map.put("device",dm.get("device"));
							map.put("gameid",gameId);
							map.put("imei",dm.get("imei"));
							map.put("agent",agent);
							map.put("appid",appId);
							map.put("deviceinfo",dm.get("deviceinfo"));
							res = GetDataImpl.getInstance(mContext).submitUserData(map);
						} catch (Exception e) {
							Logger.msg(mContext,"数据统计，提交服务器异常"+e.getMessage());
							e.printStackTrace();
						}
						return res;
					}

					@Override
					protected void onPostExecute(Map<String, Object> result) {
						Logger.msg(mContext,"数据统计接口回参：result = " + result);
						super.onPostExecute(result);
						if (result == null || result.isEmpty() || !"200".equals(String.valueOf(result.get("code")))) {
							Logger.msg(mContext,"=====数据统计异常=====");
						} else {
							Logger.msg(mContext,"=====数据统计成功=====");
						}
					}
				}.execute();
			}
		});
	}

	/**
	 * 此方法为选接口：游戏内登出日志，退出服务器时使用
	 */
	public void submitLogoutInfo() {
		Logger.msg(mContext,"========调用登出日志接口==========");
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				new AsyncTask<Void,Void,Map<String,Object>>() {
					@Override
					protected Map<String, Object> doInBackground(Void... params) {
						// Sends the stored username, so a call made before login sends null.
						Map<String,Object> res = null;
						try {
							Map<String,Object> dm = JsonUtil.jsonToMap((String) SPUtils.get(mContext,"device",""));
							Map<String,Object> map = new HashMap<>();
							map.put("username",username);
							map.put("appid",appId);
							map.put("gameid",gameId);
							map.put("agent",agent);
							map.put("device",dm.get("device"));
							map.put("imei",dm.get("imei"));
							map.put("deviceinfo",dm.get("deviceinfo"));
							res = GetDataImpl.getInstance(mContext).logout(map);
						} catch (Exception e) {
							Logger.msg(mContext,"调用登出日志接口，提交服务器异常"+e.getMessage());
							e.printStackTrace();
						}
						return res;
					}

					@Override
					protected void onPostExecute(Map<String, Object> result) {
						Logger.msg(mContext,"调用登出日志接口回参：result = " + result);
						super.onPostExecute(result);
						// As with user data, the outcome is only logged and nothing is reported to
						// LBSDK.
						if (result == null || result.isEmpty() || !"200".equals(String.valueOf(result.get("code")))) {
							Logger.msg(mContext,"=====调用登出日志接口异常=====");
						} else {
							Logger.msg(mContext,"=====调用登出日志接口成功=====");
						}
					}
				}.execute();
			}
		});
	}

	/**
	 * 此方法为选接口：检查更新，可根据游戏自身进行实现
	 */
	public void checkVersion(){
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				new AsyncTask<Void,Void,Map<String,Object>>() {
					@Override
					protected Map<String, Object> doInBackground(Void... params) {
						// Unlike the other requests, this has no try/catch, so an exception from
						// checkVersionInfo propagates out of doInBackground.
						Map<String,Object> map = new HashMap<>();
						map.put("gameid",gameId);
						map.put("appid",appId);
						map.put("agent",agent);
						map.put("version", AppUtil.getVersion(mContext));
						map.put("versionname", AppUtil.getVersionName(mContext));
						return GetDataImpl.getInstance(mContext).checkVersionInfo(map);
					}

					@Override
					protected void onPostExecute(Map<String, Object> result) {
						if(result != null && !result.isEmpty()){
							// Boolean.parseBoolean is true only for the text "true" in any case,
							// so any other value, including a missing key, skips the update.
							boolean isUpdate = Boolean.parseBoolean(String.valueOf(result.get("result")));
							if(isUpdate){
								//需要更新
								if (!"".equals(result.get("url"))) {
									//下载新版本
									update.downLoadApk(result);
								}
							}
						}
						super.onPostExecute(result);
					}
				}.execute();
			}
		});
	}

	/**
	 * 此方法为选接口：游戏需要退出时在此实现退出逻辑
	 */
	public void exit() {
		//选接口
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
			     
			}
		});
	}

	/**
	 * 选接口：游戏需要注销时在此实现注销逻辑
	 */
	public void logout(){
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The logout outcome comes back through the CancelListener registered in init.
				manager.loginCancel();
			}
		});
	}
}
