/*
 * Adapts one underlying SDK manager to the LBSDK login, pay, data and version interfaces. Calls
 * from the game go straight to SdkManager, while results come back through the SdkListener
 * callbacks, where each is turned into a LoginResult or Response and passed to the matching LBSDK
 * handler. Role data is the exception: submitUserData posts it to the server itself on an
 * AsyncTask, reading account and device values from LBAppService's static fields. Initialization
 * and listener registration happen once per process through a static flag, however many instances
 * are created.
 */
package com.privoto.def.sdk;

import android.app.Activity;
import android.os.AsyncTask;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.Response;
import com.lb.sdk.bean.SDKParams;
import com.lb.sdk.bean.UserExtraData;
import com.lb.sdk.listener.IData;
import com.lb.sdk.listener.IPay;
import com.lb.sdk.listener.IUser;
import com.lb.sdk.listener.IVersion;
import com.lb.sdk.utils.Arrays;
import com.lb.sdk.utils.Logger;
import com.privoto.def.sdk.api.ApiClient;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.SdkManager;
import com.privoto.def.sdk.code.listener.SdkListener;
import com.privoto.def.sdk.code.model.CallbackResult;
import com.privoto.def.sdk.code.model.LoginError;
import com.privoto.def.sdk.code.model.LoginSuccessResult;
import com.privoto.def.sdk.code.model.PayResult;
import com.privoto.def.sdk.code.model.PaySuccessResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台默认SDK插件（DEFAULT_LB_LOGIN_PLUGIN / _PAY_ / _DATA_ / _VERSION_PLUGIN）：
 * 登录、支付、数据上报、版本检测交给 SdkManager，结果转交 LBSDK
 */
public class DefaultSDKPlugin implements IUser, IPay, IData, IVersion, SdkListener {

    /** 四个插件槽位共用一个默认SDK，只初始化一次 */
    private static boolean inited = false;

    private Activity act;
    /**
     * Names for which isSupportMethod returns true.
     */
    private String[] supportedMethods = {"login", "logout", "exit", "pay", "submitUserData", "checkVersion"};

    public DefaultSDKPlugin(Activity act) {
        this.act = act;
        // Only the first instance runs this block, so SdkManager is initialised with that
        // instance's Activity and only that instance is registered as listener; later instances
        // still forward calls but receive no callbacks themselves.
        if (!inited) {
            inited = true;
            SDKParams params = LBSDK.getInstance().getSDKParams();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("gameID", params.getInt("gameID"));
            map.put("appID", params.getInt("appID"));
            map.put("agent", params.getString("agent"));
            SdkManager.getInstance().init(act, map);
            SdkManager.addListener(this);
        }
    }

    @Override
    public void login() {
        SdkManager.getInstance().login(true);
    }

    @Override
    public void logout() {
        SdkManager.getInstance().logout();
    }

    @Override
    public void exit() {
        SdkManager.getInstance().exit();
    }

    @Override
    public void pay(PayParams data) {
        // Only role, price, server, product name, description and attach are passed on; other
        // PayParams fields are not forwarded.
        SdkManager.getInstance().pay(data.getRoleId(), data.getPrice(), data.getServerId(),
                data.getProductName(), data.getProductDesc(), data.getAttach());
    }

    @Override
    public void checkVersion() {
        SdkManager.getInstance().checkUpdate();
    }

