/*
 * Handles a successful login by showing an ad screen before the result is delivered.
 */
package com.privoto.def.sdk.code.ui;

import com.privoto.def.sdk.code.account.AdView;
import com.privoto.def.sdk.code.model.LoginSuccessResult;

final class LoginResultListener implements LoginResultCallback {
    
    final LoginActivity activity;
    
    LoginResultListener(LoginActivity a) {
        this.activity = a;
    }
    
    @Override
    public final void onLoginResult(LoginSuccessResult loginResult) {
        // State 1 makes back do nothing on the ad, so the user leaves it only through the close
        // button.
        LoginActivity.loginState = 1;
        // The result travels in a LoginResultNotifier; the close button is routed to
        // LoginClickListener, which calls notifyAndFinish.
        AdView adView = new AdView(activity, new LoginResultNotifier(this, loginResult));
        adView.setCloseListener(this.activity.clickListener);
        this.activity.pushView(adView.getRootView());
    }
    
}
