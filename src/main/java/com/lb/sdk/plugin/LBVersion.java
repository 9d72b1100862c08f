/*
 * Singleton wrapper around the version-check plugin: init picks it, and checkVersion forwards to
 * it, doing nothing when none was found.
 */
package com.lb.sdk.plugin;

import com.lb.sdk.LBSDK;
import com.lb.sdk.listener.IVersion;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.PluginFactory;
import com.lb.sdk.utils.SDKTools;

public class LBVersion {

    private static LBVersion instance;
    private IVersion version;

    private LBVersion() {

    }

    public static LBVersion getInstance() {
        if (instance == null) {
            instance = new LBVersion();
        }
        return instance;
    }

    public void checkVersion() {
        if (version != null) {
            version.checkVersion();
        }
    }

    public void init() {
        // Code 4 is tried first, with a fallback to the plugin named by the
        // DEFAULT_LB_VERSION_PLUGIN metadata entry when that yields null.
        version = (IVersion) PluginFactory.getInstance().initPlugin(4);
        if (version == null) {
            Logger.msg(LBSDK.getInstance().getApplication(), "找到默认版本检测插件");
            version = (IVersion) PluginFactory.getInstance().initPlugin(SDKTools.getMetaData(LBSDK.getInstance().getApplication(), "DEFAULT_LB_VERSION_PLUGIN"));
            if (version == null) {
                Logger.msg(LBSDK.getInstance().getApplication(), "没有找到默认升级相关的插件");
            }
        }
    }

    public boolean isSupport(String funcName) {
        // Returns false while no plugin is loaded, including before init.
        return version == null ? false : version.isSupportMethod(funcName);
    }

}
