/*
 * Holds a successful login result until the ad screen is closed, then delivers it and ends the
 * login activity.
 */
package com.privoto.def.sdk.code.ui;

import com.privoto.def.sdk.code.listener.SdkListener;
import com.privoto.def.sdk.code.model.LoginSuccessResult;


public class LoginResultNotifier {
	
	 private final LoginSuccessResult result;
	 final LoginResultListener parent;
     
     LoginResultNotifier(LoginResultListener listener, LoginSuccessResult loginResult) {
         this.parent = listener;
         this.result = loginResult;
     }
 	
	 public void notifyAndFinish() {
		 // The static state is reset before finishing, so a later login starts with back
		 // cancelling.
		 LoginActivity.loginState = 0;
         // Each listener gets the same result object, in list order.
         for (SdkListener payListener: LoginActivity.listeners) {
             payListener.onResult(result);
         }
         
         this.parent.activity.finish();
	}
         

}
