/*
 * Shows system notifications, either at once or at a scheduled time of day. When the service
 * starts with a serialized NotificationMessage extra, it shows that message straight away. A
 * background PushThread wakes once per second and calls checkPushStatue, which scans the static
 * mMessageList that sg fills through addMessage. On a match with the current hour, minute and
 * second, it copies the title and text into instance fields, which showNotification then reads.
 */
package com.norvavo.sg.privoto;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CCNotifitionService extends Service {

	/**
	 * Shared between the activity thread and PushThread; checkPushStatue also locks it explicitly
	 * because it reads, indexes and removes in one pass.
	 */
	static List<NotificationMessage> mMessageList = Collections.synchronizedList(new ArrayList<NotificationMessage>());

	public static void addMessage(NotificationMessage p) {
		mMessageList.add(p);
	}

	public static void clearMessage() {
		mMessageList.clear();
	}
	
	
	public CCNotifitionService() {
		super();
		System.out.println("CCNotifitionService.CCNotifitionService()");
	}
	
	public CCNotifitionService(Context context) {
		super();
	}
	
	static CCNotifitionService myService = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		myService = this;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the exit flag lets the loop end after its current sleep, and clearing the
		// reference makes the next onStart create a fresh thread.
		if (mythread != null) {
			mythread.threadExit = true;
			mythread = null;
		}
	}
	
	static boolean bThread = false;
	
	static PushThread  mythread = null;
	public class PushThread implements Runnable{
		public  boolean threadExit = false;
		@Override
		public void run() {
			
			while(!threadExit)
			{
				
				try {
					// Sleeps until the next whole-second boundary, e.g. at a time ending in 250 ms
					// it sleeps 750 ms, so each clock second is checked about once.
					Thread.sleep(1000 - System.currentTimeMillis() % 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				
				if(CCNotifitionService.this.checkPushStatue())
					CCNotifitionService.this.showNotification();
			}
			
		}
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v("mylog", "start service");
		// The intent may be null when the system restarts the service; a plain start with no extra
		// only ensures the polling thread runs.
		NotificationMessage m = intent == null ? null : (NotificationMessage) intent.getSerializableExtra(sg.SER_KEY);
		// sg.pushMessage: 立即推送
		if (m != null) {
			mmessage = m.getMessage();
			title = m.getTitle();
			showNotification();
		}
		// An existing thread is reused rather than started twice.
		if (mythread != null) {
			mythread.threadExit = false;
		} else {
			mythread = new PushThread();
			new Thread(mythread).start();
		}
	}

	/**
	 * Hold the last matched message; written by onStart or checkPushStatue and read by the next
	 * showNotification.
	 */
	String mmessage = "";
	String title = "";
	int key = 1;

	public boolean checkPushStatue() {
		synchronized (mMessageList) {
			if (mMessageList.size() <= 0)
				return false;

			int count = mMessageList.size();
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int min = c.get(Calendar.MINUTE);
			int sec = c.get(Calendar.SECOND);
			for (int i = 0; i < count; i++)
			{
				NotificationMessage p = mMessageList.get(i);
				if (p == null){
					Log.v("mylog", "null  "+i);
					return false;
				}
				
			
				// An entry set to 8:30:00 matches only during the second 08:30:00; non-repeating
				// entries are removed so they fire once, while repeating ones fire again the next
				// day.
				if (p.hour == hour && p.min == min && p.sec == sec)
				{
					mmessage = mMessageList.get(i).getMessage();
					title = mMessageList.get(i).getTitle();
					if(!p.repeat)
						mMessageList.remove(i);
					return true;
				}
			}

			return false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/* 系统的消息系统 */
	static int NotificationIndex = 0;

	public void showNotification() {
		Notification n = new Notification(getApplicationInfo().icon, mmessage,
				System.currentTimeMillis());
		n.defaults = Notification.DEFAULT_SOUND;
		Intent intentLaunch = new Intent(Intent.ACTION_MAIN);
		intentLaunch.setClassName(this, "com.norvavo.sg.privoto.sg");
		intentLaunch.addCategory(Intent.CATEGORY_LAUNCHER);
		intentLaunch
				.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(this, 0, intentLaunch, 0);
		n.setLatestEventInfo(this, title, mmessage, pi);
		n.number = 1;

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The id grows with each call, so a new notification never replaces an earlier one.
		nm.notify(NotificationIndex, n);
		NotificationIndex++;
	}
}
