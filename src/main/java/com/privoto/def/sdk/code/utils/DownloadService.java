/*
 * Bound service that holds the state of one update download: notification objects, URL, total
 * length, percent, and the handler, binder and receiver that act on them. Clients bind to get a
 * DownloadBinder. executeTask either prepares a new file through DownloadTask or, when
 * progressInfo from an earlier run exists, resumes through ServiceTask.onReady. The receiver
 * registered in onCreate handles notification taps and error broadcasts sent with ACTION.
 */
package com.privoto.def.sdk.code.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lb.sdk.utils.AppUtil;
import com.lb.sdk.utils.ThreadPoolManager;
import com.privoto.def.sdk.code.bean.DownloadInfo;

/**
 * ClassName: DownloadService<br>
 * Description: 下载服务
 * 
 */
public class DownloadService extends Service {
	/**
	 * The action is the class's simple name; the receiver filter and every pending intent use the
	 * same string.
	 */
	static final String ACTION = DownloadService.class.getSimpleName();//通知栏点击、下载出错时发出的广播
	DownloadProgressListener progressListener;
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	Notification notification;
	RemoteViews remoteViews;
	DownloadBinder binder;
	/**
	 * Static, so progress outlives a stopped and recreated service instance; null means no file
	 * has been prepared yet.
	 */
	static DownloadInfo progressInfo;//任务的当前下载进度
	Handler uiHandler;
	private ProgressReceiver progressReceiver;
	int percent = 0;
	String url;
	int totalLength = 0;
	Context context = this;
	/**
	 * Created while the service object is constructed, so it binds to that thread's looper and all
	 * notification updates run there.
	 */
	Handler handler = new DownloadHandler(this);
	/**
	 * The last percent sent to the handler; DownloadRunnable compares against it to limit updates
	 * to whole-percent steps.
	 */
	int lastNotifiedPercent = 0;

	/**
	 * 执行一个具体的下载任务，这里可以预处理一些下载准备工作
	 * @param task
	 */
	public final void executeTask(ServiceTask task) {
		// DownloadTask calls task.onReady itself once the file is ready, so both paths end in a
		// DownloadRunnable.
		if (progressInfo == null) {
			ThreadPoolManager.getInstance().addTask(new DownloadTask(this, task));//提交一个新的下载任务
		} else {
			task.onReady();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new DownloadBinder(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(context);
		notificationBuilder.setTicker("正在下载中").setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(true).setAutoCancel(false).setSmallIcon(AppUtil.getApplicationIcon(context))
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), AppUtil.getApplicationIcon(context)));
		progressReceiver = new ProgressReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION);
		context.registerReceiver(progressReceiver, intentFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering can throw if the receiver is no longer registered; the failure is only
		// logged.
		if(progressReceiver != null) {
			try {
				unregisterReceiver(progressReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
