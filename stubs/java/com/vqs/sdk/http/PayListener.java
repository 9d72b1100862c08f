// Stand-in for com.vqs.sdk.http.PayListener, the channel (Vqs) SDK's billing callback.
package com.vqs.sdk.http;

/**
 * Billing results of VqsManager.Pay(...).
 */
public interface PayListener {

    void PaySuccess(String s);

    void PayFailure(String s);

    void PayCanle(String s);
}
