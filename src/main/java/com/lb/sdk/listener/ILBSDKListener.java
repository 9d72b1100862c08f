/*
 * Callbacks that deliver results to the game: one general callback, plus one each for login,
 * logout, payment and exit.
 */
package com.lb.sdk.listener;

import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.Response;

/**
 * 游戏接收SDK结果的监听
 */
public interface ILBSDKListener {

    void onResult(Response result);

    void onLoginResult(LoginResult result);

    void onLogout(Response result);

    void onPayResult(Response result);

    void onExit(Response result);
}
