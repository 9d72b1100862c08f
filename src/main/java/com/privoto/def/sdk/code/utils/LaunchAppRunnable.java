/*
 * Opens another installed app by package name through the JavaScript interface's context, or
 * toasts that it is not installed.
 */
package com.privoto.def.sdk.code.utils;

import android.content.Intent;

import com.lb.sdk.utils.T;

/**
 * 启动贴面广告指定包名的应用
 */
final class LaunchAppRunnable implements Runnable {

    private CloseWindowJavaScriptInterface jsInterface;
    private final String packageName;

    LaunchAppRunnable(CloseWindowJavaScriptInterface jsInterface, String packageName) {
        this.jsInterface = jsInterface;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        Intent intent = jsInterface.ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage gives null when the package is absent or has no launcher
        // activity.
        if (intent == null) {
            T.showShort(jsInterface.ctx, "应用未安装");
            return;
        }
        // Needed because ctx may not be an activity, and starting from such a context requires a
        // new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        jsInterface.ctx.startActivity(intent);
    }
}
