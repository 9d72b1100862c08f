/*
 * Implements the SDK's application listener, and its one active step replaces three public static
 * base-address fields with values read from the application's manifest meta-data when
 * onProxyCreate runs, so code reading them afterwards sees the configured addresses.
 */
package com.privoto.join.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.lb.sdk.LBSDK;
import com.lb.sdk.listener.IApplicationListener;
import com.lb.sdk.utils.SDKTools;

/**
 *自定义application
 */
public class MyLBApplication implements IApplicationListener {


	/**
	 * Default value, read only until onProxyCreate overwrites it; public and static so any class
	 * can read it.
	 */
	public  static  String MY_HTTP_ADDRESS = "http://thirdsdk.gamehost.example/";
	public  static  String MY_HTTP_ADDRESS_DATA = "http://sdk.gamehost.example/";
	public  static  String VERSION_HTTP_ADDR = "http://gamelist.gamehost.example/";

	public MyLBApplication(){

	}

	@Override
	public void onProxyCreate() {
		// Whatever getMetaData returns for each key replaces the default outright, with no
		// fallback kept.
		MY_HTTP_ADDRESS = SDKTools.getMetaData(LBSDK.getInstance().getApplication(),"LB_SDK_HTTP_ADDR");
		MY_HTTP_ADDRESS_DATA = SDKTools.getMetaData(LBSDK.getInstance().getApplication(),"LB_SDK_HTTP_ADDR_DATA");
		VERSION_HTTP_ADDR = SDKTools.getMetaData(LBSDK.getInstance().getApplication(),"LB_VERSION_HTTP_ADDR");
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {

	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {

	}
}
