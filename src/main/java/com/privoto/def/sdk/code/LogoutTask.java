/*
 * Logs the current user out asynchronously. doInBackground builds the request from the user and
 * device data held in LBAppService's static fields and posts it. onPostExecute, on the UI thread,
 * closes the loading dialog that SdkManager.logout opened and tells every SdkListener whether it
 * worked.
 */
package com.privoto.def.sdk.code;

import android.os.AsyncTask;

import com.lb.sdk.LBApplication;
import com.privoto.def.sdk.code.utils.LoadingDialog;
import com.privoto.def.sdk.api.ApiClient;
import com.privoto.def.sdk.code.listener.SdkListener;
import com.privoto.def.sdk.code.model.CallbackResult;

import java.util.HashMap;
import java.util.Map;

final class LogoutTask extends AsyncTask {
	
	
	LogoutTask(SdkManager sdk){
		super();
		this.sdk = sdk;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		
		Map<String, String> request = new HashMap<String, String>();
		request.put("username", LBAppService.userInfo.getUsername());
		//设备号
		request.put("device", LBAppService.deviceInfo.getDevice());
		request.put("gameid", LBAppService.gameId);
		request.put("imei", LBAppService.deviceInfo.getImei());
		request.put("agent", LBAppService.agent);
		request.put("appid", LBAppService.appId);
		request.put("deviceinfo", LBAppService.deviceInfo.getDeviceInfo());
		return ApiClient.getInstance(sdk.context).logout(request);
	}

	
	@Override
	protected void onPostExecute(Object result) {
		
		Map m = (Map) result;
		LoadingDialog.dismissLoading();
		CallbackResult r = new CallbackResult();
		
		if(m!=null&&!m.isEmpty()){
			// Success needs the code to read "200" as a string, so both the number 200 and the
			// text "200" match. Any other code, or a null or empty map, reports failure.
			if("200".equals(String.valueOf(m.get("code")))){
				//回收资源
				sdk.recycleResources();
				//关闭Activity
				LBApplication.killActivity();
				r.setCode(1);
				r.setMessage("注销账号成功");
				for (SdkListener listener : SdkManager.listeners) {
					listener.onLogoutSuccess(r);
				}
			}else{
				r.setCode(0);
				r.setMessage("注销账号失败");
				for (SdkListener listener : SdkManager.listeners) {
					listener.onLogoutFailed(r);
				}
			}
		}else{
			r.setCode(0);
			r.setMessage("注销账号失败");
			for (SdkListener listener : SdkManager.listeners) {
				listener.onLogoutFailed(r);
			}
		}
		
		super.onPostExecute(m);
	}
	
	private SdkManager sdk;
}
