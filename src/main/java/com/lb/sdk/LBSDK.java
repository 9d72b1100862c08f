/*
 * Central singleton hub for an Android game SDK. The host Application forwards
 * onAppAttachBaseContext, onAppCreate and configuration changes, and the host Activity forwards
 * init and its lifecycle events. onAppAttachBaseContext loads plugin info and manifest metadata,
 * and may build an IApplicationListener from a class named in that metadata. onAppCreate stores
 * the Application that the plugin wrappers later read, and init then sets up the user, pay, data
 * and version wrappers. Activity events go to each registered IActivityCallback, and login, pay,
 * logout, exit and generic results go to each registered ILBSDKListener.
 */
package com.lb.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.Response;
import com.lb.sdk.bean.SDKParams;
import com.lb.sdk.listener.IActivityCallback;
import com.lb.sdk.listener.IApplicationListener;
import com.lb.sdk.listener.ILBSDKListener;
import com.lb.sdk.plugin.LBData;
import com.lb.sdk.plugin.LBPay;
import com.lb.sdk.plugin.LBUser;
import com.lb.sdk.plugin.LBVersion;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.PluginFactory;
import com.lb.sdk.utils.SDKTools;

import java.util.ArrayList;
import java.util.List;

public class LBSDK {

    private static final String APP_GAME_NAME = "LB_Game_Application";
    private static final String DEFAULT_PKG_NAME = "com.lb.sdk";
    private static LBSDK instance;
    private Activity act;
    private Application application;
    private Bundle metaData;
    private SDKParams sdkParams;
    /**
     * Bound to the main looper when the singleton is constructed, so posts land on the UI thread
     * whichever thread builds it.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private List<ILBSDKListener> listeners = new ArrayList<ILBSDKListener>();
    private List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>();
    /**
     * Rebuilt by each onAppAttachBaseContext call; it holds at most the one listener created from
     * the LB_Game_Application metadata entry.
     */
    private List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>();

    private LBSDK() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LBSDK getInstance() {
        if (instance == null) {
            instance = new LBSDK();
        }
        return instance;
    }

    /**
     * Turns a class name into an IApplicationListener by reflection, which needs a no-argument
     * constructor. A leading dot is read relative to com.lb.sdk, so ".GameApp" becomes
     * "com.lb.sdk.GameApp". A missing class or a failed construction prints the stack trace and
     * yields null, and a null or empty name also yields null.
     */
    private IApplicationListener newApplicationInstance(Application application,
                                                        String name) {
        IApplicationListener ret = null;
        if (null != name && !TextUtils.isEmpty(name)) {
            if (name.startsWith(".")) {
                name = DEFAULT_PKG_NAME + name;
            }

            try {
                Class<?> clazz = Class.forName(name);
                ret = (IApplicationListener) clazz.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return act;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /**
     * The wrappers' init methods read getApplication() for their fallback metadata, and that field
     * is assigned only in onAppCreate, so the Application hooks should have run first. The
     * wrappers start in this order: user, pay, data, version.
     */
    public void init(Activity act) {
        Logger.msg(act, "=========sdk初始化开始===========");
        this.act = act;
        LBUser.getInstance().init();
        LBPay.getInstance().init();
        LBData.getInstance().init();
        LBVersion.getInstance().init();
        Logger.msg(act, "=========sdk初始化结束===========");
    }

    /**
     * Callbacks run in registration order, and the log line is written once per callback rather
     * than once per event.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application, "===========sdk--onActivityResult==============");
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        // Cleared first so that a repeated attach does not leave a stale or duplicate listener.
        applicationListeners.clear();

        // Plugin info is loaded here, ahead of init, because the wrappers' init methods ask
        // PluginFactory for their plugins.
        PluginFactory.getInstance().loadPluginInfo(base);

        sdkParams = SDKTools.getSDKParams(base);

        metaData = SDKTools.getMetaData(base);
        // Only this metadata key can register an application listener; without it, the attach and
        // later proxy calls reach no one.
        if (metaData.containsKey(APP_GAME_NAME)) {
            IApplicationListener instance = newApplicationInstance(application,
                    metaData.getString(APP_GAME_NAME));
            if (instance != null) {
                applicationListeners.add(instance);
            }
        }

        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onAppCreate(Application application) {
        // Stored before the listeners run, so their onProxyCreate, and later the plugin wrappers,
        // can reach it through getApplication().
        this.application = application;
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyCreate();
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application, "===========sdk返回键回调==============");
                callback.onBackPressed();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application, "===========sdk--onConfigurationChanged回调==============");
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onCreate() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application, "===========sdk--onCreate回调==============");
                callback.onCreate();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application, "===========sdk--onDestroy回调==============");
                callback.onDestroy();
            }
        }
    }

    /**
     * Results go to every ILBSDKListener added by setSDKListener, in the order they were added;
     * with none registered, the result is dropped.
     */
    public void onExit(Response result) {
        for (ILBSDKListener listener : listeners) {
            Logger.msg(application, "===========sdk退出回调==============");
            listener.onExit(result);
        }
    }

    public void onLoginResult(LoginResult result) {
        for (ILBSDKListener listener : listeners) {
            Logger.msg(application, "===========sdk登录回调==============");
            listener.onLoginResult(result);
        }
    }

    public void onLogout(Response result) {
        for (ILBSDKListener listener : listeners) {
            Logger.msg(application, "===========sdk注销帐号回调==============");
            listener.onLogout(result);
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application, "===========sdk--onNewIntent回调==============");
                callback.onNewIntent(intent);
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application, "===========sdk--onPause回调==============");
                callback.onPause();
            }
        }
    }

    public void onPayResult(Response result) {
        for (ILBSDKListener listener : listeners) {
            Logger.msg(application, "===========sdk支付回调==============");
            listener.onPayResult(result);
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application, "===========sdk--onRestart回调==============");
                callback.onRestart();
            }
        }
    }

    public void onResult(Response result) {
        for (ILBSDKListener listener : listeners) {
            Logger.msg(application, "===========sdk普通回调==============");
            listener.onResult(result);
        }
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application, "===========sdk--onResume回调==============");
                callback.onResume();
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application, "===========sdk--onStart回调==============");
                callback.onStart();
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application, "===========sdk--onStop回调==============");
                callback.onStop();
            }
        }
    }

    /**
     * mainThreadHandler is set when the instance is built, so the runnable is queued on the main
     * looper and runs later, not inline, even when this is called from the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (act != null) {
            act.runOnUiThread(runnable);
        }
    }

    /**
     * Null and already-present callbacks (compared by equals) are ignored, so each event reaches a
     * given callback once.
     */
    public void setActivityCallback(IActivityCallback activityCallback) {
        if (activityCallback != null &&
                !activityCallbacks.contains(activityCallback)) {
            activityCallbacks.add(activityCallback);
        }
    }

    /**
     * Same rule as setActivityCallback: null and duplicate listeners are skipped.
     */
    public void setSDKListener(ILBSDKListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

}
