/*
 * Runs the login flow in one activity by pushing one screen after another: the first login screen,
 * account login, registration, one-key registration and a post-login ad. The static loginState,
 * which the helper listeners set as they push screens, decides how back behaves. Static listeners
 * and callbacks are shared with the other classes in this package and must be assigned before the
 * activity starts.
 */
package com.privoto.def.sdk.code.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.privoto.def.sdk.code.account.AdCloseCountdownTimer;
import com.privoto.def.sdk.code.account.LoginViewBuilder;
import com.privoto.def.sdk.code.listener.SdkListener;
import com.privoto.def.sdk.code.model.LoginError;

import java.util.Iterator;
import java.util.List;

public class LoginActivity extends BaseActivity {
	/**
	 * Gets the login result or a cancel error; it is iterated without a null check, so it must be
	 * set before the user can press back in state 0.
	 */
	public static List<SdkListener> listeners;
	public static LoginResultCallback resultCallback;
	public static LoginResultNotifier resultNotifier;
	/**
	 * LoginClickListener cancels this timer when the ad's close button is clicked, if it is set.
	 */
	public static AdCloseCountdownTimer adCloseTimer;
	
	/**
	 * Decides what onBackPressed() does:
	 * 0, first screen: back cancels the login
	 * 1, back is ignored
	 * 2, register screen: back returns to the first screen
	 */
	public static int loginState = 0;
	
	Handler handler = new Handler();
	/**
	 * Callbacks are created with this activity, so views built later can push screens and report
	 * results back to it.
	 */
	private ViewSwitchCallback viewCallback = new LoginViewCallback(this);
	View.OnClickListener clickListener = new LoginClickListener(this);
	
	LoginResultCallback innerResultCallback = new LoginResultListener(this);

	public LoginActivity() {
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		
		if (loginState != 1) {
			// LoginViewBuilder.cancelled is set before the screen changes, on every back press
			// that is not ignored.
			LoginViewBuilder.cancelled = true;
			showPreviousView();
		
			// In state 0 showPreviousView has usually closed the activity, so listeners get a
			// LoginError with code -1; in state 2, back returns to the first screen and the state
			// is reset to 0.
			if (loginState == 0) {
				LoginError loginError = new LoginError(-1, "用户取消登录");
				for (Iterator<SdkListener> iterator = listeners.iterator(); iterator.hasNext();) {
					SdkListener payListener = iterator.next();
					payListener.onError(loginError);
				
				}
			} else {
				loginState = 0;
			}
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		
		super.onCreate(bundle);
		LoginViewBuilder vBuilder = new LoginViewBuilder(this, listeners, viewCallback,innerResultCallback);
		vBuilder.setClickListener(clickListener);
		// The first login screen is the bottom of the view stack, so back from it finishes the
		// activity.
		pushView(vBuilder.build());
	}
}
