/*
 * Writes info and debug log lines under one tag, but only when the build's DEBUG flag is true.
 * String.valueOf prints a null message as "null" instead of failing.
 */
package com.lb.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.norvavo.lb.BuildConfig;

/**
 * SDK日志，只在 BuildConfig.DEBUG 打开时输出
 */
public class Logger {

    private static final String TAG = "LBSDK";

    public static void msg(Context context, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void debug(Context context, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
