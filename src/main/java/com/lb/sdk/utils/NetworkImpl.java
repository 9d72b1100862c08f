/*
 * Sends form-encoded POST requests with HttpURLConnection and checks connectivity through
 * ConnectivityManager. doRequestPost builds a URL-encoded body, logs it and writes it with a
 * matching Content-Length. It returns the response body only for HTTP 200; any other status, or
 * any exception, returns null. The connection is disconnected in finally whenever one was opened.
 */
package com.lb.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：表单POST（UTF-8），返回服务端回复的正文
 */
public class NetworkImpl {

    /**
     * 15 seconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    /**
     * 以 application/x-www-form-urlencoded 提交params，HTTP 200时返回回复正文，其他情况返回null
     */
    public static String doRequestPost(Context context, String url, Map<?, ?> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<?, ?> entry : params.entrySet()) {
                    // The separator goes before every pair except the first, so a map holding a=1
                    // and b=2 gives a=1&b=2, in the map's iteration order.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    Object value = entry.getValue();
                    body.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
                            .append('=')
                            .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
                }
            }
            // The logged line contains every parameter, but Logger prints it only in DEBUG builds.
            Logger.msg(context, "请求地址：" + url + " 参数：" + body);
            byte[] data = body.toString().getBytes("UTF-8");

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The length is the byte count of the UTF-8 body, not the character count, so each
            // Chinese character adds three.
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.flush();
            out.close();

            // Any status other than 200, even another 2xx, counts as failure, and the body is not
            // read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.msg(context, "请求失败，响应码：" + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Reads in 1 KB chunks until read returns -1 and buffers the whole body before
            // decoding. A multi-byte character split across two chunks therefore still decodes
            // correctly.
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            in.close();
            String result = new String(bos.toByteArray(), "UTF-8");
            Logger.msg(context, "返回结果：" + result);
            return result;
        } catch (Exception e) {
            Logger.msg(context, "请求异常：" + e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetWorkConneted(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as offline.
        return info != null && info.isConnected();
    }
}
