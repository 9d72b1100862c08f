/*
 * Changes the colour of the line under the register screen's account or password field as that
 * field gains or loses focus, matching the view by id against RegisterView's fields.
 */
package com.privoto.def.sdk.code.account;

import android.view.View;

/**
 * 注册界面输入框焦点监听：高亮当前输入框下方的分隔线
 */
final class InputFocusListener implements View.OnFocusChangeListener {

	private static final int COLOR_FOCUSED = 0xFF3366CC;
	private static final int COLOR_NORMAL = 0xFFCCCCCC;

	private RegisterView registerView;

	InputFocusListener(RegisterView registerView) {
		this.registerView = registerView;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// A focus change on any other view is ignored.
		if (registerView.accountEt != null && v.getId() == registerView.accountEt.getId()) {
			registerView.accountLine.setBackgroundColor(hasFocus ? COLOR_FOCUSED : COLOR_NORMAL);
		} else if (registerView.passwordEt != null && v.getId() == registerView.passwordEt.getId()) {
			registerView.passwordLine.setBackgroundColor(hasFocus ? COLOR_FOCUSED : COLOR_NORMAL);
		}
	}

}
