/*
 * Streams the update APK from service.url into a fixed file on external storage, resuming from the
 * offset recorded in DownloadService.progressInfo. It runs on the thread pool after DownloadTask
 * has sized the file and created progressInfo. After each 1 KB chunk it checks
 * LBApplication.STATUS to stop on cancel or pause, and reports percent changes to the service
 * handler and the progress listener.
 */
package com.privoto.def.sdk.code.utils;

import android.content.Intent;

import com.lb.sdk.LBApplication;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ClassName: DownloadRunnable<br>
 * Description: 下载线程
 * 
 */
final class DownloadRunnable implements Runnable {
	private DownloadService service;

	DownloadRunnable(DownloadService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		int len = 0, downloadLength = 0;
		InputStream is = null;
		RandomAccessFile rf = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) (new URL(service.url)).openConnection();
			conn.setConnectTimeout(8000);// 设置连接超时时间
			conn.setRequestMethod("GET");
			// The range begins at startPos plus completeSize, so a resume asks only for the
			// missing bytes: with 40960 of 100000 done, the header is bytes=40960-100000.
			conn.setRequestProperty("Range", "bytes=" + (DownloadService.progressInfo.getStartPos() + DownloadService.progressInfo.getCompleteSize()) + "-" + service.totalLength);
			conn.connect();
			rf = new RandomAccessFile("/sdcard/UpdateRelease.apk", "rwd");
			// Seeking to the same offset makes the received bytes land where the range begins.
			rf.seek(DownloadService.progressInfo.getStartPos() + DownloadService.progressInfo.getCompleteSize()); //指定RandomAccessFile的开始写入位置
			is = conn.getInputStream();
			byte[] buffer = new byte[1024];
			// The counter starts from the saved completeSize, so the percent covers the whole file
			// and not just this session.
			downloadLength = DownloadService.progressInfo.getCompleteSize();
			while (true) {// 进行循环，然后读取文件写入到本地
				len = is.read(buffer);
				if (len == -1) {
					break;
				}
				rf.write(buffer, 0, len);

				downloadLength += len;
				DownloadService.progressInfo.setCompleteSize(downloadLength); //保存下载进度信息
				// Status is checked only after a chunk has been written and recorded, so after a
				// pause or cancel progressInfo matches the bytes on disk.
				if(LBApplication.STATUS == DownloadBinder.STATUS_CANCEL) {
					if (is != null) {
						is.close();
					}
					rf.close();
					if (conn != null) {
						conn.disconnect();
					}
					service.handler.sendEmptyMessage(DownloadBinder.STATUS_CANCEL);//执行取消操作
					break;
				}

				if(LBApplication.STATUS == DownloadBinder.STATUS_PAUSE) {
					service.handler.sendEmptyMessage(DownloadBinder.STATUS_PAUSE);//执行暂停操作
					break;
				}
				
				// Float division avoids integer truncation to zero: 40960 / 100000 * 100 gives 40.
				service.percent = (int) ((float) downloadLength / service.totalLength * 100);//更新进度
				// Only whole-percent steps reach the handler and listener, so there are at most
				// about 100 updates rather than one per chunk.
				if(service.percent >= service.lastNotifiedPercent + 1){
					service.handler.sendEmptyMessage(DownloadBinder.STATUS_READY);
					service.lastNotifiedPercent = service.percent;
					if(service.progressListener != null) {
						service.progressListener.onProgress(service.percent);
					}
				}
				// Completion is judged by percent, not by end of stream. The STATUS_COMPLETE value
				// -3 itself is passed to onProgress, so listeners must tell it apart from
				// percentages.
				if(service.percent == 100) {
					LBApplication.STATUS = DownloadBinder.STATUS_COMPLETE;
					if(service.progressListener != null) {
						service.progressListener.onProgress(LBApplication.STATUS);
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only a failure while running becomes the ACTION broadcast, which ProgressReceiver
			// handles as a switch to pause.
			if (LBApplication.STATUS == DownloadBinder.STATUS_READY) {
				service.context.sendBroadcast(new Intent(DownloadService.ACTION));//下载出错：转为暂停，可点击继续下载
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (rf != null) {
					rf.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