    /**
     * 角色数据上报到平台服务器
     */
    @Override
    public void submitUserData(final UserExtraData data) {
        Logger.msg(act, "========调用数据统计==========");
        // The request runs in doInBackground off the main thread; the result is only logged in
        // onPostExecute and nothing is reported back through LBSDK either way.
        new AsyncTask<Void, Void, Map>() {
            @Override
            protected Map doInBackground(Void... params) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("uid", data.getUid());
                map.put("roleid", data.getRoleID());
                map.put("datatype", data.getDataType());
                map.put("rolename", data.getRoleName());
                map.put("rolelevel", data.getRoleLevel());
                map.put("serverid", data.getServerID());
                map.put("servername", data.getServerName());
                map.put("moneynum", data.getMoneyNum());
                // username falls back to an empty string when no account is logged in, whereas the
                // other LBAppService values are read as they are.
                map.put("username", LBAppService.userInfo == null ? "" : LBAppService.userInfo.getUsername());
                map.put("attach", data.getAttach());
                map.put("device", LBAppService.deviceInfo.getDevice());
                map.put("gameid", LBAppService.gameId);
                map.put("imei", LBAppService.deviceInfo.getImei());
                map.put("agent", LBAppService.agent);
                map.put("appid", LBAppService.appId);
                map.put("deviceinfo", LBAppService.deviceInfo.getDeviceInfo());
                return ApiClient.getInstance(act).submitUserData(map);
            }

            @Override
            protected void onPostExecute(Map result) {
                Logger.msg(act, "数据统计接口回参：result = " + result);
                // code is compared through String.valueOf, so both a numeric 200 and the string
                // "200" count as success; a null or empty map counts as failure.
                if (result == null || result.isEmpty() || !"200".equals(String.valueOf(result.get("code")))) {
                    Logger.msg(act, "=====数据统计异常=====");
                } else {
                    Logger.msg(act, "=====数据统计成功=====");
                }
            }
        }.execute();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    // ---------- 默认SDK的结果，转交 LBSDK ----------

    /**
     * 登录成功（LoginSuccessResult）或支付页面的结果（PaySuccessResult / PayResult）
     */
    @Override
    public void onResult(CallbackResult result) {
        // Login success is tested first and mapped to an LBSDK LoginResult with code 1 carrying
        // username, time and sign; a PayResult goes to onPayResult, and any other CallbackResult
        // to the generic onResult.
        if (result instanceof LoginSuccessResult) {
            LoginSuccessResult r = (LoginSuccessResult) result;
            LoginResult loginRes = new LoginResult();
            loginRes.setCode(1);
            loginRes.setMsg("登录成功");
            loginRes.setUsername(r.getUsername());
            loginRes.setLogintime(r.getTime());
            loginRes.setSign(r.getSign());
            LBSDK.getInstance().onLoginResult(loginRes);
            //登录后显示悬浮窗
            SdkManager.getInstance().showFloatWindow();
        } else if (result instanceof PayResult) {
            LBSDK.getInstance().onPayResult(toResponse(result));
        } else {
            LBSDK.getInstance().onResult(toResponse(result));
        }
    }

    /**
     * 登录失败或取消（-1）
     */
    @Override
    public void onError(LoginError error) {
        // Code and message are copied unchanged, so whatever SdkManager reports, a cancel
        // included, reaches LBSDK as a LoginResult without username or sign.
        LoginResult loginRes = new LoginResult();
        loginRes.setCode(error.getCode());
        loginRes.setMsg(error.getMessage());
        LBSDK.getInstance().onLoginResult(loginRes);
    }

    @Override
    public void onPaySuccess(PaySuccessResult result) {
        LBSDK.getInstance().onPayResult(toResponse(result));
    }

    /** 支付失败 0，取消 -1 */
    @Override
    public void onPayFailed(PayResult result) {
        LBSDK.getInstance().onPayResult(toResponse(result));
    }

    /** 注销成功 1 */
    @Override
    public void onLogoutSuccess(CallbackResult result) {
        // Success and failure both go to onLogout, so only the response code tells them apart;
        // exit confirm and cancel share onExit the same way.
        LBSDK.getInstance().onLogout(toResponse(result));
    }

    /** 注销失败 0 */
    @Override
    public void onLogoutFailed(CallbackResult result) {
        LBSDK.getInstance().onLogout(toResponse(result));
    }

    /** 确认退出 1 */
    @Override
    public void onExitConfirm(CallbackResult result) {
        LBSDK.getInstance().onExit(toResponse(result));
    }

    /** 取消退出 0 */
    @Override
    public void onExitCancel(CallbackResult result) {
        LBSDK.getInstance().onExit(toResponse(result));
    }

    /**
     * Copies only code and message, so any subclass fields are dropped.
     */
    private static Response toResponse(CallbackResult result) {
        Response res = new Response();
        res.setCode(result.getCode());
        res.setMsg(result.getMessage());
        return res;
    }
}
