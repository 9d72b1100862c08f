/*
 * User plugin contract for login, logout and exit, plus a query for supported method names.
 */
package com.lb.sdk.listener;

/**
 * 登录相关插件：登录、注销、退出
 */
public interface IUser {

    void login();

    void logout();

    void exit();

    boolean isSupportMethod(String methodName);
}
