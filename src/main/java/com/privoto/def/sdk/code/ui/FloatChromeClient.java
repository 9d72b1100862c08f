/*
 * Keeps the web page's progress bar and title bar in step with the page that is loading in
 * FloatWebActivity.
 */
package com.privoto.def.sdk.code.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FloatChromeClient extends WebChromeClient {
    
    FloatWebActivity activity;
    
    FloatChromeClient(FloatWebActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        
        // The bar is updated on every progress event, including 100.
        activity.progressBar.setProgress(newProgress);
        super.onProgressChanged(view, newProgress);
        
        // At 100 the bar is hidden 200 ms later by ProgressHideTask on the activity's handler; any
        // lower value makes it visible again, so a new load that starts after a hide shows the
        // bar.
        if (newProgress >= 100) {
            activity.handler.postDelayed(new ProgressHideTask(this), 200);
        } else if (activity.progressBar.getVisibility() == View.GONE) {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Replaces the title that onCreate took from the launching intent with the title of the
        // loaded page.
        activity.titleView.setText(title);
    }
    
}
