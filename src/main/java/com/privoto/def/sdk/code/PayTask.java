/*
 * Fetches the member profile in the background, then opens PayActivity with the order details.
 * doInBackground posts the name, id and password from LBAppService.userInfo to getMemberInfo.
 * onPostExecute closes the loading dialog and starts the activity whatever the outcome. Only a
 * reply with code 200 passes the bound mobile and pay password. Otherwise mobile is "noresponse"
 * and payPassword is null.
 */
package com.privoto.def.sdk.code;

import android.content.Intent;
import android.os.AsyncTask;

import com.privoto.def.sdk.api.ApiClient;
import com.privoto.def.sdk.code.ui.PayActivity;
import com.privoto.def.sdk.code.utils.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

final class PayTask extends AsyncTask {
	
	
	/**
	 * money arrives already parsed to an int by SdkManager.pay, which accepts only digit strings.
	 */
	public PayTask(SdkManager sdk,String roleId,int money,String serverId,String productName,String productDesc,String attach){
		super();
		this.sdk = sdk;
		this.roleId = roleId;
		this.money = money;
		this.serverId = serverId;
		this.productName = productName;
		this.productDesc = productDesc;
		this.attach = attach;
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		Map<String, String> request = new HashMap<String, String>();
		request.put("username", LBAppService.userInfo.getUsername());
		request.put("userid",LBAppService.userInfo.getUserId());
		request.put("password", LBAppService.userInfo.getPassword());
		return ApiClient.getInstance(sdk.context).getMemberInfo(request);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		
		Map m = (Map) result;
		LoadingDialog.dismissLoading();
		Intent intent = null;
		if(m!=null&&!m.isEmpty()){
			if("200".equals(String.valueOf(m.get("code")))){
				
				// 绑定手机号
				String mobile = m.get("mobile")==null || "".equals(String.valueOf(m.get("mobile"))) ? "" : String.valueOf(m.get("mobile"));
				String payPassword = m.get("pay_password")==null || "".equals(String.valueOf(m.get("pay_password"))) ? "" : String.valueOf(m.get("pay_password"));
				
				intent = new Intent(sdk.context,PayActivity.class);
				// The listeners reach PayActivity through a static field, not the Intent, and the
				// field is set before startActivity.
				PayActivity.listeners = SdkManager.listeners;
				intent.putExtra("roleid", roleId);
				intent.putExtra("money", money);
				intent.putExtra("serverid", serverId);
				intent.putExtra("productname", productName);
				intent.putExtra("productdesc", productDesc);
				intent.putExtra("attach", attach);
				intent.putExtra("mobile", mobile);
				intent.putExtra("payPassword", payPassword);
				// sdk.context may not be an Activity, and starting an activity from a non-Activity
				// context requires FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sdk.context.startActivity(intent);
				
			}else{
				
				intent = new Intent(sdk.context,PayActivity.class);
				PayActivity.listeners = SdkManager.listeners;
				intent.putExtra("roleid", roleId);
				intent.putExtra("money", money);
				intent.putExtra("serverid", serverId);
				intent.putExtra("productname", productName);
				intent.putExtra("productdesc", productDesc);
				intent.putExtra("attach", attach);
				intent.putExtra("mobile", "noresponse");
				// The cast selects the String overload of putExtra, so the extra is stored as a
				// null String.
				intent.putExtra("payPassword", (String)null);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sdk.context.startActivity(intent);
				
			}
		}else{
			intent = new Intent(sdk.context,PayActivity.class);
			PayActivity.listeners = SdkManager.listeners;
			intent.putExtra("roleid", roleId);
			intent.putExtra("money", money);
			intent.putExtra("serverid", serverId);
			intent.putExtra("productname", productName);
			intent.putExtra("productdesc", productDesc);
			intent.putExtra("attach", attach);
			intent.putExtra("mobile", "noresponse");
			intent.putExtra("payPassword", (String)null);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sdk.context.startActivity(intent);
		}
		super.onPostExecute(m);
	}
	
	private SdkManager sdk;
	private String roleId;
	private int money;
	private String serverId;
	private String productName;
	private String productDesc;
	private String attach;
}
