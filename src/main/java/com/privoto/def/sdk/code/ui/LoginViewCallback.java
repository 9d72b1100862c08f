/*
 * Switches the login activity to the account login screen when the first screen asks for it.
 */
package com.privoto.def.sdk.code.ui;

import com.privoto.def.sdk.code.account.AccountLoginViewBuilder;

final class LoginViewCallback implements ViewSwitchCallback {

	final LoginActivity activity;
	
	LoginViewCallback(LoginActivity act) {
		activity = act;
	}
	
	@Override
	public final void onLoginRequested() {
		// Back is ignored on this screen; the LoginCancelListener returns to the previous view and
		// resets the state to 0.
		LoginActivity.loginState = 1;
		AccountLoginViewBuilder accountLoginViewBuilder = new AccountLoginViewBuilder(
				activity, new LoginCancelListener(this));
		
		activity.pushView(accountLoginViewBuilder.build());
	}
	
}
