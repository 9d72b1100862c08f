/*
 * Closes the account login screen by returning to the view below it.
 */
package com.privoto.def.sdk.code.ui;

public class LoginCancelListener {
	final LoginViewCallback parent;

	LoginCancelListener(LoginViewCallback viewCallback) {
		this.parent = viewCallback;
	}
	
	public void onDismiss() {
		this.parent.activity.showPreviousView();
		
		// Resetting to 0 lets the next back press cancel the login again.
		LoginActivity.loginState = 0;
   }
	

}
