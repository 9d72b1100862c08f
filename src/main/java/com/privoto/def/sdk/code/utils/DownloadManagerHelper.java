/*
 * Hands APK downloads to the system DownloadManager, which saves each one into a public external
 * directory under a name cut from the URL and shows a notification when complete. One instance is
 * kept per process, built from the first context passed in; contexts passed later are ignored.
 */
package com.privoto.def.sdk.code.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.T;

public final class DownloadManagerHelper {
	
	private Context context;
	private DownloadManager downloadManager;
	private static DownloadManagerHelper instance;
	
	private DownloadManagerHelper(Context context) {
		this.context = context;
		this.downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
	}
	
	public static DownloadManagerHelper getInstance(Context context) {
		if(instance == null) {
			instance = new DownloadManagerHelper(context);
		}
		return instance;
	}
	
	/**
	 * 下载
	 * @param downloadUrl 下载链接
	 */
	public final void download(String downloadUrl) {
		Logger.msg(context, "下载地址：" + downloadUrl);
		if(!TextUtils.isEmpty(downloadUrl)) {
			T.showShort(context, "正在下载");
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));//初始化一个下载请求
			request.setVisibleInDownloadsUi(true);//是否显示下载用户界面
			request.setDescription("正在下载");
			// The name runs from after the last slash up to the last '?' if there is one:
			// …/a/game.apk?random=123 gives game.apk.
			request.setDestinationInExternalPublicDir("com.privoto.sdk/download", downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.contains("?") ? downloadUrl.lastIndexOf("?") : downloadUrl.length()));//截取链接中的文件名
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//在通知栏显示
			// The MIME type marks the saved file as an Android package.
			request.setMimeType("application/vnd.android.package-archive");
			//设置系统媒体库可扫描
			request.allowScanningByMediaScanner();
			request.setVisibleInDownloadsUi(true);
			downloadManager.enqueue(request);
		}
	}
}
