/*
 * Shows screens in an activity by keeping a stack of views, so one activity can step forward
 * through several screens and back again. pushView shows a view on top, and showPreviousView
 * returns to the view below it or closes the activity when no view is below.
 */
package com.privoto.def.sdk.code.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lb.sdk.LBApplication;

import java.util.Stack;

public class BaseActivity extends FragmentActivity {

	/**
	 * Holds the views in the order they were shown, with the visible view on top; only pushView
	 * and showPreviousView change it.
	 */
	private Stack<View> viewStack;

	public BaseActivity() {
		viewStack = new Stack<View>();
	}

	protected final void showPreviousView() {
		
		// Needs two entries: with [login, register], back pops register and shows login again, but
		// with one view left there is nothing to return to, so the activity finishes.
		if (viewStack.size() > 1) {
			View currView = viewStack.pop();
			currView.clearFocus();
			
			currView = viewStack.peek();
			setContentView(currView);
			currView.requestFocus();
		} else {
			finish();
		}
	}

	protected final void pushView(View view) {
		
		// On the first push the stack is empty, so there is no old view to clear focus from.
		if (viewStack.size() > 0) {
			View oldView = viewStack.peek();
			oldView.clearFocus();
		}
		
		viewStack.push(view);
		
		setContentView(view);
		view.requestFocus();
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		
		// Every subclass that calls super.onCreate is passed to LBApplication.addActivity.
		LBApplication.addActivity(this);
	}

}
