/*
 * Data plugin contract: submit role data and report which method names are supported.
 */
package com.lb.sdk.listener;

import com.lb.sdk.bean.UserExtraData;

/**
 * 数据统计插件：提交角色数据
 */
public interface IData {

    void submitUserData(UserExtraData data);

    boolean isSupportMethod(String methodName);
}
