/*
 * Adapts LBSDK's user calls to MyLBSDK. Building it runs MyLBSDK.initSDK with LBSDK's params, so
 * it must exist before login, pay or logout are used. login, logout and exit call MyLBSDK first
 * and then the adapter's default, and isSupportMethod reports only the names in supportedMethods.
 */
package com.privoto.join.sdk;

import android.app.Activity;

import com.lb.sdk.LBSDK;
import com.lb.sdk.listener.impl.LBUserAdapter;
import com.lb.sdk.utils.Arrays;

/**
 * 提供所有的游戏需要的方法重写（若SDK提供了此方法，可以将函数实体调用第三方SDK的实体函数实现方法）
 */
public class MyLBUser extends LBUserAdapter{
    private Activity act;
    /**
     * isSupportMethod looks method names up in this list, so a name missing here is reported as
     * unsupported.
     */
    private String[] supportedMethods = {"login","pay","submitUserData","logout"};

    /**
     * 在这里初始化你需要接入的第三方sdk的必要的参数
     * @param act
     */
    public MyLBUser(Activity act){
        this.act = act;
        //初始化sdk接入相关的逻辑
        MyLBSDK.getInstance().initSDK(act,LBSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        // This only starts the login; the result reaches LBSDK later through MyLBSDK's login
        // listener.
        MyLBSDK.getInstance().login(LBSDK.getInstance().getContext());
        super.login();
    }

    @Override
    public void logout() {
        MyLBSDK.getInstance().logout();
        super.logout();
    }

    @Override
    public void exit() {
        MyLBSDK.getInstance().exit();
        super.exit();
    }

    /**
     * 重写此方法为了对第三方接口按需支持
     * @param methodName
     */
    @Override
    public boolean isSupportMethod(String methodName){
        return Arrays.contain(supportedMethods,methodName);
    }
}
