/*
 * Compresses a string's UTF-8 bytes with GZIP and encodes them as single-line URL-safe Base64.
 * Null or empty input is returned unchanged, and any failure yields null.
 */
package com.lb.sdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 数据压缩：GZIP压缩后做URL安全的Base64（不换行），可直接放进链接参数
 */
public class EncryptUtil {

    public static String compress(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes("UTF-8"));
            // Closing gzip before toByteArray writes the remaining compressed data and the
            // trailer. Reading earlier would give incomplete output.
            gzip.close();
            return Base64.encodeToString(out.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
