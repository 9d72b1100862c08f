/*
 * Prepares a fresh download: it reads the content length from the server, deletes and recreates
 * the target APK file, presizes it to that length and resets progressInfo to zero before calling
 * ServiceTask.onReady. On a failure while the status is running, it sends the ACTION broadcast
 * instead, which ProgressReceiver treats as a pause.
 */
package com.privoto.def.sdk.code.utils;

import android.content.Intent;

import com.lb.sdk.LBApplication;
import com.privoto.def.sdk.code.bean.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ClassName: DownloadTask<br>
 * Description: 下载任务
 * 
 */
final class DownloadTask implements Runnable {
	private DownloadService service;
	private final ServiceTask serviceTask;

	DownloadTask(DownloadService service, ServiceTask task) {
		this.service = service;
		serviceTask = task;
	}

	@Override
	public final void run() {
		HttpURLConnection conn = null;
		RandomAccessFile rf = null;
		try {
			conn = (HttpURLConnection) (new URL(service.url)).openConnection();
			conn.setConnectTimeout(8000);// 设置连接超时时间
			conn.setRequestMethod("GET");
			// getContentLength returns -1 when the server sends no length; setLength then throws
			// and the error path runs.
			service.totalLength = conn.getContentLength();
			File file = new File("/sdcard/UpdateRelease.apk");
			if(file.exists()) {
				file.delete();
			}
			file.createNewFile();
			rf = new RandomAccessFile(file, "rwd");
			rf.setLength(service.totalLength);
			// progressInfo is set only after the file is ready, so a failed preparation leaves it
			// null and the next start prepares again.
			DownloadService.progressInfo = new DownloadInfo(0,0,0);
			serviceTask.onReady();//准备下载工作完毕
		} catch (Exception e) {
			e.printStackTrace();
			if (LBApplication.STATUS == DownloadBinder.STATUS_READY) {
				service.context.sendBroadcast(new Intent(DownloadService.ACTION));//下载出错：转为暂停，可点击继续下载
			}
		} finally {
			try {
				if (rf != null) {
					rf.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
