// Stand-in for com.vqs.sdk.VqsManager, the channel (Vqs) SDK's entry: sign-in, billing, sign-out.
// Sign-in always succeeds with a stand-in channel account; billing answers unpaid unless a test
// sets another answer with setPayResult.
package com.vqs.sdk;

import android.app.Activity;

import com.lb.sdk.utils.Md5Util;
import com.lb.sdk.utils.SDKTools;
import com.vqs.sdk.http.CancelListener;
import com.vqs.sdk.http.LoginListener;
import com.vqs.sdk.http.PayListener;

/**
 * The channel SDK. Every answer goes back through the listener set for it.
 */
public class VqsManager {

    /** The stand-in channel account that sign-in answers with. */
    public static final String USER_ID = "vqs10001";
    public static final String PLAYER_NAME = "vqsplayer";

    private static VqsManager instance;
    /** Billing answer: 1 paid, 0 unpaid (default), -1 cancelled. */
    private static int payResult = 0;

    Activity activity;
    LoginListener loginListener;
    PayListener payListener;
    CancelListener cancelListener;

    private VqsManager() {
    }

    public static VqsManager getInstance() {
        if (instance == null) {
            instance = new VqsManager();
        }
        return instance;
    }

    /**
     * Tests only: the answer the next payments get (1 paid, 0 unpaid, -1 cancelled).
     */
    public static void setPayResult(int result) {
        payResult = result;
    }

    public void init(Activity act) {
        this.activity = act;
    }

    public void setLoginListener(LoginListener listener) {
        this.loginListener = listener;
    }

    public void setPayListener(PayListener listener) {
        this.payListener = listener;
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Sign-in: answers LoginSuccess with the channel account, the time in seconds and the sign
     * md5("username=" + userID + "&appkey=" + QSZS_APP_KEY + "&logintime=" + time).
     */
    public void play() {
        if (loginListener == null) {
            return;
        }
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String appkey = SDKTools.getMetaData(activity, "QSZS_APP_KEY");
        String sign = Md5Util.md5("username=" + USER_ID + "&appkey=" + appkey + "&logintime=" + time);
        loginListener.LoginSuccess("登录成功", USER_ID, PLAYER_NAME, time, sign);
    }

    /**
     * Billing.
     * @param price       amount in fen
     * @param productName product name
     * @param orderId     the platform's order id
     * @param extra       pass-through data
     */
    public void Pay(String price, String productName, String orderId, String extra) {
        if (payListener == null) {
            return;
        }
        if (payResult == 1) {
            payListener.PaySuccess(orderId);
        } else if (payResult == -1) {
            payListener.PayCanle(orderId);
        } else {
            payListener.PayFailure(orderId);
        }
    }

    /**
     * Sign-out: answers CancelSuccess.
     */
    public void loginCancel() {
        if (cancelListener != null) {
            cancelListener.CancelSuccess("注销成功");
        }
    }
}
