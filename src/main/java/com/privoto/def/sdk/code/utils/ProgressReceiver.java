/*
 * Handles the ACTION broadcast sent by notification taps and download errors according to the
 * shared LBApplication.STATUS: it pauses a running download, resumes a paused one or installs the
 * finished file. Each pause or resume goes to both the service handler and the UI handler, so
 * uiHandler must be set through the binder before a broadcast arrives.
 */
package com.privoto.def.sdk.code.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lb.sdk.LBApplication;
import com.lb.sdk.utils.AppUtil;

/**
 * ClassName: ProgressReceiver<br>
 * Description: 广播处理
 * 
 */
final class ProgressReceiver extends BroadcastReceiver {
	private DownloadService service;

	ProgressReceiver(DownloadService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(DownloadService.ACTION)) {
			switch (LBApplication.STATUS) {
			case DownloadBinder.STATUS_PAUSE:
				// Status is reset to running before startDownload so the new DownloadRunnable does
				// not stop at its first pause check.
				LBApplication.STATUS = DownloadBinder.STATUS_READY;//重置状态
				service.binder.startDownload();
				service.handler.sendEmptyMessage(LBApplication.STATUS);
				service.uiHandler.sendEmptyMessage(DownloadBinder.STATUS_READY);
				break;
			case DownloadBinder.STATUS_READY:
				// Setting PAUSE makes the running loop break after its current chunk; this message
				// updates the notification at once.
				LBApplication.STATUS = DownloadBinder.STATUS_PAUSE;
				service.handler.sendEmptyMessage(LBApplication.STATUS);
				service.uiHandler.sendEmptyMessage(DownloadBinder.STATUS_PAUSE);
				break;
			case DownloadBinder.STATUS_COMPLETE:
				AppUtil.installApk(service.context, "/sdcard/UpdateRelease.apk");
				break;
			}
		}
	}
}
