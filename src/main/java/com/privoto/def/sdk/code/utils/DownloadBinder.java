/*
 * Exposes the download service to bound clients: it passes in the URL, UI handler and progress
 * listener, starts or resumes a download with its progress notification, and cancels it. It writes
 * directly into DownloadService's package fields. The run state lives in the static
 * LBApplication.STATUS, which DownloadRunnable and ProgressReceiver also read. setUrl must come
 * before startDownload, because the download tasks open service.url.
 */
package com.privoto.def.sdk.code.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.widget.RemoteViews;

import com.lb.sdk.LBApplication;
import com.lb.sdk.utils.AppUtil;
import com.lb.sdk.utils.MResource;

/**
 * ClassName: DownloadBinder<br>
 * Description: 下载服务操作
 * 
 */
public final class DownloadBinder extends Binder {
	//定义下载的状态
	public static final int STATUS_READY = -1;
	/**
	 * Together with STATUS_READY, the running state, these values serve both as
	 * LBApplication.STATUS and as Message.what codes for DownloadHandler.
	 */
	public static final int STATUS_PAUSE = -2;//应用内暂停
	public static final int STATUS_COMPLETE = -3;//应用内完成 
	public static final int STATUS_CANCEL = -4;//应用内取消
	DownloadService service;
	
	public DownloadBinder(DownloadService service) {
		this.service = service;
	}

	public final void startDownload() {
		// On a resume the existing notification is reused and only its percent text and bar are
		// refreshed. The first start builds the layout with icon and app name, and binds a tap on
		// it to the ACTION broadcast that ProgressReceiver uses to toggle pause and resume.
		if (service.notification != null) {
			service.remoteViews = service.notification.contentView;
			service.remoteViews.setTextViewText(MResource.getIdByName(service.context, "id", "lb_update_percent"), service.percent + "%");
			service.remoteViews.setProgressBar(MResource.getIdByName(service.context,"id", "lb_progressBar_notify"), 100, service.percent, false);
		} else {
			service.remoteViews = new RemoteViews(service.context.getPackageName(), MResource.getIdByName(service.context, "layout", "default_lb_download_progress"));
			service.remoteViews.setImageViewResource(MResource.getIdByName(service.context,"id", "lb_update_icon"), AppUtil.getApplicationIcon(service.context));
			service.remoteViews.setTextViewText(MResource.getIdByName(service.context,"id", "lb_icon_text"), AppUtil.getAppName(service.context));
			service.remoteViews.setTextViewText(MResource.getIdByName(service.context,"id", "lb_update_percent"), service.percent + "%");
			service.remoteViews.setProgressBar(MResource.getIdByName(service.context,"id", "lb_progressBar_notify"), 100, service.percent, false);
			
			// The request code is the current status value; FLAG_UPDATE_CURRENT reuses the pending
			// intent for that code and updates it.
			PendingIntent btPendingIntent = PendingIntent.getBroadcast(service.context, LBApplication.STATUS, new Intent(DownloadService.ACTION), PendingIntent.FLAG_UPDATE_CURRENT);
			service.remoteViews
					.setOnClickPendingIntent(MResource.getIdByName(service.context,"id", "lb_download_progress_layout"),
							btPendingIntent);
			service.notification = service.notificationBuilder.build();
			// Assigning flags replaces whatever the builder set with FLAG_ONGOING_EVENT alone,
			// keeping the entry ongoing.
			service.notification.flags = Notification.FLAG_ONGOING_EVENT;
			service.notification.contentView = service.remoteViews;
		}
		// Notification id 200 is shared with DownloadHandler, which updates and cancels the same
		// entry.
		service.notificationManager.notify(200, service.notification);
		// executeTask decides between a fresh start, which prepares the file first, and a resume.
		service.executeTask(new ServiceTask(this));
	}
	
	public final void setProgressListener(DownloadProgressListener progressListener){
		service.progressListener = progressListener;
	}

	/**
	 * Static because the status is kept in LBApplication, not on this binder.
	 */
	public static void setStatus(int status) {
		LBApplication.STATUS = status;
	}

	public final void setUiHandler(Handler uiHandler){
		service.uiHandler = uiHandler;
	}

	public final void setUrl(String url){
		service.url = url;
	}
	
	public final void cancelDownload() {
		// Clearing progressInfo makes the next startDownload go through DownloadTask again, which
		// recreates the file from byte zero.
		DownloadService.progressInfo = null;
		service.handler.sendEmptyMessage(STATUS_CANCEL);
	}
}
