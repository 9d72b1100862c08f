/*
 * Turns status codes, posted by the download threads and the receiver, into notification updates
 * on the handler's looper thread. STATUS_READY refreshes the progress bar and, at 100 percent,
 * swaps in a finished layout whose tap sends the ACTION broadcast so ProgressReceiver can install.
 * STATUS_PAUSE shows the resume prompt, and STATUS_CANCEL removes the notification and stops the
 * service. READY and PAUSE read service.notification.contentView, so startDownload must have built
 * the notification first.
 */
package com.privoto.def.sdk.code.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.lb.sdk.LBApplication;
import com.lb.sdk.utils.AppUtil;
import com.lb.sdk.utils.MResource;

/**
 * ClassName: DownloadHandler<br>
 * Description: 下载总服务Handler
 * 
 */
final class DownloadHandler extends Handler {
	private DownloadService service;

	DownloadHandler(DownloadService service) {
		this.service = service;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case DownloadBinder.STATUS_READY:
			// The bar is shown and the text layout hidden again, since a pause may have swapped
			// them.
			service.remoteViews = service.notification.contentView;
			service.remoteViews
					.setTextViewText(MResource.getIdByName(service.context,"id", "lb_update_percent"), service.percent + "%");
			service.remoteViews
					.setProgressBar(MResource.getIdByName(service.context,"id", "lb_progressBar_notify"), 100, service.percent, false);
			service.remoteViews
			.setViewVisibility(MResource.getIdByName(service.context, "id", "lb_text_content_layout"),View.GONE);
			service.remoteViews
			.setViewVisibility(MResource.getIdByName(service.context, "id", "lb_progressBar_notify"),View.VISIBLE);
			service.notificationManager.notify(200, service.notification);
			// At completion a new RemoteViews replaces the old one, with the finished and
			// tap-to-install labels shown and the bar hidden.
			if (service.percent == 100) {
				service.remoteViews = new RemoteViews(service.context.getPackageName(), MResource.getIdByName(service.context, "layout", "default_lb_download_progress"));
				service.remoteViews.setImageViewResource(MResource.getIdByName(service.context,"id", "lb_update_icon"), AppUtil.getApplicationIcon(service.context));
				service.remoteViews.setTextViewText(MResource.getIdByName(service.context,"id", "lb_icon_text"), AppUtil.getAppName(service.context));
				service.remoteViews.setTextViewText(MResource.getIdByName(service.context,"id", "lb_pause_update"), "已完成，");
		        service.remoteViews.setTextViewText(MResource.getIdByName(service.context,"id", "lb_go_update"), "点击安装");
				service.remoteViews.setTextViewText(MResource.getIdByName(service.context,"id", "lb_update_percent"), 100 + "%");
				service.remoteViews.setProgressBar(MResource.getIdByName(service.context,"id", "lb_progressBar_notify"), 100, 100, false);
				service.remoteViews.setViewVisibility(MResource.getIdByName(service.context, "id", "lb_text_content_layout"),View.VISIBLE);
				service.remoteViews.setViewVisibility(MResource.getIdByName(service.context, "id", "lb_progressBar_notify"),View.GONE);
				service.notification = service.notificationBuilder.build();
				service.notification.flags = Notification.FLAG_ONGOING_EVENT;
				service.notification.contentView = service.remoteViews;
				// The tap sends ACTION; once the download loop has set STATUS_COMPLETE,
				// ProgressReceiver answers it by installing the file.
				PendingIntent btPendingIntent = PendingIntent.getBroadcast(service.context, LBApplication.STATUS, new Intent(DownloadService.ACTION),PendingIntent.FLAG_UPDATE_CURRENT);
				service.notification.contentIntent = btPendingIntent;
				// Cancelling and re-posting under the same id 200 replaces the ongoing entry with
				// the finished layout.
				service.notificationManager.cancel(200);
				service.notificationManager.notify(200, service.notification);
				// Stopping the service here leaves the finished notification posted.
				service.stopSelf();
			}
			break;
		case DownloadBinder.STATUS_PAUSE:
			service.remoteViews = service.notification.contentView;
			service.remoteViews
					.setTextViewText(MResource.getIdByName(service.context,"id", "lb_pause_update"), "已暂停，");
			service.remoteViews
					.setTextViewText(MResource.getIdByName(service.context,"id", "lb_go_update"), "点击继续下载");
			service.remoteViews
			.setViewVisibility(MResource.getIdByName(service.context, "id", "lb_text_content_layout"),View.VISIBLE);
			service.remoteViews
			.setViewVisibility(MResource.getIdByName(service.context, "id", "lb_progressBar_notify"),View.GONE);
			service.notificationManager.notify(200, service.notification);
			break;
		case DownloadBinder.STATUS_CANCEL:
			if (service.notificationManager != null) {
				service.notificationManager.cancel(200);
			}
			service.stopSelf();
			break;
		default:
			break;
		}
	}
}
