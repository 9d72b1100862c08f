/*
 * Waits for a game activity to resume after the floating window was hidden, then tells every
 * listener so the window can come back. notifyForeground registers this object for
 * application-wide lifecycle callbacks. The first resume of an activity that is not a BaseActivity
 * unregisters it and calls each listener's onForeground. The static current field lets only the
 * newest watcher keep waiting, because constructing one stops the previous one's wait.
 */
package com.privoto.def.sdk.code.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.privoto.def.sdk.code.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 前台监听：悬浮窗被隐藏（打开SDK页面、支付、登录等）后，
 * 等到游戏界面（非SDK的Activity）重新回到前台时通知监听者，以便重新显示悬浮窗
 */
final class ForegroundWatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Application context, so callbacks cover every activity of the app; the casts below rely on
     * it being an Application.
     */
    private final Context context;
    private final List<FloatTaskListener> listeners = new ArrayList<FloatTaskListener>();
    /**
     * True only between registering and unregistering, so registration never happens twice.
     */
    private boolean waiting = false;
    /** 当前悬浮窗的监听：新悬浮窗建立时，旧悬浮窗的监听（已被其构造中的hideAll唤起）不再等待 */
    private static ForegroundWatcher current;

    ForegroundWatcher(Context context) {
        this.context = context.getApplicationContext();
        if (current != null) {
            current.stopWaiting();
        }
        current = this;
    }

    private void stopWaiting() {
        if (waiting) {
            waiting = false;
            ((Application) context).unregisterActivityLifecycleCallbacks(this);
        }
    }

    final void addListener(FloatTaskListener listener) {
        // Duplicates are ignored, so each listener is called at most once per resume.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 开始等待游戏回到前台
     */
    final void notifyForeground() {
        // Does nothing while already waiting, or when the application context is not an
        // Application.
        if (!waiting && context instanceof Application) {
            waiting = true;
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof BaseActivity) {
            return; // SDK 自己的页面
        }
        // Unregisters before notifying, so later resumes do nothing until notifyForeground runs
        // again.
        stopWaiting();
        // Loops over a copy, so a listener that calls addListener during onForeground does not
        // disturb the iteration.
        for (FloatTaskListener listener : new ArrayList<FloatTaskListener>(listeners)) {
            listener.onForeground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
