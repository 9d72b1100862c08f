/*
 * Records page loads for FloatWebActivity's back history and keeps links that are followed inside
 * the same WebView.
 */
package com.privoto.def.sdk.code.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FloatWebViewClient extends WebViewClient {

	private FloatWebActivity activity;

	FloatWebViewClient(FloatWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Loads started by a back step are skipped, so the list holds only forward navigation.
		if (!activity.backNavigating) {
			FloatWebActivity.historyUrls.add(url);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A tel: link is neither loaded nor passed on to another app, because true is returned for
		// every URL.
		if (!url.startsWith("tel:")) {
			view.loadUrl(url);
			// A followed link counts as forward navigation again, so its page start is recorded.
			this.activity.backNavigating = false;
		}

		return true;
	}

}
