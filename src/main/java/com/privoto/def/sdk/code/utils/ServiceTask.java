/*
 * Starts the byte-copying step of a download by submitting a DownloadRunnable for the binder's
 * service to the shared thread pool; DownloadTask calls onReady after preparing the file, and
 * executeTask calls it directly to resume.
 */
package com.privoto.def.sdk.code.utils;

import com.lb.sdk.utils.ThreadPoolManager;

/**
 * ClassName: ServiceTask<br>
 * Description: 下载任务
 * 
 */
class ServiceTask {
	final DownloadBinder binder;
	
	ServiceTask(DownloadBinder binder) {
		this.binder = binder;
	}

	public void onReady() {
		ThreadPoolManager.getInstance().addTask(new DownloadRunnable(binder.service));//提交一个下载线程
	}
}
