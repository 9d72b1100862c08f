// Stand-in for com.vqs.sdk.http.LoginListener, the channel (Vqs) SDK's sign-in callback.
package com.vqs.sdk.http;

/**
 * Sign-in results of VqsManager.play().
 */
public interface LoginListener {

    /**
     * @param result  the channel's reply text
     * @param userID  the channel user id
     * @param PlayerName the player's nickname
     * @param Time    sign-in time (seconds)
     * @param sign    md5 of "username=&lt;userID&gt;&amp;appkey=&lt;QSZS_APP_KEY&gt;&amp;logintime=&lt;Time&gt;"
     */
    void LoginSuccess(String result, String userID, String PlayerName, String Time, String sign);

    void LoginFailure(String s);

    void LoginCanle(String s);
}
