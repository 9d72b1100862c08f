/*
 * Shows a web page in a WebView with its own back and cancel buttons, a title and a progress bar.
 * The page URL and first title come from the launching intent. FloatWebViewClient records each
 * page that starts loading in the static historyUrls list, and the back button or back key steps
 * back by removing the last entry and loading the one before it. The backNavigating flag stops
 * that reload from being recorded again. On either of the two payment titles checked in onClick
 * and onKeyUp, back and cancel first report a failed PayResult to PayActivity.listeners.
 */
package com.privoto.def.sdk.code.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.MResource;
import com.privoto.def.sdk.code.listener.SdkListener;
import com.privoto.def.sdk.code.model.PayResult;
import com.privoto.def.sdk.code.utils.CloseWindowJavaScriptInterface;

import java.util.ArrayList;
import java.util.List;

public class FloatWebActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so the history is shared by every instance and outlives one activity; each exit path
	 * clears it so the next page starts from an empty list.
	 */
	public static List<String> historyUrls = new ArrayList<String>();

	private WebView webView;

	private LinearLayout backButton, cancelButton;

	TextView titleView;

	ProgressBar progressBar;

	private String pageUrl, pageTitle;

	Handler handler = new Handler();
	
	/**
	 * Set true just before a history reload so FloatWebViewClient.onPageStarted does not append
	 * that URL again; FloatWebViewClient sets it back to false when the page follows a link.
	 */
	boolean backNavigating = false;

	@Override
	public void onBackPressed() {
		// The platform's back handling finishes the activity; the history is cleared here so a
		// later launch does not see stale URLs.
		super.onBackPressed();
		FloatWebActivity.historyUrls.clear();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		
		 Logger.msg(this, "loadHistoryUrls.size="+
       		 FloatWebActivity.historyUrls.size()
       		 );
		
		if (backButton != null && v.getId() == backButton.getId()) {
			
			// On this payment page back does not use historyUrls: each listener gets a PayResult
			// with code 0, amount 0 and a failure message, then the WebView goes back in its own
			// history or the activity closes.
			if(pageTitle.equals("一键支付")){
				
				PayResult payResult = new PayResult();
				payResult.setCode(0);
				payResult.setMessage("支付失败");
				payResult.setAmount(0F);
				for (SdkListener listener : PayActivity.listeners) {
					listener.onResult(payResult);
				}

				if(!webView.canGoBack()){
					this.finish();
				}else
				  webView.goBack();
				return;
			}
			
			if(pageTitle.equals("代金币支付")){
				
				PayResult payResult = new PayResult();
				payResult.setCode(0);
				payResult.setMessage("支付失败");
				payResult.setAmount(0F);
				for (SdkListener listener : PayActivity.listeners) {
					listener.onResult(payResult);
				}
				if(!webView.canGoBack()){
					this.finish();
				}else
				webView.goBack();
				return;
			}
			// Example: with history [A, B, C], C is removed and B is loaded, leaving [A, B]; with
			// one entry or none, the activity closes instead.
			if (historyUrls.size() <= 1) {
				FloatWebActivity.historyUrls.clear();
				this.finish();
			} else {
				backNavigating = true;
				historyUrls.remove(historyUrls.size()-1);
				webView.loadUrl(historyUrls.get(historyUrls.size()-1));
			}
		}
		if (cancelButton != null && v.getId() == cancelButton.getId()) {
			
			// Cancel always clears the history and closes; a failure result is sent to the
			// listeners first only when the page has this payment title.
			if(pageTitle.equals("一键支付")){
				
				PayResult payResult = new PayResult();
				payResult.setCode(0);
				payResult.setMessage("支付失败");
				payResult.setAmount(0F);
				for (SdkListener listener : PayActivity.listeners) {
					listener.onResult(payResult);
				}
			}
			
			FloatWebActivity.historyUrls.clear();
			this.finish();
			
		
		}

		if (cancelButton != null && v.getId() == cancelButton.getId()) {
			
			if(pageTitle.equals("代金币支付")){
				
				PayResult payResult = new PayResult();
				payResult.setCode(0);
				payResult.setMessage("支付失败");
				payResult.setAmount(0F);
				for (SdkListener listener : PayActivity.listeners) {
					listener.onResult(payResult);
				}
			}
			
			FloatWebActivity.historyUrls.clear();
			this.finish();
			
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Layout and view ids are looked up by resource name through MResource.getIdByName, so the
		// named resources must exist in the app's resources.
		setContentView(MResource.getIdByName(getApplication(), "layout",
				"default_lb_float_web"));
		
		Intent data = getIntent();
		// The url and title extras come from the caller; pageTitle is compared with the payment
		// titles on every back or cancel.
		this.pageUrl = data.getStringExtra("url");
		this.pageTitle = data.getStringExtra("title");
		
		webView = (WebView) findViewById(MResource.getIdByName(getApplication(), "id",
				"lb_content_wv"));
		backButton = (LinearLayout) findViewById(MResource.getIdByName(getApplication(), "id",
				"lb_go_back_tv"));
		cancelButton = (LinearLayout) findViewById(MResource.getIdByName(getApplication(), "id",
				"lb_cancel_iv"));
		titleView = (TextView) findViewById(MResource.getIdByName(getApplication(), "id",
				"lb_title_tv"));
		
		progressBar = (ProgressBar) findViewById(MResource.getIdByName(getApplication(),
				"id", "lb_myProgressBar"));

		titleView.setText(this.pageTitle);
                    
		backButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// The client that records history must be set before the first loadUrl, or the first page
		// would not be recorded in historyUrls.
		webView.setWebViewClient(new FloatWebViewClient(this));
		WebSettings webSettings = webView.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		// App cache and normal caching are both turned off, so every page is loaded from the
		// network.
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new FloatChromeClient(this));
		
		// Gives the page's script a JavaScript object named lb_web; this activity and its WebView
		// are passed to that object.
		CloseWindowJavaScriptInterface cwjsi = new CloseWindowJavaScriptInterface();
		cwjsi.ctx = this;
		cwjsi.wv = this.webView;
		webView.addJavascriptInterface(cwjsi, "lb_web");
		
		webView.loadUrl(this.pageUrl);

	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		webView.destroy();
		this.finish();
	}

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		
		// Returning true consumes the back key here, so onBackPressed does not run and the history
		// is left as it is.
		if(keyCode == KeyEvent.KEYCODE_BACK && pageTitle.equals("一键支付")){
			
			PayResult payResult = new PayResult();
			payResult.setCode(0);
			payResult.setMessage("支付失败");
			payResult.setAmount(0F);
			for (SdkListener listener : PayActivity.listeners) {
				listener.onResult(payResult);
			}
			
			if(!webView.canGoBack()){
				this.finish();
			}else
			  webView.goBack();
			return true;
		}
		
		if(keyCode == KeyEvent.KEYCODE_BACK && pageTitle.equals("代金币支付")){
			
			PayResult payResult = new PayResult();
			payResult.setCode(0);
			payResult.setMessage("支付失败");
			payResult.setAmount(0F);
			for (SdkListener listener : PayActivity.listeners) {
				listener.onResult(payResult);
			}
			
			if(!webView.canGoBack()){
				this.finish();
			}else
			  webView.goBack();
			return true;
		}
		
		// Same one-step history rewind as the back button; with one entry or none the key falls
		// through to the default handling, which normally runs onBackPressed.
		if(keyCode == KeyEvent.KEYCODE_BACK && historyUrls.size() > 1){
			
			backNavigating = true;
			historyUrls.remove(historyUrls.size()-1);
			webView.loadUrl(historyUrls.get(historyUrls.size()-1));
			return true;
		}
		
		return super.onKeyUp(keyCode, event);
	}
}
