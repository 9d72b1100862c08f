/*
 * Hides the web page's progress bar once loading has completed; FloatChromeClient posts it 200 ms
 * after progress reaches 100.
 */
package com.privoto.def.sdk.code.ui;

import android.view.View;

final class ProgressHideTask implements Runnable  {

	private FloatChromeClient chromeClient;
	
	ProgressHideTask(FloatChromeClient chromeClient) {
		this.chromeClient = chromeClient;
	}

	@Override
	public final void run() {
		this.chromeClient.activity.progressBar.setVisibility(View.GONE);
	}

}
