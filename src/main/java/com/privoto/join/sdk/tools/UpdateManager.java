/*
 * Hands the download URL from a version-check reply to the shared UpdateDialog, shown in the
 * context given at construction.
 */
package com.privoto.join.sdk.tools;

import android.content.Context;

import com.privoto.def.sdk.code.utils.UpdateDialog;

import java.util.Map;

/**
 * 渠道版本更新：交给SDK已有的更新对话框(UpdateDialog → DownloadService)下载安装新版本
 */
public class UpdateManager {
	private Context mContext;

	public UpdateManager(Context context){
		this.mContext = context;
	}

	/**
	 * 下载新版本
	 * @param result 版本检测接口的回参，url为新版本安装包地址
	 */
	public void downLoadApk(Map<String, Object> result){
		// A missing url key becomes the text "null" through String.valueOf.
		UpdateDialog.getInstance().showDialog(mContext, String.valueOf(result.get("url")));
	}
}
