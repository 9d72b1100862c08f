/*
 * Reads SDK configuration from three places: a properties file in assets, the manifest meta-data,
 * and the default browser User-Agent. The properties file is turned into SDKParams, and the
 * User-Agent is cached in a static field. Each reader returns a fallback (empty params, empty
 * Bundle, null or the JVM agent) instead of throwing.
 */
package com.lb.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.lb.sdk.bean.SDKParams;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * SDK配置读取：assets中的SDK参数文件、清单中的meta-data、浏览器UA
 */
public class SDKTools {

    /** assets中的SDK参数文件（properties格式：gameID、appID、agent） */
    public static final String SDK_PARAMS_FILE = "lb_developer_config.properties";

    /**
     * Filled by getUserUa; once non-null, it is returned as is on every later call.
     */
    private static String userUa;

    /**
     * 读取assets中的SDK参数文件，读不到时返回没有任何键的SDKParams
     */
    public static SDKParams getSDKParams(Context context) {
        Map<String, String> configs = new HashMap<String, String>();
        InputStream in = null;
        try {
            in = context.getAssets().open(SDK_PARAMS_FILE);
            Properties props = new Properties();
            // Reading through a UTF-8 Reader keeps non-ASCII values intact. Properties.load on a
            // raw stream would read them as ISO-8859-1.
            props.load(new InputStreamReader(in, "UTF-8"));
            for (String name : props.stringPropertyNames()) {
                // Values are trimmed; keys are used as Properties parsed them. Copying starts only
                // after a full load, so a load error leaves configs empty.
                configs.put(name, props.getProperty(name).trim());
            }
        } catch (Exception e) {
            Logger.msg(context, "读取SDK参数文件失败：" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return new SDKParams(configs);
    }

    /**
     * 应用的全部meta-data，没有时返回空Bundle
     */
    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data entries. Returning an empty
            // Bundle spares callers a null check.
            if (appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * 取一项meta-data的字符串值，没有该项时返回null
     */
    public static String getMetaData(Context context, String key) {
        Object value = getMetaData(context).get(key);
        // A numeric manifest value such as 123 is stored as a number, so String.valueOf turns it
        // into "123".
        return value == null ? null : String.valueOf(value);
    }

    /**
     * 本机浏览器的User-Agent，首次取得后缓存
     */
    public static String getUserUa(Context context) {
        if (userUa == null) {
            try {
                userUa = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                e.printStackTrace();
                // Falls back to the JVM http.agent property, which may itself be null. A null
                // result means the next call tries again.
                userUa = System.getProperty("http.agent");
            }
        }
        return userUa;
    }
}
