/*
 * Signs UTF-8 content with SHA1withRSA, using a private key given as Base64 of PKCS#8 bytes, and
 * returns the signature as single-line Base64. A bad key, a null argument or any other failure is
 * printed and returns null.
 */
package com.lb.sdk.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA签名（支付宝订单）：SHA1withRSA，私钥为PKCS8格式的Base64串
 */
public class Rsa {

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * 返回Base64的签名，失败时返回null
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
