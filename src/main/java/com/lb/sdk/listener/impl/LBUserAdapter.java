/*
 * Gives every IUser method an empty body and reports no method as supported. Subclasses override
 * only the calls they handle.
 */
package com.lb.sdk.listener.impl;

import com.lb.sdk.listener.IUser;

/**
 * 登录插件的空实现，渠道插件按需重写
 */
public abstract class LBUserAdapter implements IUser {

    @Override
    public void login() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
