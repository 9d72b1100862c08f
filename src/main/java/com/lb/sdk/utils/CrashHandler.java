/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it builds a
 * report of time, app version, device model, Android release, thread name and stack trace, logs it
 * and writes it to a timestamped file under the app's files directory. It then passes the
 * exception to the handler that was installed before it. Without init, context stays null: the
 * version lines fall back to "" and 0, the file write fails inside its catch, and no earlier
 * handler is called.
 */
package com.lb.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 错误日志搜集：未捕获的异常连同设备、版本信息写入应用私有目录 crash/ 下的日志文件，
 * 再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {

    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 设为默认的未捕获异常处理器；重复调用不会把自己当作原处理器
     */
    public void init(Context context) {
        // Keeps the application context so the singleton does not hold on to an Activity. Falls
        // back to the given context when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when already installed keeps defaultHandler from pointing at this object.
        // Otherwise uncaughtException would call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String log = buildLog(thread, ex);
        Log.e(TAG, log);
        saveLog(log);
        // With no earlier handler, processing stops after logging and saving.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private String buildLog(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        // Locale.CHINA fixes the timestamp format no matter what the device locale is.
        pw.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        pw.println("versionName=" + AppUtil.getVersionName(context));
        pw.println("versionCode=" + AppUtil.getVersion(context));
        pw.println("model=" + Build.MODEL);
        pw.println("android=" + Build.VERSION.RELEASE);
        pw.println("thread=" + thread.getName());
        ex.printStackTrace(pw);
        pw.close();
        return writer.toString();
    }

    private void saveLog(String log) {
        try {
            // The crash directory is created on first use.
            File dir = new File(context.getFilesDir(), "crash");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name uses the current millisecond time, so crashes at different moments get
            // separate files.
            File file = new File(dir, "crash-" + System.currentTimeMillis() + ".log");
            FileOutputStream out = new FileOutputStream(file);
            out.write(log.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            Log.e(TAG, "保存错误日志失败", e);
        }
    }
}
