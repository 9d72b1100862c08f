/*
 * Forwards the application's attach, create and configuration-change callbacks to the LBSDK
 * singleton, each only after the superclass call has run. It also keeps a static list of
 * activities that can all be finished together. STATUS is static shared state that the class
 * itself only initialises.
 */
package com.lb.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.LinkedList;
import java.util.List;

/**
 * 清单中的Application：把Application生命周期交给LBSDK，并记录SDK打开的Activity
 */
public class LBApplication extends Application {

    /**
     * 应用内更新的下载状态，取值见DownloadBinder：-1 就绪/下载中，-2 暂停，-3 完成，-4 取消
     */
    public static int STATUS = -1;

    /**
     * Static and unsynchronized. addActivity keeps out null and duplicates, so each activity
     * appears at most once.
     */
    private static List<Activity> activities = new LinkedList<Activity>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LBSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LBSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LBSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    /**
     * 记录SDK打开的Activity，注销时统一关闭
     */
    public static void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 关闭记录的所有Activity并清空记录
     */
    public static void killActivity() {
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop rather than removed inside it, which avoids a
        // ConcurrentModificationException. The list then no longer holds the finished activities.
        activities.clear();
    }
}
