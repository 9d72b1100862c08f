/*
 * Proxy hooks for the application's attach, create and configuration-change callbacks, one method
 * per callback.
 */
package com.lb.sdk.listener;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 游戏Application的代理回调
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
