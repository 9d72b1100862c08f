/*
 * Main Cocos2d-x activity and the Java side of the bridge to the native game library. Native code
 * calls its static methods to schedule notifications, query device and network details, log in,
 * pay, submit role data and exit. These methods reach the live activity through the static fields
 * me and sgObj, which are set in onCreate, so they need an activity to have been created.
 * Lifecycle events are forwarded to the LBSDK singleton. Its listener reports login and logout
 * back to native code through nativeLoginCallbacks.
 */
package com.norvavo.sg.privoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.Response;
import com.lb.sdk.bean.UserExtraData;
import com.lb.sdk.listener.ILBSDKListener;
import com.lb.sdk.plugin.LBData;
import com.lb.sdk.plugin.LBPay;
import com.lb.sdk.plugin.LBUser;
import com.lb.sdk.plugin.LBVersion;
import com.lb.sdk.utils.Md5Util;

import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class sg extends Cocos2dxActivity {
	static public String privoto_uid; 
	static public String privoto_token; 
	static public String privoto_name; 
	/**
	 * Both point to the same activity instance once onCreate runs.
	 */
	static Activity me = null;
	static sg sgObj = null;
	private int inited;
	public boolean isNeedPay;
	public String orderId;
	public String amount;
	public String pszTransactionNum;
	public String pszProductId;
	public String pszProductName;
	public String pszUserId;
	public String pszUserName;
	public String pszNotifyUrl;
	public String pszCustomInfo;
	/**
	 * Filled by setUserInfo and read when sdkPay builds PayParams; if no setUserInfo call came
	 * first, level and zone id are 0 and the zone name is null.
	 */
	private int roleLv;
	private int zoneId;
	private String zoneName;
	public static  int appId = 0;
	public static String gameId = "YOUR_GAME_ID";
	public static String appKey = "YOUR_APP_KEY";
	/**
	 * Extra key that SerializeMethod writes and CCNotifitionService.onStart reads.
	 */
	public static final String SER_KEY = "com.norvavo.sg.message";
	public static boolean isLogin = false;
	private static String TAG = "LIEBAOSDK";
	public static Timer timer;

	public static final int ANDROID_BUILD_GINGERBREAD = 9;
	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;

	/**
	 * Returns the manifest versionName, or an empty string if the package lookup throws.
	 */
	public static String getVersion() {
		String name = "";

		try {
			name = me.getPackageManager().getPackageInfo(me.getPackageName(),
					0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	public static void jBaiduStat(String category, String action, String label,
			String value) {
	}

	PowerManager powerManager = null;
	PowerManager.WakeLock wakeLock = null;
	/**
	 * Starting with no extra only makes sure the service's once-per-second polling thread is
	 * running.
	 */
	public static void startService() {
		Intent i = new Intent();
		i.setClass(sgObj, CCNotifitionService.class);
		sgObj.startService(i);
		Log.v("mylog", "start service");
	}

	/**
	 * Also empties the static schedule, so messages queued before a stop do not fire after a later
	 * start.
	 */
	public static void stopService() {
		Intent i = new Intent();
		i.setClass(sgObj, CCNotifitionService.class);
		sgObj.stopService(i);
		CCNotifitionService.clearMessage();
		Log.v("mylog", "stop service");
	}

	/**
	 * Queues a message for the service's poll; it is matched against the wall-clock hour, minute
	 * and second, and repeat keeps it in the queue after it fires.
	 */
	public static void addMessage(boolean repeat, int hour, int min, int sec,
			String title, String msg) {
		NotificationMessage m = new NotificationMessage();
		m.setMessage(title, msg);
		m.setTime(hour, min, sec);
		m.repeat = repeat;
		CCNotifitionService.addMessage(m);
	}

	/**
	 * Immediate notification: the message goes to the service in an intent and is shown in
	 * onStart; type is only logged.
	 */
	public static void pushMessage(int type, int id, String title, String msg) {
		Log.v("mylog", "alpaca.passFromJni()" + type);
		NotificationMessage m = new NotificationMessage();
		m.setMessage(title, msg);
		m.setId(id);
		sgObj.SerializeMethod(m);
	}

	public void SerializeMethod(NotificationMessage p) {
		Intent i = new Intent();
		i.setClass(this, CCNotifitionService.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(SER_KEY, p); // p为实现序列化的JavaBean
		i.putExtras(mBundle);
		startService(i);
		Log.v("mylog", "Push notify message.");
	}

	/**
	 * Only the listed radio types count as fast; any other type, including unknown, yields false.
	 */
	private static boolean isFastMobileNetwork() {
		TelephonyManager telephonyManager = (TelephonyManager) me
				.getSystemService(Context.TELEPHONY_SERVICE);
		boolean isFast = false;
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_UMTS:
			isFast = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			isFast = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			isFast = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			isFast = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			isFast = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			isFast = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			isFast = true;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			isFast = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			isFast = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			isFast = true;
			break;
		default:
			isFast = false;
		}
		return isFast;
	}

	/**
	 * Returns an empty string only when the permission check throws; otherwise whatever the
	 * telephony manager returns.
	 */
	public static String jgetDeviceId() {
		String deviceid = "";
		TelephonyManager telephonyManager = (TelephonyManager) sgObj
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			deviceid = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return deviceid;
	}

	public static String jgetDeviceModel() {
		return android.os.Build.BRAND + "_" + android.os.Build.MODEL;
	}

	public static String jgetOSInfo() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String jGetVersion() {
		return getVersion();
	}

	public static String jGetAppName() {
		String AppName = "";
		try {
			AppName = me.getPackageName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return AppName;
	}

	/**
	 * For example, connected Wi-Fi gives 4, mobile with a default proxy host gives WAP 1, mobile
	 * LTE without a proxy gives 3, and no connection or any other network type gives 0.
	 */
	public static int jgetNetWorkType() {
		// 网络类型
		int netType = NETWORKTYPE_INVALID;
		ConnectivityManager cm = (ConnectivityManager) sg.me
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			String typeName = networkInfo.getTypeName();
			if (typeName.equalsIgnoreCase("WIFI")) {
				netType = NETWORKTYPE_WIFI;
			} else if (typeName.equalsIgnoreCase("MOBILE")) {
				String proxyHost = Proxy.getDefaultHost();
				if (TextUtils.isEmpty(proxyHost)) {
					if (isFastMobileNetwork()) {
						netType = NETWORKTYPE_3G;
					} else {
						netType = NETWORKTYPE_2G;
					}
				} else {
					netType = NETWORKTYPE_WAP;
				}
			}
		}
		return netType;
	}

	public static native void nativePayCallbacks(int stateCode,
			String transIdString);

	public static native void nativeLoginCallbacks(int stateCode,
			String transIdString);

	/**
	 * Calls onDestroy directly so LBSDK.onDestroy runs before System.exit ends the process.
	 */
	public static void jdirectExit() {
		me.finish();
		sgObj.onDestroy();
		System.exit(0);
	}

	/**
	 * Runs on the main thread; when the SDK supports exit, its result arrives in onExit, otherwise
	 * the game exits at once.
	 */
	public static void jexitGame(String[] ars) {
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				if (LBUser.getInstance().isSupport("exit")) {
					LBUser.getInstance().exit();
				} else {
					Log.e(TAG, "cp自己定义退出界面");

					jdirectExit();
					
			}}});
		
		Log.d(TAG, "===jexitGame is called");

		
		
	}

	public static void jopenUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		me.startActivity(intent);
	}

	public static Context getContext() {
		return sContext;
	}

	private static void doSwitchUser() {
		Log.i(TAG, "===doSwitchUser is called");

	}

	/**
	 * Login must run on the UI thread; the outcome arrives asynchronously in onLoginResult.
	 */
	private static void doLogin() {
		Log.i(TAG, "===doLogin is called");
		sgObj.runOnUiThread(new Runnable()
		{
			public void run()
			{
				LBUser.getInstance().login();
			}
		});
		Log.i(TAG, "===doLogin is called ended");

	
	}

	private static AlertDialog mDialog = null;

	/**
	 * Expects msg.obj to be a String array of title then message, and uses the dialog built in
	 * onCreate.
	 */
	private static Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String[] args = (String[]) msg.obj;
			mDialog.setTitle(args[0]);
			mDialog.setMessage(args[1]);
			mDialog.show();
			return true;
		}
	});

	/**
	 * Codes returned by jgetNetWorkType.
	 */
	public static final int NETWORKTYPE_INVALID = 0;
	public static final int NETWORKTYPE_WAP = 1;
	public static final int NETWORKTYPE_2G = 2;
	public static final int NETWORKTYPE_3G = 3;
	public static final int NETWORKTYPE_WIFI = 4;

	private static Context sContext = null;
    private boolean isPay=false;
	static {
		System.loadLibrary("cocos2dcpp");
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the static bridge methods already have an activity while
		// the rest of creation runs.
		me = this;
		sgObj = this;
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
			setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		powerManager =(PowerManager)getSystemService(Context.POWER_SERVICE);
		// Acquired in onResume and released in onPause, so the screen stays on only while the game
		// is in the foreground.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK ,"My Lock");
		sContext = this;

		mDialog = new AlertDialog.Builder(this).create();
		// The first button ends the process; the second has an empty handler, so it only closes
		// the dialog.
		mDialog.setButton("\u83bd\u9686\u5e90\u6c13\u5e90\u62e7", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sg.this.finish();
				sg.jdirectExit();
				System.exit(0);

			}
		});

		mDialog.setButton2("\u8120\u8def\u9732\u7bd3\u8125\u8123\u9c81\u679a", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		Log.d(TAG, "SDK Init Began");
		initData();
		Log.d(TAG, "SDK Init Success");
	}
	
	static public void showLogin(boolean bNeedCheckAccount)
	{
		doLogin();
	}

	static public void showFloat()
	{
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LBSDK.getInstance().onDestroy();
		Log.i(TAG, "===doDestroy is called");
	}

	/**
	 * Starts the SDK, queues the version check, forwards onCreate, then installs the listener that
	 * receives every later SDK result.
	 */
	private void initData() {
		LBSDK.getInstance().init(this);
		version();
		LBSDK.getInstance().onCreate();
		LBSDK.getInstance().setSDKListener(new ILBSDKListener() {

			@Override
			public void onLoginResult(LoginResult result) {
				if (result.getCode() == 1) {
					// The login is accepted only if the MD5 of username, app key and login time in
					// this exact query form equals the returned sign; the login time is then sent
					// to native code as the token.
					String checkToken = Md5Util.md5("username="
							+ result.getUsername() + "&appkey="
							+ "YOUR_LOGIN_APP_KEY" + "&logintime="
							+ result.getLogintime());

					if (result.getSign().equals(checkToken)) {
						Log.d(TAG, "=======登录成功=========");
						Log.d(TAG, "=======登录成功=========" + result.getUsername());
						Log.d(TAG, "=======登录成功=========" + result.getLogintime());
						// 登录验证通过,通知游戏
						JSONObject jsUser = new JSONObject();
						try
						{
							jsUser.put("uid", result.getUsername());
							jsUser.put("token", result.getLogintime());
						}
						catch(JSONException e)
						{
							e.printStackTrace();
						}
						// State code 0 tells native code that login succeeded.
						nativeLoginCallbacks(0, jsUser.toString());
					} else {
						// 签名不符
						Log.d(TAG, "=======验签失败=========");
						Log.d(TAG, "=======验签失败=========");
						Log.d(TAG, "=======验签失败=========" + result.getUsername());
						Log.d(TAG, "=======验签失败=========" + result.getLogintime());
						Log.d(TAG, "=======验签失败=========" + result.getSign());
					}

				} else if (result.getCode() == 0) {
					// 登录失败
					Log.d(TAG, "=======登录失败=========");
				} else if (result.getCode() == -1) {
					// 登录取消
					Log.d(TAG, "=======登录取消=========");
				}
			}

			@Override
			public void onResult(Response response) {

				Log.d(TAG, "===普通回调===");
				if (response.getCode() == 1) {
					Log.d(TAG, "===普通回调成功===");

				} else {
					Log.d(TAG, "===普通回调失败===");
				}
			}

			@Override
			public void onLogout(Response response) {
				// 登出回调
				Log.d(TAG, "==注销回调==");
				if (response.getCode() == 1) {
					// 注销成功
					Log.d(TAG, "==注销成功==");
					JSONObject jsUser = new JSONObject();
					try
					{
						jsUser.put("uid", "");
						jsUser.put("token", "");
					}
					catch(JSONException e)
					{
						e.printStackTrace();
					}
					// State code 1 with an empty uid and token tells native code that the user
					// logged out.
					nativeLoginCallbacks(1, jsUser.toString());
				} else {
					Log.d(TAG, "==注销失败==");
				}
			}

			@Override
			public void onExit(Response response) {

				if (response.getCode() == 1) {
					// 退出成功，结束游戏
					Log.d(TAG, "退出成功");

					// A confirmed exit ends the process; a cancelled one leaves the game running.
					System.exit(0);
				} else {
					// 退出取消
					Log.d(TAG, "取消退出");

				}
			}

			@Override
			public void onPayResult(Response response) {
				// Payment outcomes are only logged; no result is passed to native code here.
				if (response.getCode() == 1) {
					// 成功回调
					Log.d(TAG, "==支付成功回调==");
				} else if (response.getCode() == 0) {
					// 失败回调
					Log.d(TAG, "==支付失败回调==");
				} else if (response.getCode() == -1) {
					// 取消回调
					Log.d(TAG, "==支付取消回调==");
				}
			}
		});

	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests 5-6-5 RGB colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "=======onActivityResult=========");
		LBSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "===========onBackPressed===========");
		// The superclass is not called, so back-button handling is left entirely to the SDK.
		LBSDK.getInstance().onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "=======onConfigurationChanged=========");
		LBSDK.getInstance().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(TAG, "=======onNewIntent=========");
		LBSDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);

	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release(); 
		LBSDK.getInstance().onPause();

	}

	 
	@Override
	protected void onRestart() {
		super.onRestart();
		LBSDK.getInstance().onRestart();
		Log.i(TAG, "===onRestart is called===");
	}

	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.acquire();
		LBSDK.getInstance().onResume();
		Log.i(TAG, "===onresume is called");

	}

	@Override
	protected void onStart() {
		super.onStart();
		LBSDK.getInstance().onStart();
		Log.i(TAG, "===onStart is called===");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LBSDK.getInstance().onStop();
		Log.i(TAG, "===onStop is called===");
	}
	

	
	
	 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "===onBackPressed is called");
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void version() {
		// 版本检查
		LBSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				LBVersion.getInstance().checkVersion();
			}
		});
	}

	/**
	 * Copies the order details onto the activity, then builds PayParams on the UI thread. Role id
	 * and name come from the arguments, while level and server come from the last setUserInfo
	 * call. The product name also serves as the description, and the order id goes in the attach
	 * field.
	 */
	public static void sdkPay(String order, String amount,
			String pszTransactionNum, String pszProductId,
			String pszProductName, String pszUserId, String pszUserName,
			String pszNotifyUrl, String pszCustomInfo) {
		Log.d(TAG, "开始支付");
		Log.d("LOGTESTXX是否主线程", "testInMainThread inMainThread="
				+ isInMainThread());
		sgObj.orderId = order;
		sgObj.amount = (amount);
		sgObj.pszTransactionNum = (pszTransactionNum);
		sgObj.pszProductId = (pszProductId);
		sgObj.pszProductName = (pszProductName);
		sgObj.pszUserId = (pszUserId);
		sgObj.pszUserName = (pszUserName);
		sgObj.pszNotifyUrl = (pszNotifyUrl);
		sgObj.pszCustomInfo = (pszCustomInfo);
		Log.d(TAG, "订单号>>" + order);
        Log.d(TAG, "url:"+pszNotifyUrl);
        Log.d(TAG, "goodsname:"+pszProductName);
        Log.d(TAG, "userID"+pszUserId);
		Log.d(TAG, "pszNotifyUrl:" + pszNotifyUrl);
		Log.d(TAG, "pszProductId:" + pszProductId);
		Log.d(TAG, "orderId:" + order);
		Log.d(TAG, "custominfo:" + pszCustomInfo);
		Log.d(TAG, "custominfo:" + pszProductName);
		Log.d(TAG, "userName:" + pszUserName);
		Log.d(TAG, "userid:" + pszUserId);
		Log.d(TAG, "amount:" + amount);
		
		
		
		
		
		// 支付
		sgObj.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						PayParams payParams = new PayParams();

						// 角色唯一标识ID
						payParams.setRoleId(pszUserId);

						// 玩家昵称
						payParams.setRoleName(pszUserName);
						// 角色等级
						payParams.setRoleLevel(sgObj.roleLv+"");
						
						// 区服id
						payParams.setServerId(sgObj.zoneId+"");
						// 区服名称
						payParams.setServerName(sgObj.zoneName);
						
						Log.d(TAG, "服务器名称=" + sgObj.zoneName);
						// 道具的唯一标识ID
						payParams.setProductId(pszProductId);

						// 道具名称
						payParams.setProductName(pszProductName);
						// 描述道具
						payParams.setProductDesc(pszProductName);
						
						// 道具金额
						payParams.setPrice(amount);
						// 透传参数
						payParams.setAttach(order);
						LBPay.getInstance().pay(payParams);
					}
				});
	}
	

	/**
	 * Stores zone and level for later payments, then submits role data with data type 1 on the
	 * main thread. The parameter gameId, not the static field of the same name, is used as the
	 * server id.
	 */
	public static void setUserInfo(final String roleName, int roleLevel, final String gameName,
			int userId, int remainGold, int businessId, int gameId,
			int vipLevel) {
		Log.d(TAG, "开始上传数据");
		sgObj.zoneId = gameId;
		sgObj.zoneName = gameName;
		sgObj.roleLv = roleLevel;
		Log.d(TAG, "上传数据=" + sgObj.zoneName);
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {

				UserExtraData extraData = new UserExtraData();
				// 1 进入游戏
				extraData.setDataType(1);
				extraData.setRoleID(Integer.toString(userId));
				extraData.setRoleName(roleName);
				extraData.setRoleLevel( Integer.toString(roleLevel));
				extraData.setServerID( Integer.toString(gameId));
				extraData.setServerName(gameName);
				extraData.setMoneyNum(remainGold);
				extraData.setUid( Integer.toString(userId));

				extraData.setAttach("0");

				LBData.getInstance().submitUserData(extraData);
			}
		});
	}

	 
	/**
	 * Runs the SDK logout on the main thread; its result arrives in onLogout.
	 */
	private void logout() 
	{
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "切换账号成功");
				LBUser.getInstance().logout(); 
				}
		});
	}
	private static void QikeSdkSubmitExtendData(){
	}
	
	/**
	 * A thread without a Looper gets null here, so it reports false; sdkPay uses the result only
	 * for logging.
	 */
	private static boolean isInMainThread() {
        Looper looper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        Log.d("LOGTEST", "isInMainThread myLooper=" + looper + ";mainLooper=" + mainLooper);
        return looper == mainLooper;
    }
	
	
	
}
