/*
 * Handles clicks on the login screens by matching the clicked view's id against resource ids
 * looked up by name on every click.
 */
package com.privoto.def.sdk.code.ui;

import android.view.View;

import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.NetworkImpl;
import com.lb.sdk.utils.T;
import com.privoto.def.sdk.code.account.OneKeyRegisterView;
import com.privoto.def.sdk.code.account.RegisterView;

final class LoginClickListener implements View.OnClickListener {

	LoginActivity activity;
	
	LoginClickListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}
	
	@Override
	public final void onClick(View view) {
		// Registration and go-back are checked before the network check, so they work offline.
		if (view.getId() == MResource.getIdByName(activity, "id", "lb_register_layout")) {
			LoginActivity.loginState = 2;
			RegisterView registerView = new RegisterView(activity, activity.innerResultCallback);
			registerView.setBackListener(activity.clickListener);
			activity.pushView(registerView.getRootView());
		
		} else if (view.getId() == MResource.getIdByName(activity, "id", "lb_go_back_tv")) {
			activity.showPreviousView();
			LoginActivity.loginState = 0;
			
		} else if (view.getId() != MResource.getIdByName(activity, "id", "lb_float_close") && !NetworkImpl.isNetWorkConneted(activity)) {
			T.showShort(activity, "网络连接错误，请检查当前网络状态！");
		
		} else if (view.getId() == MResource.getIdByName(activity, "id", "lb_register_tv")) {
			
			// Back is ignored while one-key registration runs; RegisterDialogCallback pushes its
			// view when the registration view reports ready.
			LoginActivity.loginState = 1;
			
			OneKeyRegisterView oneKeyRegisterView = 
					new OneKeyRegisterView(activity, activity.innerResultCallback);
			oneKeyRegisterView.oneKeyRegister(
					new RegisterDialogCallback(this, oneKeyRegisterView));
		
		} else if ( view.getId() == MResource.getIdByName(this.activity, "id", "lb_float_close") ) {
			// Cancels the ad timer first, then delivers the result and finishes; either step is
			// skipped if its static field is null.
			if ( null != LoginActivity.adCloseTimer ) {
				LoginActivity.adCloseTimer.cancel();
			}
			if ( null != LoginActivity.resultNotifier ) {
				LoginActivity.resultNotifier.notifyAndFinish();
			}
		}
	}
	
}
