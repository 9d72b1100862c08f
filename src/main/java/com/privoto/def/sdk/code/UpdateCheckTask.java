/*
 * Asks the server in the background whether a newer game version exists. It sends the game, app
 * and agent ids with the installed version code and name. On the UI thread it then closes the
 * loading dialog and shows the update dialog when an update is offered.
 */
package com.privoto.def.sdk.code;

import android.os.AsyncTask;

import com.lb.sdk.utils.AppUtil;
import com.privoto.def.sdk.code.utils.LoadingDialog;
import com.lb.sdk.utils.Logger;
import com.privoto.def.sdk.api.ApiClient;
import com.privoto.def.sdk.code.utils.UpdateDialog;

import java.util.HashMap;
import java.util.Map;

final class UpdateCheckTask extends AsyncTask {

	
	UpdateCheckTask(SdkManager sdk){
		super();
		this.sdk = sdk;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		
		Map m = new HashMap();
		m.put("gameid", LBAppService.gameId);
		m.put("appid", LBAppService.appId);
		m.put("agent", LBAppService.agent);
		m.put("version", AppUtil.getVersion(sdk.context));
		m.put("versionname", AppUtil.getVersionName(sdk.context));
		Logger.debug(sdk.context, "(默认)升级数据："+m);
		return ApiClient.getInstance(sdk.context).checkGameVersion(m);
	}

	
	@Override
	protected void onPostExecute(Object result) {
		
		Map m = (Map) result;
		LoadingDialog.dismissLoading();
		if(m!=null&&!m.isEmpty()){
			//如果有更新
			if(Boolean.parseBoolean(String.valueOf(m.get("result")))&&!"".equals(m.get("url"))){
				UpdateDialog.getInstance().showDialog(sdk.context, String.valueOf(m.get("url")));
			}
		}
		
		super.onPostExecute(m);
	}
	
	
	private SdkManager sdk;
}
