/*
 * Callbacks the default SDK uses to report results; DefaultSDKPlugin implements it, sending logout
 * success and failure to one LBSDK handler and exit confirm and cancel to another.
 */
package com.privoto.def.sdk.code.listener;

import com.privoto.def.sdk.code.model.CallbackResult;
import com.privoto.def.sdk.code.model.LoginError;
import com.privoto.def.sdk.code.model.PayResult;
import com.privoto.def.sdk.code.model.PaySuccessResult;

/**
 * 默认SDK的结果监听：登录、支付、注销、退出
 */
public interface SdkListener {

    /** 登录成功（LoginSuccessResult）或支付页面的结果（PaySuccessResult / PayResult） */
    void onResult(CallbackResult result);

    /** 登录失败或取消 */
    void onError(LoginError error);

    void onPaySuccess(PaySuccessResult result);

    void onPayFailed(PayResult result);

    void onLogoutSuccess(CallbackResult result);

    void onLogoutFailed(CallbackResult result);

    void onExitConfirm(CallbackResult result);

    void onExitCancel(CallbackResult result);
}
