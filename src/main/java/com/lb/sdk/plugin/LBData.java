/*
 * Singleton wrapper around the data statistics plugin (IData). init picks the plugin once, and the
 * other methods forward to it or do nothing when none was found.
 */
package com.lb.sdk.plugin;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.UserExtraData;
import com.lb.sdk.listener.IData;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.PluginFactory;
import com.lb.sdk.utils.SDKTools;

public class LBData {

    private static LBData instance;
    private IData data;

    private LBData() {

    }

    public static LBData getInstance() {
        if (instance == null) {
            instance = new LBData();
        }
        return instance;
    }

    public void init() {
        // Tries PluginFactory's plugin for code 3 first. Only when that yields null does it fall
        // back to the plugin named by the DEFAULT_LB_DATA_PLUGIN application metadata.
        data = (IData) PluginFactory.getInstance().initPlugin(3);
        if (data == null) {
            Logger.msg(LBSDK.getInstance().getApplication(), "使用默认数据统计插件");
            data = (IData) PluginFactory.getInstance().initPlugin(SDKTools.getMetaData(LBSDK.getInstance().getApplication(), "DEFAULT_LB_DATA_PLUGIN"));
            if (data == null) {
                Logger.msg(LBSDK.getInstance().getApplication(), "没有找到默认数据统计相关的插件");
            }
        }
    }

    public boolean isSupport(String funcName) {
        // False whenever no plugin is loaded, including before init.
        return data == null ? false : data.isSupportMethod(funcName);
    }

    public void submitUserData(UserExtraData data) {
        if (this.data != null) {
            this.data.submitUserData(data);
        }
    }

}
