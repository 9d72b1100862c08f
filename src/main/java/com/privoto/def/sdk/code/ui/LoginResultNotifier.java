package com.privoto.def.sdk.code.ui;

import com.privoto.def.sdk.code.listener.PayListener2;
import com.privoto.def.sdk.code.model.LoginResult2;


public class LoginResultNotifier {
	
	 private final LoginResult2 result;
	 final LoginResultListener parent;
     
     LoginResultNotifier(LoginResultListener listener, LoginResult2 loginResult) {
         this.parent = listener;
         this.result = loginResult;
     }
 	
	 public void notifyAndFinish() {
		 LoginActivity.loginState = 0;
         for (PayListener2 payListener: LoginActivity.listeners) {
             payListener.onResult(result);
         }
         
         this.parent.activity.finish();
	}
         

}
