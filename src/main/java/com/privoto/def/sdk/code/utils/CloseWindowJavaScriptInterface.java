/*
 * Lets a web page in a WebView act on its host activity: close it after payment, reload a URL with
 * cleared history, launch or download an advertised app, dial a number, open a QQ chat and change
 * the title. Both fields must be set before these methods are called, since they use ctx and wv
 * without null checks. The URL-load and app-launch paths post runnables onto wv so the work runs
 * on the WebView's thread.
 */
package com.privoto.def.sdk.code.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.T;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.listener.SdkListener;
import com.privoto.def.sdk.code.model.PaySuccessResult;
import com.privoto.def.sdk.code.ui.FloatWebActivity;
import com.privoto.def.sdk.code.ui.PayActivity;
import com.privoto.def.sdk.api.ApiClient;

public class CloseWindowJavaScriptInterface {
	public WebView wv;
	public Activity ctx;
	
	/**
	 * 点击支付按钮回调
	 */
    public void goToGame() {
		// Every registered payment listener receives the same success result before the activity
		// closes; with no listener list, the activity is only finished.
		if(PayActivity.listeners != null) {
			PaySuccessResult ret = new PaySuccessResult();
			ret.setMessage("支付成功");
			for (SdkListener listener : PayActivity.listeners) {
				listener.onResult(ret);
			}
		}
		ctx.finish();
    }
	
    public void goByUrlNoCache(String url){
		Logger.msg(ctx, "跳转地址：" + url);
        if (url != null && !"".equals(url)){
        	// The shared history list is emptied before the load is posted to the WebView's
        	// thread.
        	FloatWebActivity.historyUrls.clear();
        	wv.post(new LoadUrlRunnable(this, url));
        }
    }
	
	/**
	 * 贴面广告事件
	 * @param adInfoId
	 * @param packageName
	 * @param downloadUrl
	 */
    public void adLinkUrl(String adInfoId, String packageName, String downloadUrl){
		Logger.msg(ctx, "贴面广告事件==>" + adInfoId + "，" + packageName + "，" + downloadUrl);
        // Without an ad id nothing happens. A package name takes priority and the app is launched;
        // otherwise the download URL is fetched. The report with action "2" is sent only when one
        // of these two branches runs.
        if (!TextUtils.isEmpty(adInfoId)) {
        	if(!TextUtils.isEmpty(packageName)){
        		wv.post(new LaunchAppRunnable(this, packageName));//启动
        		ApiClient.getInstance(ctx).reportAdLog(adInfoId, LBAppService.userInfo.getUsername(), "2", LBAppService.gameId);//上报
        	} else if (!TextUtils.isEmpty(downloadUrl)) {
        		// The timestamp parameter makes each request URL distinct, e.g.
        		// game.apk?random=123; DownloadManagerHelper cuts it off again when naming the
        		// file.
        		DownloadManagerHelper.getInstance(ctx).download(downloadUrl + "?random=" + System.currentTimeMillis());//下载
        		ApiClient.getInstance(ctx).reportAdLog(adInfoId, LBAppService.userInfo.getUsername(), "2", LBAppService.gameId);//上报
        	}
		}
    }
	
    public void callPhone(String phoneNumber){
        if (phoneNumber != null && !"".equals(phoneNumber)){
        	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	ctx.startActivity(intent);
        }
    }
	
    public void qqChat(String qqNumber){
		try {
	        if (qqNumber != null && !"".equals(qqNumber)){
	        	// Any failure to start this intent, such as no app handling the scheme, is caught
	        	// and shown as a toast.
	        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&" + "uin=" + qqNumber));
	    		ctx.startActivity(intent);
	        }
		} catch (Exception e) {
			T.showShort(ctx, "您还未安装QQ客户端");
		}
    }
	
    public void changeTitle(String title){
    	// Requires the host activity's layout to contain lb_title_tv; otherwise findViewById
    	// returns null and setText throws.
    	TextView mTitle = (TextView) ctx.findViewById(MResource.getIdByName(ctx, "id", "lb_title_tv"));
    	mTitle.setText(title);
    }
}
