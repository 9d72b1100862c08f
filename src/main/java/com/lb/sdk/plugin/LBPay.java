/*
 * Singleton wrapper around the payment plugin: init chooses the plugin, and pay checks the order
 * fields before handing them to it.
 */
package com.lb.sdk.plugin;

import android.text.TextUtils;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.listener.IPay;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.PluginFactory;
import com.lb.sdk.utils.SDKTools;
import com.lb.sdk.utils.T;

public class LBPay {

    private static LBPay instance;
    private IPay payPlugin;

    private LBPay() {

    }

    public static LBPay getInstance() {
        if (instance == null) {
            instance = new LBPay();
        }
        return instance;
    }

    public void init() {
        // Code 2 is tried first; the DEFAULT_LB_PAY_PLUGIN metadata entry is the fallback when
        // that returns null.
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2);
        if (payPlugin == null) {
            Logger.msg(LBSDK.getInstance().getApplication(), "使用默认支付插件");
            payPlugin = (IPay) PluginFactory.getInstance().initPlugin(SDKTools.getMetaData(LBSDK.getInstance().getApplication(), "DEFAULT_LB_PAY_PLUGIN"));
            if (payPlugin == null) {
                Logger.msg(LBSDK.getInstance().getApplication(), "没有找到默认支付相关的插件");
            }
        }
    }

    public boolean isSupport(String funcName) {
        return payPlugin == null ? false : payPlugin.isSupportMethod(funcName);
    }

    /**
     * Does nothing when no plugin is loaded. Otherwise the eight fields are checked in order, and
     * only the first empty one (null or "") is reported as a short toast, after which the payment
     * is dropped. For example, roleId "1001" with roleLevel "" stops at the role-level toast and
     * never reaches the server checks. The toasts ask for -1 when a value is unknown, and "-1"
     * passes because it is non-empty. Only when every field is non-empty does the request go to
     * payPlugin.pay.
     */
    public void pay(PayParams info) {
        if (payPlugin != null) {
            if (TextUtils.isEmpty(info.getRoleId())) {
                T.showShort(LBSDK.getInstance().getApplication(), "[支付]角色编号不能为空(若没有，请填默认值-1)");
            } else if (TextUtils.isEmpty(info.getRoleLevel())) {
                T.showShort(LBSDK.getInstance().getApplication(), "[支付]角色等级不能为空(若没有，请填默认值-1)");
            } else if (TextUtils.isEmpty(info.getRoleName())) {
                T.showShort(LBSDK.getInstance().getApplication(), "[支付]角色名称不能为空(若没有，请填默认值-1)");
            } else if (TextUtils.isEmpty(info.getServerId())) {
                T.showShort(LBSDK.getInstance().getApplication(), "[支付]服务器编号不能为空(若没有，请填默认值-1)");
            } else if (TextUtils.isEmpty(info.getServerName())) {
                T.showShort(LBSDK.getInstance().getApplication(), "[支付]服务器名称不能为空(若没有，请填默认值-1)");
            } else if (TextUtils.isEmpty(info.getProductId())) {
                T.showShort(LBSDK.getInstance().getApplication(), "[支付]商品编号不能为空(若没有，请填默认值-1)");
            } else if (TextUtils.isEmpty(info.getProductName())) {
                T.showShort(LBSDK.getInstance().getApplication(), "[支付]商品名称不能为空(若没有，请填默认值-1)");
            } else if (TextUtils.isEmpty(info.getProductDesc())) {
                T.showShort(LBSDK.getInstance().getApplication(), "[支付]商品描述不能为空(若没有，请填默认值-1)");
            } else {
                payPlugin.pay(info);
            }
        }
    }

}
