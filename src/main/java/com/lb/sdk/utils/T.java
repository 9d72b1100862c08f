/*
 * Shows the given text as a short Toast on the supplied context.
 */
package com.lb.sdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class T {

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
