/*
 * Fills the pay, data and version plugin slots by forwarding each call to the MyLBSDK singleton;
 * only pay gets the activity this plugin was built with.
 */
package com.privoto.join.sdk;

import android.app.Activity;

import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.UserExtraData;
import com.lb.sdk.listener.IData;
import com.lb.sdk.listener.IPay;
import com.lb.sdk.listener.IVersion;
import com.lb.sdk.utils.Arrays;

/**
 * 渠道的支付、数据统计、版本检测插件（插件配置中的2、3、4号位），都交给MyLBSDK实现；
 * SDK的初始化由登录插件MyLBUser完成
 */
public class MyLBPlugin implements IPay, IData, IVersion {
    private Activity act;
    /**
     * The calls this plugin answers; isSupportMethod reports on this list alone.
     */
    private String[] supportedMethods = {"pay","submitUserData","checkVersion"};

    public MyLBPlugin(Activity act){
        this.act = act;
    }

    @Override
    public void pay(PayParams data) {
        MyLBSDK.getInstance().pay(act, data);
    }

    @Override
    public void submitUserData(UserExtraData data) {
        MyLBSDK.getInstance().submitUserData(data);
    }

    @Override
    public void checkVersion() {
        MyLBSDK.getInstance().checkVersion();
    }

    /**
     * 重写此方法为了对第三方接口按需支持
     * @param methodName
     */
    @Override
    public boolean isSupportMethod(String methodName){
        // Result comes from Arrays.contain over the list above, so a name such as "exit", which is
        // not listed, is reported unsupported.
        return Arrays.contain(supportedMethods,methodName);
    }
}
