/*
 * Encrypts a string with an RC4-style keystream keyed from MD5 digests of appkey, returning
 * URL-safe Base64 without padding. The plaintext is prefixed with a ten-zero expiry field and the
 * first 16 hex digits of md5(str + keyb). Nothing per call is random, so equal inputs give equal
 * outputs; any exception yields the empty string.
 */
package com.lb.sdk.utils;

import android.util.Base64;

/**
 * 提交给平台的密码加密（authcode方式：以appkey派生的密钥做RC4式异或，URL安全的Base64输出（'-'、'_'，可直接放入链接参数），去掉'='），
 * 不带随机密钥与有效期，同一明文总得到同一密文；appkey也用于平台请求的md5签名
 */
public class AuthCode {

    /** 平台分配的应用密钥 */
    public static final String appkey = "lbsdk_sample_appkey";

    public static String authCode(String str) {
        try {
            String key = Md5Util.md5(appkey);
            // keya and keyb come from the two 16-character halves of the 32-character hex digest
            // of appkey. keyb only feeds the checksum prefix.
            String keya = Md5Util.md5(key.substring(0, 16));
            String keyb = Md5Util.md5(key.substring(16, 32));
            String cryptkey = keya + Md5Util.md5(keya);
            // cryptkey is 64 hex characters, so keyBytes has 64 bytes, and rndkey repeats them
            // four times across its 256 slots.
            byte[] keyBytes = cryptkey.getBytes("UTF-8");

            // 10位有效期（0为不过期）+ 16位校验 + 明文
            byte[] data = ("0000000000" + Md5Util.md5(str + keyb).substring(0, 16) + str).getBytes("UTF-8");

            int[] box = new int[256];
            int[] rndkey = new int[256];
            for (int i = 0; i < 256; i++) {
                box[i] = i;
                rndkey[i] = keyBytes[i % keyBytes.length] & 0xff;
            }
            for (int i = 0, j = 0; i < 256; i++) {
                j = (j + box[i] + rndkey[i]) % 256;
                int tmp = box[i];
                box[i] = box[j];
                box[j] = tmp;
            }
            byte[] result = new byte[data.length];
            for (int i = 0, a = 0, j = 0; i < data.length; i++) {
                a = (a + 1) % 256;
                j = (j + box[a]) % 256;
                int tmp = box[a];
                box[a] = box[j];
                box[j] = tmp;
                // Each output byte XORs one data byte with the next keystream byte. box keeps
                // being swapped as it goes, so equal data bytes at different positions encrypt
                // differently.
                result[i] = (byte) ((data[i] & 0xff) ^ box[(box[a] + box[j]) % 256]);
            }
            return Base64.encodeToString(result, Base64.NO_WRAP | Base64.URL_SAFE).replace("=", "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
