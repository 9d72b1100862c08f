/*
 * Static helpers that read app and device details from a Context, convert dp to pixels, build
 * random strings and open the package installer. Lookups that can fail (package info, MAC, IMEI)
 * catch exceptions and fall back to 0 or the empty string instead of throwing, so their results
 * can be used directly.
 */
package com.lb.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Random;

/**
 * 应用与设备信息工具
 */
public class AppUtil {

    private static final String RAND_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * dp转px（按系统屏幕密度）
     */
    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Uses the system density, so no Context is needed. Adding 0.5 before the int cast rounds
        // to nearest: 10dp at density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26, and 3dp
        // at 1.5 gives 4.5 + 0.5, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 状态栏高度（px），取不到时为0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such dimen exists. That case returns 0 directly instead
        // of calling getDimensionPixelSize with an invalid id, which would throw.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 应用图标的资源id
     */
    public static int getApplicationIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 版本号 versionCode，取不到时为0
     */
    public static int getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 版本名 versionName，取不到时为空串
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Shared by getVersion and getVersionName. Flags 0 requests no extra package data, and any
     * exception, such as the package not being found, is printed and turned into null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * WLAN的MAC地址，取不到时为空串
     */
    public static String getMobileMacAddr(Context context) {
        try {
            // Uses the application context for the Wi-Fi service. If the service is null, the
            // NullPointerException from getConnectionInfo is caught and the empty string is
            // returned.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 设备IMEI，取不到（无权限等）时为空串
     */
    public static String getMobileImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission this call can throw a SecurityException. The catch
            // below turns that into the empty string.
            String imei = tm.getDeviceId();
            if (imei != null) {
                return imei;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 手机型号
     */
    public static String getMobile(Context context) {
        return Build.MODEL;
    }

    /**
     * 由小写字母和数字组成的随机串
     */
    public static String randStr(int length) {
        // A new Random on every call. A length of 0 or less yields "" because the loop never runs;
        // otherwise each character is one of the 36 in RAND_CHARS.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RAND_CHARS.charAt(random.nextInt(RAND_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 打开系统安装界面安装apk
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a Context that is not an Activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uri.fromFile turns the path into a file URI, and the MIME type marks the data as an APK
        // for the system installer.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
