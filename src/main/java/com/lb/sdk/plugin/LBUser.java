/*
 * Singleton wrapper around the login plugin: init picks it, and login, logout and exit forward to
 * it, each doing nothing when no plugin was found.
 */
package com.lb.sdk.plugin;

import com.lb.sdk.LBSDK;
import com.lb.sdk.listener.IUser;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.PluginFactory;
import com.lb.sdk.utils.SDKTools;

public class LBUser {

    private static LBUser instance;
    private IUser userPlugin;

    private LBUser() {

    }

    public static LBUser getInstance() {
        if (instance == null) {
            instance = new LBUser();
        }
        return instance;
    }

    public void exit() {
        if (userPlugin != null) {
            userPlugin.exit();
        }
    }

    public void init() {
        // Code 1 is tried first; if that yields null, the plugin named by the
        // DEFAULT_LB_LOGIN_PLUGIN metadata entry is used instead.
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(1);
        if (userPlugin == null) {
            Logger.msg(LBSDK.getInstance().getApplication(), "使用默认登录相关的插件");
            userPlugin = (IUser) PluginFactory.getInstance().initPlugin(SDKTools.getMetaData(LBSDK.getInstance().getApplication(), "DEFAULT_LB_LOGIN_PLUGIN"));
            if (userPlugin == null) {
                Logger.msg(LBSDK.getInstance().getApplication(), "没有找到默认登录相关的插件");
            }
        }
    }

    public boolean isSupport(String funcName) {
        // False when no plugin is loaded, so callers can test a feature before calling it.
        return userPlugin == null ? false : userPlugin.isSupportMethod(funcName);
    }

    public void login() {
        if (userPlugin != null) {
            userPlugin.login();
        }
    }

    public void logout() {
        if (userPlugin != null) {
            userPlugin.logout();
        }
    }

}
