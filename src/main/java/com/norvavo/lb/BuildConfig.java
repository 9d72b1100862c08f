package com.norvavo.lb;

/**
 * 调试开关
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
