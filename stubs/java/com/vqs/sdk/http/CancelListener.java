// Stand-in for com.vqs.sdk.http.CancelListener, the channel (Vqs) SDK's sign-out callback.
package com.vqs.sdk.http;

/**
 * Sign-out results of VqsManager.loginCancel().
 */
public interface CancelListener {

    void CancelSuccess(String string);

    void CancelFailure(String string);
}
