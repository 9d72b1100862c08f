// Stand-in for com.switfpass.pay.MainApplication, the SwiftPass (WeChat billing) SDK's constants.
package com.switfpass.pay;

/**
 * SwiftPass trade types.
 */
public class MainApplication {

    /** WeChat H5 (wap) payment. */
    public static final String PAY_WX_WAP = "pay.weixin.wap";
}
