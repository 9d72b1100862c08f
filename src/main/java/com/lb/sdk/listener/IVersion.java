/*
 * Version-check plugin contract with a check call and a supported-method query.
 */
package com.lb.sdk.listener;

/**
 * 版本检测插件
 */
public interface IVersion {

    void checkVersion();

    boolean isSupportMethod(String methodName);
}
